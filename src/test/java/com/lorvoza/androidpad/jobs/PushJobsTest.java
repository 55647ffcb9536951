package com.lorvoza.androidpad.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvoza.androidpad.AppRunner;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.services.PushService;
import com.lorvoza.androidpad.ui.DateRangePicker;
import com.lorvoza.androidpad.ui.LorvozaLogon;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.broker.PushHandlers;
import stubs.broker.Table;

/** Jobs of ref/jobs.md §7 from the launcher: the push channel, the inbox and its messages, the history. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Notification notification() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    // A cell of the server's message msgId.
    private static String server(AppRunner app, String msgId, String field) {
        try {
            Table messages = app.server.table("messages");
            return messages.get(messages.find("msg_id", msgId), field);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * MainFrame with its drawer open on the inbox. The push switch is off, so closing the drawer
     * fetches the new messages over the main channel (3780/2): the two of the data files and those
     * pushed before.
     */
    private static MainFrame inbox(AppRunner app, int messages) {
        MainFrame main = app.set(33, "0").mainFrame();
        View handle = main.findViewById(R.id.panelHandle);
        Screens.touch(handle);
        idle();
        Screens.touch(handle);
        AppRunner.await(() -> SessionState.getPreferences().getMsgCount() == messages);
        Screens.touch(handle);
        idle();
        return main;
    }

    // Opens a message of the inbox list: its group (unless open), then the message.
    private static void read(String group, String message) {
        if (!Screens.texts().contains(message)) {
            Screens.tap(group);
            idle();
        }
        Screens.tap(message);
        idle();
    }

    // Switches the drawer to 收件箱, 收藏夹 or 历史信息 (its inbox button's popup).
    private static void box(MainFrame main, String which) {
        main.findViewById(R.id.inbox).performClick();
        idle();
        Screens.tap(which);
        idle();
    }

    // The list row (group or message) that shows text.
    private static View row(String text) {
        View v = Screens.find(TextView.class, text);
        while (!(v.getParent() instanceof ExpandableListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    // A finger put down on the list at the middle of view, a part of one of its rows.
    private static void down(View row, View view) {
        long t = SystemClock.uptimeMillis();
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                (view.getLeft() + view.getRight()) / 2, row.getTop() + row.getHeight() / 2, 0));
    }

    private static AlertDialog confirm() {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void pushedMessagesReachTheDeviceAndOpenTheApp() throws Exception {
        AppRunner app = new AppRunner();
        // one waits on the server while the device is away: the channel's login fetches it with the two of the data (3780/2)
        String first = PushHandlers.push(app.server, AppRunner.MOBILE, "投资顾问王明", "午盘提示", "银行板块午后走强。", "600036", "招商银行");
        MainFrame main = app.mainFrame();
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals("com.lorvoza.androidpad.START", start.getAction());
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        AppRunner.await(() -> notification() != null);
        assertEquals("您有3条未读信息。", shadowOf(notification()).getContentText().toString());
        // the receipts reach the server
        AppRunner.await(() -> server(app, first, "state").equals("read"));
        // one comes while the channel is open: pushed at once (PUSH30110); the inbox count follows
        String second = PushHandlers.push(app.server, AppRunner.MOBILE, "研究所", "收盘点评", "沪指收涨1%。", "", "");
        AppRunner.await(() -> shadowOf(notification()).getContentText().toString().equals("您有4条未读信息。"));
        AppRunner.await(() -> server(app, second, "state").equals("read"));
        AppRunner.await(() -> ((TextView) main.findViewById(R.id.panelHandle)).getText().toString().equals("4"));

        // the notification opens MainFrame without the main menu
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(MainFrame.class.getName(), open.getComponent().getClassName());
        MainMenuPopup.getInstance().dismiss();
        AppRunner.up(MainFrame.class, open);
        idle();
        assertFalse(Screens.texts().contains("排行榜|板块行情"));
    }

    @Test
    public void aForgottenPushSessionLogsInAgain() throws Exception {
        AppRunner app = new AppRunner();
        app.server.setProp("pushpoll", "2");
        MainFrame main = app.mainFrame();
        Robolectric.buildService(PushService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        AppRunner.await(() -> SessionState.getPreferences().getMsgCount() == 2);
        // the server restarts: the channel's next poll is refused (type 100), it logs in again and fetches the new message
        app.server.reset();
        app.server.setProp("pushpoll", "2");
        String last = PushHandlers.push(app.server, AppRunner.MOBILE, "研究所", "收盘点评", "沪指收涨1%。", "", "");
        AppRunner.await(() -> SessionState.getPreferences().getMsgCount() == 3);
        AppRunner.await(() -> server(app, last, "state").equals("read"));
    }

    @Test
    public void inboxGroupsBySenderDateAndStock() throws Exception {
        AppRunner app = new AppRunner();
        PushHandlers.push(app.server, AppRunner.MOBILE, "投资顾问王明", "午盘提示", "银行板块午后走强。", "600036", "招商银行");
        inbox(app, 3);
        // by sender: the unread count of each group
        assertTrue(Screens.texts(), Screens.texts().contains("投资顾问王明|1|研究所|2|"));
        Screens.tap("按日期");
        idle();
        assertTrue(Screens.texts(), Screens.texts().contains("2024-12-04 (星期三)|1|"));
        Screens.tap("按股票");
        idle();
        assertTrue(Screens.texts(), Screens.texts().contains("招商银行(600036)|1|"));
    }

    @Test
    public void readingAMessageShowsItAndItsStock() throws Exception {
        AppRunner app = new AppRunner();
        PushHandlers.push(app.server, AppRunner.MOBILE, "投资顾问王明", "午盘提示", "银行板块午后走强。", "600036", "招商银行");
        MainFrame main = inbox(app, 3);
        read("投资顾问王明", "午盘提示");
        String detail = Screens.texts(main.getMsgPopup().getRootView());
        assertTrue(detail, detail.contains("午盘提示|收藏|银行板块午后走强。|招商银行|[投资顾问王明 "));
        assertEquals("2", ((TextView) main.findViewById(R.id.panelHandle)).getText().toString());
        // the related stock opens its chart
        int windows = Screens.windows().size();
        ((ViewGroup) main.findViewById(R.id.RelatedStkFrame)).getChildAt(0).performClick();
        idle();
        // its chart popup: 招商银行's quote (yesterday's close 31.69)
        AppRunner.await(() -> Screens.windows().size() > windows && Screens.texts(Screens.windows().get(windows)).contains("昨收|31.69|"));
    }

    @Test
    public void moreContentOpensTheLinkOrTheFullText() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = inbox(app, 2);
        // type 2: a web page
        read("研究所", "研究报告");
        TextView more = main.getMsgPopup().getRootView().findViewById(R.id.TextView05);
        ((Spanned) more.getText()).getSpans(0, more.length(), URLSpan.class)[0].onClick(more);
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.broker.example/report/1002.htm", browse.getDataString());
        // type 1: the full text, asked of the server (its url is the request)
        read("研究所", "行业周报");
        int windows = Screens.windows().size();
        more.performClick();
        AppRunner.await(() -> Screens.windows().size() > windows);
        assertTrue(Screens.texts(), Screens.texts().contains("行业周报|本周行业要点：一、银行板块估值修复"));
    }

    @Test
    public void starringIsKeptUpToTheLimit() throws Exception {
        AppRunner app = new AppRunner();
        // the broker's config keeps one message and one starred (maxmsg): the newer of the two is kept
        app.server.table("sys.conf").find("key", "maxmsg")[1] = "n=1";
        MainFrame main = inbox(app, 1);
        read("研究所", "行业周报");
        CheckBox star = main.findViewById(R.id.Star);
        Screens.touch(star);
        idle();
        assertEquals("1003", SessionState.getPreferences().getStaredMessageIds());
        // a second message comes; its star is refused and taken back
        PushHandlers.push(app.server, AppRunner.MOBILE, "投资顾问王明", "午盘提示", "银行板块午后走强。", "600036", "招商银行");
        View handle = main.findViewById(R.id.panelHandle);
        Screens.touch(handle);
        AppRunner.await(() -> SessionState.getPreferences().getMsgCount() == 1);
        Screens.touch(handle);
        idle();
        read("投资顾问王明", "午盘提示");
        Screens.touch(star);
        AlertDialog full = confirm();
        assertEquals("收藏箱已满", shadowOf(full).getMessage().toString());
        assertFalse(star.isChecked());
        assertEquals("1003", SessionState.getPreferences().getStaredMessageIds());
    }

    @Test
    public void inboxSwitchesToFavoritesAndHistory() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = inbox(app, 2);
        read("研究所", "行业周报");
        CheckBox star = main.findViewById(R.id.Star);
        Screens.touch(star);
        idle();
        box(main, "收藏夹");
        assertTrue(Screens.texts(), Screens.texts().contains("研究所|(1)|"));
        box(main, "历史信息");
        assertTrue(main.findViewById(R.id.QueryBtn).isShown());
    }

    @Test
    public void manageModeDeletesMessages() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = inbox(app, 2);
        Screens.tap("管理");
        Screens.tap("研究所");
        idle();
        // the delete icon of a message shows its delete button, which asks before it deletes
        View row = row("行业周报");
        down(row, row.findViewById(R.id.delete_item_image));
        // the list takes no second touch within 500 ms
        Thread.sleep(600);
        down(row, row.findViewById(R.id.delete_button));
        assertEquals("确定删除此信息吗？", shadowOf(confirm()).getMessage().toString());
        assertFalse(Screens.texts(), Screens.texts().contains("行业周报"));
        assertEquals(1, SessionState.getPreferences().getMsgCount());
        // out of manage mode, the detail's delete button
        Screens.tap("管理");
        read("研究所", "研究报告");
        main.findViewById(R.id.Del).performClick();
        confirm();
        assertEquals(0, SessionState.getPreferences().getMsgCount());
        assertFalse(main.getMsgPopup().getRootView().isShown());
    }

    @Test
    public void groupsAreReadOrDeletedWhole() throws Exception {
        AppRunner app = new AppRunner();
        PushHandlers.push(app.server, AppRunner.MOBILE, "投资顾问王明", "午盘提示", "银行板块午后走强。", "600036", "招商银行");
        inbox(app, 3);
        Screens.tap("管理");
        idle();
        row("研究所").findViewById(R.id.AllReadBtn).performClick();
        idle();
        assertEquals(1, SessionState.getPreferences().getMsgCount());
        assertTrue(Screens.texts(), Screens.texts().contains("研究所|(2)|"));
        row("投资顾问王明").findViewById(R.id.DelImg).performClick();
        confirm();
        assertEquals(0, SessionState.getPreferences().getMsgCount());
        assertFalse(Screens.texts(), Screens.texts().contains("投资顾问王明"));
    }

    @Test
    public void historyIsQueriedByDate() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = app.mainFrame();
        View handle = main.findViewById(R.id.panelHandle);
        Screens.touch(handle);
        idle();
        box(main, "历史信息");
        main.findViewById(R.id.SetBtn).performClick();
        DateRangePicker picker = AppRunner.next(main, DateRangePicker.class);
        ((EditText) picker.findViewById(R.id.StartDate)).setText("20241201");
        ((EditText) picker.findViewById(R.id.EndDate)).setText("20241231");
        picker.findViewById(R.id.ConfirmBtn).performClick();
        shadowOf(main).receiveResult(new Intent(main, DateRangePicker.class), 8, shadowOf(picker).getResultIntent());
        idle();
        AppRunner.await(() -> Screens.texts().contains("研究所|(2)|"));
        assertTrue(Screens.texts(), Screens.texts().contains("投资顾问王明|(1)|"));
        read("投资顾问王明", "早盘提示");
        String detail = Screens.texts(main.getMsgPopup().getRootView());
        assertTrue(detail, detail.contains("早盘提示|收藏|今日大盘预计震荡，关注银行板块。|招商银行|[投资顾问王明 2024-12-02 09:15:00 星期一]"));
    }

    @Test
    public void starredIdsAreReportedOnExit() throws Exception {
        AppRunner app = new AppRunner().set(33, "0").registered();
        LorvozaLogon logon = app.launch();
        AppRunner.await(() -> shadowOf(logon).peekNextStartedActivity() != null);
        ActivityController<MainFrame> frame = Robolectric.buildActivity(MainFrame.class, shadowOf(logon).getNextStartedActivity()).setup();
        MainFrame main = frame.get();
        View handle = main.findViewById(R.id.panelHandle);
        Screens.touch(handle);
        idle();
        Screens.touch(handle);
        AppRunner.await(() -> SessionState.getPreferences().getMsgCount() == 2);
        // the first saved (_id 1) is 1003: a list is saved last row first
        SessionState.getPreferences().updateStaredFlag("1", 1);
        frame.pause().stop().destroy();
        AppRunner.await(() -> server(app, "1003", "starred").equals("1"));
        assertEquals("", server(app, "1002", "starred"));
    }
}
