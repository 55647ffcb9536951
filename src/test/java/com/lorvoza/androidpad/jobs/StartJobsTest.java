/*
 * Tests the launch path from LorvozaLogon to MainFrame. It covers login, the first-run notice,
 * storing the downloaded config, offering and downloading a newer version, installing a downloaded
 * one, and the usage notes. AppRunner prepares the stub server and settings before launch. The
 * dialog and confirm helpers wait for an alert and press its positive button. Robolectric does not
 * run started services or deliver activity results by itself, so the tests start DownFileService
 * themselves and pass RegisterNoteActivity's result back to the logon activity.
 */
package com.lorvoza.androidpad.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.model.menu.MenuItem;
import com.base.protocol.ResponseData;
import com.client.net.http.RequestBuilder;
import com.lorvoza.androidpad.AppRunner;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.services.DownFileService;
import com.lorvoza.androidpad.ui.LorvozaLogon;
import com.lorvoza.androidpad.ui.RegisterNoteActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of ref/jobs.md §1 from the launcher: login, first-run notice, update, config, usage notes. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * The file the stub server serves as the update, so a download can be compared byte for byte.
     */
    private static final File APK = new File("stubs/data/files/app.apk");

    private static File sdFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    private static AlertDialog dialog() {
        // Alerts appear after server replies, so this waits until one exists and returns the most
        // recent.
        AppRunner.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    // A dialog button's click reaches its listener through the main looper.
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void registeredDeviceLogsInAndReachesMainFrame() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = app.mainFrame();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A successful login leaves a session id for later requests and keeps the server's welcome
        // message.
        assertFalse(RequestBuilder.sessionId.isEmpty());
        assertEquals("欢迎使用掌上证券", SessionState.lastMessage);
        // The root's first child of the downloaded menu is 自选股.
        assertEquals("自选股", ((MenuItem) SessionState.networkConfig.getRoot().child.item).title);
        assertNotNull(main.findViewById(R.id.NaviBtn));
    }

    @Test
    public void firstRunShowsTheNotice() throws Exception {
        // With setting 3 at "0", the launch shows the first_logon_promot string as a toast.
        new AppRunner().registered().set(3, "0").launch();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.first_logon_promot),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configIsDownloadedAndStored() throws Exception {
        new AppRunner().mainFrame();
        LocalDb db = SessionState.getPreferences();
        // Each stored reply is parsed again with ResponseData: the menu has 自选股 in field 2, and
        // the other two keep their function names.
        assertEquals("自选股", new ResponseData(db.getSysMenu()).getString(2));
        assertEquals("sys.conf", new ResponseData(db.getSysConf()).getFunctionName());
        assertEquals("sys.rank", new ResponseData(db.getRankParams()).getFunctionName());
        // the config version (characters 6-9) of the server's version is merged into setting 12
        assertEquals("1.0.0.0001.0.0", LocalDb.getSetting(12));
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        AppRunner app = new AppRunner().registered();
        app.server.setProp("version", "1.0.1.0001.0.0");
        app.server.setProp("updateinfo", "新版本：修正若干问题");
        LorvozaLogon logon = app.launch();
        AlertDialog offer = dialog();
        assertEquals("新版本：修正若干问题", message(offer));
        // Confirming the offer starts DownFileService with the START action; the intent is only
        // recorded by the shadow.
        confirm(offer);

        Intent start = shadowOf(logon).getNextStartedService();
        assertEquals("com.lorvoza.androidpad.START", start.getAction());
        // The recorded intent is run by hand, so the download really happens.
        Robolectric.buildService(DownFileService.class, start).create().startCommand(0, 1);
        AppRunner.await(() -> sdFile("gsAndroidPad.apk").exists());
        assertArrayEquals(Files.readAllBytes(APK.toPath()), Files.readAllBytes(sdFile("gsAndroidPad.apk").toPath()));
        // The finished notification has id 99; its RemoteViews are applied into a parent so the
        // tvProcess text can be read.
        Notification done = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(99);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        TextView text = done.contentView.apply(RuntimeEnvironment.getApplication(), parent).findViewById(R.id.tvProcess);
        assertEquals("下载完成，请点击安装", text.getText().toString());
        // the login goes on meanwhile
        AppRunner.next(logon, MainFrame.class);
    }

    @Test
    public void downloadedUpdateIsInstalled() throws Exception {
        sdFile("").mkdirs();
        // With gsAndroidPad.apk already on external storage, the launch offers to install it
        // instead of downloading it.
        Files.copy(APK.toPath(), sdFile("gsAndroidPad.apk").toPath());
        LorvozaLogon logon = new AppRunner().registered().launch();
        AlertDialog install = dialog();
        assertEquals("您是否安装新版本？", message(install));
        confirm(install);
        Intent view = shadowOf(logon).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The install is a view of the file with the package-archive type.
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals(sdFile("gsAndroidPad.apk").getPath(), view.getData().getPath());
    }

    @Test
    public void unsignedUpdateIsNotInstalled() throws Exception {
        sdFile("").mkdirs();
        Files.copy(APK.toPath(), sdFile("gsAndroidPad.apk").toPath());
        // The same copied file is sent straight to DownFileService's INSTALL action; the file is
        // deleted and no install activity starts.
        DownFileService service = Robolectric.buildService(DownFileService.class,
                new Intent("com.lorvoza.androidpad.INSTALL")).create().startCommand(0, 1).get();
        assertFalse(sdFile("gsAndroidPad.apk").exists());
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void usageNotesAreReadAndAccepted() throws Exception {
        // Setting 31 at "0" makes the logon open the usage notes before MainFrame.
        AppRunner app = new AppRunner().registered().set(31, "0");
        LorvozaLogon logon = app.launch();
        RegisterNoteActivity notes = AppRunner.next(logon, RegisterNoteActivity.class);
        TextView text = notes.findViewById(R.id.TextView02);
        // The notes text is loaded asynchronously, so the test waits for its first clause.
        AppRunner.await(() -> text.getText().toString().startsWith("1、本软件免费使用"));
        // agreeing needs the box ticked
        notes.findViewById(R.id.BtnConfirm).performClick();
        assertEquals(notes.getString(R.string.read_notes), message(dialog()));
        // Tapping the label TextView03 ticks the box too.
        notes.findViewById(R.id.TextView03).performClick();
        assertTrue(((CheckBox) notes.findViewById(R.id.ChkBox)).isChecked());
        notes.findViewById(R.id.BtnConfirm).performClick();
        assertTrue(notes.isFinishing());
        // The notes' result is handed back by hand, after which setting 31 becomes "1" and the
        // login goes on.
        shadowOf(logon).receiveResult(notes.getIntent(), shadowOf(notes).getResultCode(),
                shadowOf(notes).getResultIntent());
        assertEquals("1", LocalDb.getSetting(31));
        AppRunner.next(logon, MainFrame.class);
    }

    @Test
    public void declinedUsageNotesEndTheSession() throws Exception {
        LorvozaLogon logon = new AppRunner().registered().set(31, "0").launch();
        RegisterNoteActivity notes = AppRunner.next(logon, RegisterNoteActivity.class);
        // Cancelling leaves setting 31 at "0", and the logon activity finishes once it receives
        // the result.
        notes.findViewById(R.id.BtnCancel).performClick();
        shadowOf(logon).receiveResult(notes.getIntent(), shadowOf(notes).getResultCode(),
                shadowOf(notes).getResultIntent());
        assertEquals("0", LocalDb.getSetting(31));
        assertTrue(logon.isFinishing());
    }
}
