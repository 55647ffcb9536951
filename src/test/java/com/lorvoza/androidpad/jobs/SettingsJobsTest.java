/*
 * Tests the settings page (main menu item 6), the customer-service popup and the branch settings
 * reached from the trading page. The switches, bars and dialogs are worked by hand, then the tests
 * read back what was stored through LocalDb settings, numbered as the tests use them. Server-side
 * effects are checked in the stub server's tables, and started activities and services are taken
 * from Robolectric's shadows. The settings and service helpers bring MainFrame to the right page
 * first, and TradeRunner supplies the trade login.
 */
package com.lorvoza.androidpad.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvoza.androidpad.AppRunner;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.SettingsCipher;
import com.lorvoza.androidpad.services.PushService;
import com.lorvoza.androidpad.ui.LockScreen;
import com.lorvoza.androidpad.ui.OpenAccountBooking;
import com.lorvoza.androidpad.ui.SendMessageToManager;
import com.lorvoza.androidpad.ui.TradeLogin;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.broker.Table;

/** ref/jobs.md §9: the settings page (main menu row 6) and the settings menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SettingsJobsTest {

    /** MainFrame with the settings page of the main menu shown. */
    private static MainFrame settings(AppRunner app) {
        MainFrame main = app.mainFrame();
        // The main menu grid must be up before its item is clicked; 检查更新 then marks that the
        // settings page has loaded.
        AppRunner.await(() -> Screens.texts().contains("资讯中心|"));
        Screens.find(GridView.class, null).performItemClick(null, 6, 6);
        AppRunner.await(() -> Screens.texts().contains("检查更新|"));
        return main;
    }

    private static CheckBox box(MainFrame main, int id) {
        // findViewById is generic, so the result is typed straight to CheckBox.
        return main.findViewById(id);
    }

    @Test
    public void checkUpdateSaysCurrentAndHomePageOpensTheBrowser() throws Exception {
        MainFrame main = settings(new AppRunner());
        assertTrue(Screens.texts().contains("当前版本：1.0.0.0001.0.0|"));
        Screens.tap("检查更新");
        // With the server's version equal to the installed one, the check only shows a toast.
        assertEquals("您已是最新版本！", ShadowToast.getTextOfLatestToast());
        Screens.tap("访问主页");
        // The browser is not launched; the shadow records the started intent, which is read back
        // here.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.broker.example/mstock/index.htm", web.getDataString());
    }

    @Test
    public void checkUpdateOpensTheDownloadOfANewerVersion() throws Exception {
        AppRunner app = new AppRunner();
        // A higher server version makes the same button start a view of the download URL instead
        // of the toast.
        app.server.setProp("version", "1.0.1.0001.0.0");
        MainFrame main = settings(app);
        Screens.tap("检查更新");
        assertEquals("http://update.example/files/app.apk", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void trafficShowsTheCountedBytesAndResets() throws Exception {
        MainFrame main = settings(new AppRunner());
        // Setting 21 holds the counted bytes and is already above zero from login and page loads.
        assertTrue(Integer.parseInt(LocalDb.getSetting(21)) > 0);
        int before = Integer.parseInt(LocalDb.getSetting(21));
        Screens.tap("流量清零");
        // counting goes on with the page's refreshes
        assertTrue(Integer.parseInt(LocalDb.getSetting(21)) < before);
        // After the reset the page shows 0 bytes, with the reset time taken from setting 22.
        assertTrue(Screens.texts().contains("本月流量：0 bytes|上次清零时间：" + LocalDb.getSetting(22) + "|"));
    }

    @Test
    public void fontSizeChoiceIsStored() throws Exception {
        MainFrame main = settings(new AppRunner());
        main.findViewById(R.id.FontsSettingBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("大", dialog.getListView().getAdapter().getItem(2));
        // Item 2 is 大; choosing it stores its index "2" in setting 16 and closes the dialog.
        shadowOf(dialog).clickOnItem(2);
        assertEquals("2", LocalDb.getSetting(16));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void compressionOnGetsZippedRepliesThatStillShow() throws Exception {
        MainFrame main = settings(new AppRunner());
        // The first click stores "0", so compression starts on; the second turns it back on.
        box(main, R.id.CompressCB).performClick();
        assertEquals("0", LocalDb.getSetting(25));
        box(main, R.id.CompressCB).performClick();
        assertEquals("1", LocalDb.getSetting(25));
        main.findViewById(R.id.NaviBtn).performClick();
        AppRunner.await(() -> Screens.texts().contains("资讯中心|"));
        // Grid item 1 loads a ranking, and its 涨幅%↓ header shows that compressed replies are still
        // decoded.
        Screens.find(GridView.class, null).performItemClick(null, 1, 1);
        AppRunner.await(() -> Screens.texts().contains("涨幅%↓"));
    }

    @Test
    public void overlayAndAutoRefreshSwitchesAreStored() throws Exception {
        MainFrame main = settings(new AppRunner());
        box(main, R.id.OverlayCB).performClick();
        // Setting 20 is a key=value text, and the overlay box flips its needDJ entry.
        assertTrue(LocalDb.getSetting(20).contains("needDJ=true"));
        box(main, R.id.OverlayCB).performClick();
        assertTrue(LocalDb.getSetting(20).contains("needDJ=false"));
        CheckBox refresh = box(main, R.id.RefreshCB);
        String before = LocalDb.getSetting(10);
        refresh.performClick();
        // The start state of auto refresh is not assumed; the stored value must follow the box and
        // differ from before.
        assertEquals(refresh.isChecked() ? "1" : "0", LocalDb.getSetting(10));
        assertNotEquals(before, LocalDb.getSetting(10));
    }

    @Test
    public void refreshIntervalIsTheBarPlusFive() throws Exception {
        MainFrame main = settings(new AppRunner());
        SeekBar bar = main.findViewById(R.id.IntervalSeek);
        // The bar shows the interval less 5; for example, a stored 15 shows as progress 10.
        assertEquals(Integer.parseInt(LocalDb.getSetting(11)) - 5, bar.getProgress());
        bar.setProgress(10);
        // setProgress alone stores nothing; the value is saved only when tracking stops, so the
        // listener is called by hand; progress 10 stores "15".
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("15", LocalDb.getSetting(11));
        assertTrue(Screens.texts().contains("|15|"));
    }

    @Test
    public void pushSwitchTellsTheServerAndStopsTheService() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = settings(app);
        Screens.uncovered(main);
        CheckBox push = box(main, R.id.MessageCB);
        // Push starts on; turning it off stores "0" in setting 33.
        assertTrue(push.isChecked());
        push.performClick();
        assertEquals("0", LocalDb.getSetting(33));
        Table devices = app.server.table("devices");
        // The server update is asynchronous, so the devices row for this mobile is polled until
        // its push column reads "0".
        AppRunner.await(() -> devices.get(devices.find("mobile", AppRunner.MOBILE), "push").equals("0"));
        assertEquals("com.lorvoza.androidpad.STOP", lastService().getAction());
        push.performClick();
        AppRunner.await(() -> devices.get(devices.find("mobile", AppRunner.MOBILE), "push").equals("1"));
        assertEquals("com.lorvoza.androidpad.START", lastService().getAction());
    }

    private static Intent lastService() {
        Intent last = null;
        // Drains the queue of started services, keeping the last, so earlier starts made during
        // login do not count.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            last = i;
        }
        assertEquals(PushService.class.getName(), last.getComponent().getClassName());
        return last;
    }

    @Test
    public void idleLockSwitchShowsItsMinutesAndStoresThem() throws Exception {
        MainFrame main = settings(new AppRunner());
        CheckBox lock = box(main, R.id.lockCheck);
        // The idle lock starts on; turning it off stores "0" in setting 39 and hides its minutes
        // bar.
        assertTrue(lock.isChecked());
        lock.performClick();
        assertEquals("0", LocalDb.getSetting(39));
        assertFalse(main.findViewById(R.id.LockSeek).isShown());
        lock.performClick();
        assertEquals("1", LocalDb.getSetting(39));
        SeekBar bar = main.findViewById(R.id.LockSeek);
        assertTrue(bar.isShown());
        bar.setProgress(12);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Unlike the refresh interval, the lock bar has no offset: progress 12 stores "12" in
        // setting 38.
        assertEquals("12", LocalDb.getSetting(38));
    }

    @Test
    public void clearRegistrationForgetsTheDeviceAndClosesTheApp() throws Exception {
        MainFrame main = settings(new AppRunner());
        Screens.tap("清除注册信息");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button must leave the app running; idling the looper lets the click reach
        // its listener.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        Screens.tap("清除注册信息");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // A fresh LocalDb on the application context shows that the cleared values were stored:
        // settings 18 and 19 are empty, and setting 31 goes back to "0", which makes the usage
        // notes show again at the next start.
        LocalDb stored = new LocalDb(RuntimeEnvironment.getApplication());
        assertEquals("", stored.getSetting(18));
        assertEquals("", stored.getSetting(19));
        assertEquals("0", stored.getSetting(31));
    }

    /** MainFrame with the customer-service popup open on the profile of the device (its capital account linked, when fundid is given). */
    private static MainFrame service(AppRunner app, String fundid) throws Exception {
        if (fundid != null) {
            // A links row of mobile, "10001" and the fund id ties the account to this device
            // before launch.
            app.server.table("links").rows.add(new String[] { AppRunner.MOBILE, "10001", fundid });
        }
        MainFrame main = app.mainFrame();
        main.findViewById(R.id.CustServIcon).performClick();
        // The popup's header line shows that the profile reply has arrived.
        AppRunner.await(() -> Screens.texts().contains("客户服务中心  400-800-8888|"));
        return main;
    }

    @Test
    public void profileShowsTheLinkedAccountItsManagerAndSalesCentre() throws Exception {
        service(new AppRunner(), TradeRunner.FUNDID);
        String t = Screens.texts();
        assertTrue(t, t.contains("您的注册手机号码：" + AppRunner.MOBILE + "|"));
        assertTrue(t, t.contains("关联资金账号：|010100310001|张三|"));
        assertTrue(t, t.contains("客户经理：|王经理|13900000001|"));
        assertTrue(t, t.contains("营业部：|北京中关村营业部  010-62000001\n北京市海淀区中关村大街1号|"));
        // When an account is linked, the 关联 button is not among the texts.
        assertFalse(t.contains("关联|"));
    }

    @Test
    public void unlinkTheFundAccount() throws Exception {
        AppRunner app = new AppRunner();
        service(app, TradeRunner.FUNDID);
        Screens.tap("解除");
        AppRunner.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Unlinking deletes the server row, shows 无 and brings back the 关联 button.
        assertTrue(app.server.table("links").rows.isEmpty());
        assertTrue(Screens.texts().contains("关联资金账号：|无|"));
        assertTrue(Screens.find(TextView.class, "关联").isShown());
    }

    @Test
    public void messageToTheManagerNeedsATextAndReachesHim() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = service(app, TradeRunner.FUNDID);
        Screens.tap("发短信");
        SendMessageToManager send = AppRunner.next(main, SendMessageToManager.class);
        send.findViewById(R.id.button1).performClick();
        // An empty message is refused with an alert before anything is sent.
        assertEquals("请输入短信内容", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) send.findViewById(R.id.EditMessage)).setText("请回电 & 谢谢");
        send.findViewById(R.id.button1).performClick();
        AppRunner.await(() -> "短信发送成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The mailbox row holds the manager's phone, the sender's mobile and the text, in that
        // order.
        assertArrayEquals(new String[] { "13900000001", AppRunner.MOBILE, "请回电 & 谢谢" }, app.server.table("mailbox").rows.get(0));
        // Confirming the success alert closes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(send.isFinishing());
    }

    @Test
    public void bookAnAccountOpeningPrefilledFromTheCustomer() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = service(app, TradeRunner.FUNDID);
        List<View> windows = Screens.windows();
        // The service popup is the topmost window, so LinearLayout00 is taken from the last
        // window.
        windows.get(windows.size() - 1).findViewById(R.id.LinearLayout00).performClick();
        OpenAccountBooking book = AppRunner.next(main, OpenAccountBooking.class);
        Spinner branch = book.findViewById(R.id.SpinnerSalesCtr);
        EditText name = book.findViewById(R.id.EditTextName), mobile = book.findViewById(R.id.EditTextMobile);
        // The name comes in asynchronously from the customer's data; the mobile is filled at once.
        AppRunner.await(() -> name.getText().toString().equals("张三"));
        assertEquals(AppRunner.MOBILE, mobile.getText().toString());
        assertEquals(3, branch.getCount());
        assertEquals(1, branch.getSelectedItemPosition());
        mobile.setText("1380000");
        book.findViewById(R.id.subimtBtn).performClick();
        // "1380000" has 7 digits, so the 11-digit check refuses it with a toast.
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        mobile.setText("13912345678");
        ((CheckBox) book.findViewById(R.id.CheckBoxFuture)).setChecked(true);
        branch.setSelection(2);
        book.findViewById(R.id.subimtBtn).performClick();
        AppRunner.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("您的预约已提交,请等候服务专员与您联系。"));
        // The stored booking holds the corrected mobile, the name, the ticked box, the code of
        // branch position 2 and the manager's phone, in the server's column order.
        assertArrayEquals(new String[] { "13912345678", "0", "张三", "", "1", "0102", "13900000001" },
                app.server.table("bookings").rows.get(0));
    }

    @Test
    public void salesCentresByAreaAndOneOnTheMap() throws Exception {
        MainFrame main = service(new AppRunner(), null);
        // Without a linked account, the profile shows 无.
        assertTrue(Screens.texts().contains("关联资金账号：|无|"));
        Screens.tap("营业网点");
        AppRunner.await(() -> Screens.texts().contains("|北京|上海|"));
        ExpandableListView areas = Screens.find(ExpandableListView.class, null);
        areas.expandGroup(0);
        // Expanding only queues the rows; idling lays them out so 北京市 can be tapped.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap("北京市");
        // The address keeps the \r\n that the server sent.
        AppRunner.await(() -> Screens.texts().contains("北京建国门营业部(010-65000003)|北京市东城区建国门内大街3号\r\n|"));
        Screens.tap("北京中关村营业部(010-62000001)");
        Intent map = shadowOf(main).getNextStartedActivity();
        // Tapping a branch opens a map search whose q parameter is the branch address, URL-encoded
        // as UTF-8.
        assertEquals("http://maps.google.com/maps?zoom=20&hl=zh-CN&q=" + URLEncoder.encode("北京市海淀区中关村大街1号", "UTF-8"), map.getDataString());
    }

    @Test
    public void branchesChosenInTheSettingsAreOfferedAtTradeLogin() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = TradingJobsTest.tradingPage(app);
        Screens.tap("综合业务");
        AppRunner.await(() -> Screens.texts().contains("营业部设置|"));
        Screens.tap("营业部设置");
        AppRunner.await(() -> Screens.texts().contains("上海浦东营业部|"));
        ListView all = main.findViewById(R.id.listView1), chosen = main.findViewById(R.id.listView2);
        // One branch is chosen at first; checking row 1 of the full list and tapping 添加> makes
        // two.
        assertEquals(1, chosen.getCount());
        all.setItemChecked(1, true);
        Screens.tap("添加>");
        assertEquals(2, chosen.getCount());
        chosen.performItemClick(null, 1, 1);
        // Choosing the second chosen branch stores its code, encrypted, in setting 14.
        assertEquals("0102", SettingsCipher.decrypt(LocalDb.getSetting(14)));
        // A new TradeLogin, built with no intent, reads the stored branches and offers 上海浦东营业部 at
        // index 1.
        DropDownTextView offered = AppRunner.up(TradeLogin.class, null).findViewById(R.id.DropDownText01);
        offered.setSelectedIndex(1);
        assertEquals("上海浦东营业部", offered.getSelectedText());
    }

    @Test
    public void idleLockScreenUnlocksOnlyWithTheTradePassword() throws Exception {
        AppRunner app = new AppRunner();
        // Setting 38 is the lock minutes, so the idle lock is set to 1 minute before the trade
        // login.
        MainFrame main = TradeRunner.loggedIn(app.set(38, "1"));
        SessionState.lockTimer = null;
        // The timer is cleared first, so the non-null check proves that a touch starts it.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNotNull(SessionState.lockTimer);
        // LockScreen is built directly rather than by waiting out the timer.
        LockScreen lock = Robolectric.buildActivity(LockScreen.class).setup().get();
        // The account is masked as its first 4 and last 3 digits: 010100310001 shows as
        // 0101*****001.
        assertEquals("0101*****001", ((TextView) lock.findViewById(R.id.TextView02)).getText().toString());
        ((EditText) lock.findViewById(R.id.EditText01)).setText("111111");
        lock.findViewById(R.id.Button01).performClick();
        assertEquals("密码错误，请重新输入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A wrong password brings an alert and keeps the lock screen open.
        assertFalse(lock.isFinishing());
        ((EditText) lock.findViewById(R.id.EditText01)).setText(TradeRunner.PASSWORD);
        lock.findViewById(R.id.Button01).performClick();
        assertTrue(lock.isFinishing());
    }
}
