/*
 * Drives the registration screen that an unregistered device reaches from the launcher, using
 * Robolectric and the stubbed broker server that AppRunner holds. Each test gets AutoRegister from
 * registration(), which launches the logon activity, waits until it starts another activity,
 * checks the unregistered toast and then builds AutoRegister from that activity's intent. Tests
 * that register successfully end in acceptTips, which waits for the status dialog, checks the
 * stored serial against the server's devices table, ticks the read box and confirms, then expects
 * MainFrame with setting 31 set to "1". Tests of refused requests read the server's message from
 * the latest alert dialog through alert().
 */
package com.lorvoza.androidpad.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvoza.androidpad.AppRunner;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.AutoRegister;
import com.lorvoza.androidpad.ui.LorvozaLogon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stubs.broker.Table;

/** Jobs of ref/jobs.md §1 on the registration screen an unregistered device reaches from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {
    /**
     * The sender number that the simulated operator passes to the server, so it ends up as setting
     * 18 after a successful quick registration.
     */
    private static final String PHONE = "13900000009";

    // An unregistered device: the launcher's login sends it to AutoRegister.
    private static ActivityController<AutoRegister> registration(AppRunner app) {
        LorvozaLogon logon = app.launch();
        AppRunner.await(() -> shadowOf(logon).peekNextStartedActivity() != null);
        assertEquals("本机尚未注册", ShadowToast.getTextOfLatestToast());
        // The await uses peekNextStartedActivity, which leaves the intent queued, and
        // getNextStartedActivity then takes that intent; setup() creates, starts and resumes
        // AutoRegister so that its views exist before the tests click them.
        return Robolectric.buildActivity(AutoRegister.class, shadowOf(logon).getNextStartedActivity()).setup();
    }

    private static Dialog statusDialog() {
        // Both conditions are checked because the latest dialog may exist without yet being shown.
        AppRunner.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    // The status dialog ends on the tips with the "read" box; ticked and confirmed, the config comes and MainFrame opens.
    private static void acceptTips(AutoRegister reg, AppRunner app) throws Exception {
        Dialog status = statusDialog();
        View read = status.findViewById(R.id.CheckBoxRead);
        // The box becomes visible only at the end of the status sequence, so the checks below run
        // once the server has finished registering.
        AppRunner.await(() -> read.getVisibility() == View.VISIBLE);
        Table devices = app.server.table("devices");
        // The serial stored in setting 19 must equal the serial that the server's devices table
        // holds for the mobile number stored in setting 18.
        assertEquals(devices.get(devices.find("mobile", LocalDb.getSetting(18)), "serial"), LocalDb.getSetting(19));
        assertTrue(((TextView) status.findViewById(R.id.TextViewWarning)).getText().toString().startsWith("1、本软件免费使用"));
        read.performClick();
        status.findViewById(R.id.BtnConfirm).performClick();
        AppRunner.next(reg, MainFrame.class);
        assertEquals("1", LocalDb.getSetting(31));
    }

    private static String alert() {
        AppRunner.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The message is read through the shadow because AlertDialog offers no public getter for
        // it.
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void quickRegistrationByAutomaticSms() throws Exception {
        AppRunner app = new AppRunner();
        AutoRegister reg = registration(app).get();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // the text message an earlier test's registration sent
        sms.clearLastSentTextMessageParams();
        reg.findViewById(R.id.BtnQucikLogon).performClick();
        // The send may happen after the click returns, hence the wait before reading the
        // destination.
        AppRunner.await(() -> sms.getLastSentTextMessageParams() != null);
        assertEquals("5550123", sms.getLastSentTextMessageParams().getDestinationAddress());
        // the operator hands the text message to the broker's gateway
        app.server.receiveSms(PHONE, sms.getLastSentTextMessageParams().getText());
        acceptTips(reg, app);
        assertEquals(PHONE, LocalDb.getSetting(18));
    }

    @Test
    public void quickRegistrationResumesAfterARestart() throws Exception {
        // the app was closed after sending the text message with its series
        AppRunner app = new AppRunner().set(50, "7a8e990b8fc3ab0");
        // The body is the "ZCPAD#" prefix that the manual compose intent carries, followed by the
        // series stored in setting 50, so the relaunched screen can finish registration without a
        // button press.
        app.server.receiveSms(PHONE, "ZCPAD#7a8e990b8fc3ab0");
        acceptTips(registration(app).get(), app);
        // A completed registration leaves setting 50 as the empty string.
        assertEquals("", LocalDb.getSetting(50));
    }

    @Test
    public void quickRegistrationWithoutTheSmsShowsTheServersError() throws Exception {
        AutoRegister reg = registration(new AppRunner()).get();
        reg.findViewById(R.id.BtnQucikLogon).performClick();
        // With no text received by the server, the click ends in an alert carrying the server's
        // message, and setting 19 stays empty, so no serial was stored.
        assertEquals("尚未收到您的注册短信，请稍后再试", alert());
        assertEquals("", LocalDb.getSetting(19));
    }

    @Test
    public void manualRegistrationWithPhoneNumber() throws Exception {
        AppRunner app = new AppRunner();
        AutoRegister reg = registration(app).get();
        // radio_button1 switches to the manual layout, which makes PhoneNum and RegConfirm the
        // controls in use.
        reg.findViewById(R.id.radio_button1).performClick();
        ((EditText) reg.findViewById(R.id.PhoneNum)).setText("13900000008");
        reg.findViewById(R.id.RegConfirm).performClick();
        acceptTips(reg, app);
        assertEquals("13900000008", LocalDb.getSetting(18));
    }

    @Test
    public void phoneNumberIsChecked() throws Exception {
        AutoRegister reg = registration(new AppRunner()).get();
        reg.findViewById(R.id.radio_button1).performClick();
        EditText phone = reg.findViewById(R.id.PhoneNum);
        // Ten digits fail the screen's own length check, which answers with a toast rather than an
        // alert from the server.
        phone.setText("1390000000");
        reg.findViewById(R.id.RegConfirm).performClick();
        assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
        // eleven characters pass the screen; the broker refuses what is no mobile number
        phone.setText("23900000008");
        reg.findViewById(R.id.RegConfirm).performClick();
        assertEquals("请输入正确的11位手机号码", alert());
        assertEquals("", LocalDb.getSetting(19));
    }

    @Test
    public void registrationSmsIsSentManually() throws Exception {
        AutoRegister reg = registration(new AppRunner()).get();
        reg.findViewById(R.id.RegSMS).performClick();
        Intent compose = shadowOf(reg).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        assertEquals("smsto:5550123", compose.getDataString());
        assertEquals("ZCPAD#", compose.getStringExtra("sms_body"));
    }

    @Test
    public void registrationHelpShowsTheServersText() throws Exception {
        AppRunner app = new AppRunner();
        AutoRegister reg = registration(app).get();
        reg.findViewById(R.id.RegHelp).performClick();
        assertEquals(app.server.prop("help"), alert());
    }

    @Test
    public void autoOrManualRegistrationIsChosen() throws Exception {
        AutoRegister reg = registration(new AppRunner()).get();
        // Setting 18 is seeded on the live preferences so that switching to manual registration
        // can be seen to clear it to the empty string.
        SessionState.getPreferences().setSetting(18, "13800000001");
        reg.findViewById(R.id.radio_button1).performClick();
        assertEquals(View.GONE, reg.findViewById(R.id.RelativeLayoutAuto).getVisibility());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.RelativeLayoutManual).getVisibility());
        assertEquals("", LocalDb.getSetting(18));
        reg.findViewById(R.id.radio_button0).performClick();
        assertEquals(View.VISIBLE, reg.findViewById(R.id.RelativeLayoutAuto).getVisibility());
        assertEquals(View.GONE, reg.findViewById(R.id.RelativeLayoutManual).getVisibility());
    }

    @Test
    public void registrationIsExited() throws Exception {
        ActivityController<AutoRegister> controller = registration(new AppRunner());
        AutoRegister reg = controller.get();
        reg.findViewById(R.id.BtnQucikLogon).performClick();
        // Cancel on the status dialog finishes the activity; destroying it through the controller
        // then ends the session, which leaves no preferences.
        statusDialog().findViewById(R.id.BtnCancel).performClick();
        assertTrue(reg.isFinishing());
        controller.destroy();
        // logged out
        assertNull(SessionState.getPreferences());
    }
}
