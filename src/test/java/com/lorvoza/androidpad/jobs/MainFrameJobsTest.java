/*
 * Robolectric tests of MainFrame's main menu, page switching, index ticker, quit dialog, system
 * and trade list menus, and lock-screen logout. Each test builds its app through a fresh AppRunner
 * backed by a stub broker server. Tests poll with AppRunner.await until the screen text or app
 * state matches, and they match fragments of Screens.texts(), where visible texts are separated by
 * '|'. The ticker test edits the server's prices table in place to drive refreshes.
 */
package com.lorvoza.androidpad.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.client.net.http.RequestBuilder;
import com.lorvoza.androidpad.AppRunner;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.ListMenu;
import com.lorvoza.androidpad.ui.LockScreen;
import com.lorvoza.androidpad.ui.TradeLogin;
import com.lorvoza.androidpad.ui.financialmgr.FinancialManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.broker.Table;

/** ref/jobs.md §2: the main frame's menu, pages, index ticker, quit and the global finish. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MainFrameJobsTest {

    /**
     * Reads the page title; mainMenuRowsSwitchThePage compares it with the part of each expected
     * entry before the colon.
     */
    private static String header(MainFrame main) {
        return ((TextView) main.findViewById(R.id.HeaderTxt)).getText().toString();
    }

    @Test
    public void mainMenuOpensAtStartAndOnTheMenuButtons() throws Exception {
        MainFrame main = new AppRunner().mainFrame();
        // The main menu is up at start once its row labels show.
        AppRunner.await(() -> Screens.texts().contains("板块行情|资讯中心|"));
        GridView menu = Screens.find(GridView.class, null);
        // Seven rows, the same count the next test loops over.
        assertEquals(7, menu.getCount());
        // NaviBtn hides the open menu, so the menu key below reopens it from a hidden state.
        main.findViewById(R.id.NaviBtn).performClick();
        assertFalse(menu.isShown());
        // taken before the menu opens: its 8 s start when it is shown
        long shown = System.currentTimeMillis();
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(menu.isShown());
        // Nothing closes the menu here, so it must hide on its own timer.
        AppRunner.await(() -> !menu.isShown());
        assertTrue(System.currentTimeMillis() - shown >= 8000);
    }

    @Test
    public void mainMenuRowsSwitchThePage() throws Exception {
        MainFrame main = new AppRunner().mainFrame();
        // Each entry is "header:text" and is split at the colon. For example, row 1 expects header
        // 排行榜 with 涨幅%↓ somewhere in the window. Rows 4 and 5 stay empty because they start other
        // activities instead of switching the page.
        String[] shows = { "自选股:涨幅榜", "排行榜:涨幅%↓", "板块行情-指数板块:振幅", "资讯中心:市场评论", "", "", "系统设置:检查更新" };
        for (int row = 0; row < 7; row++) {
            // Waits for the menu that NaviBtn reopened at the end of the previous pass.
            AppRunner.await(() -> Screens.texts().contains("资讯中心|"));
            GridView menu = Screens.find(GridView.class, null);
            // Both position and id are the row index.
            menu.performItemClick(null, row, row);
            if (row == 4) {
                AppRunner.next(main, TradeLogin.class);
            } else if (row == 5) {
                AppRunner.next(main, FinancialManagement.class);
            } else {
                String[] page = shows[row].split(":");
                // Searches the whole decor view, since the text may lie outside the header.
                AppRunner.await(() -> header(main).equals(page[0]) && Screens.texts(main.getWindow().getDecorView()).contains(page[1]));
            }
            // Brings the menu back for the next row.
            main.findViewById(R.id.NaviBtn).performClick();
        }
    }

    @Test
    public void indexTickerShowsBothIndicesAndRefreshes() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = app.set(10, "1").set(11, "1").mainFrame();
        // Both changes are taken against a previous close of 2765.52: 2772.43 − 2765.52 = 6.91,
        // and 6.91 / 2765.52 ≈ 0.25%.
        AppRunner.await(() -> Screens.texts().contains("上证:|2772.43|6.91|0.25%|深证:|9298.37|-68.69|-0.73%|"));
        Table prices = app.server.table("prices");
        String[] today = prices.rows.get(9);
        // Edits the row array in place, so the next refresh serves the new close: 2793.23 −
        // 2765.52 = 27.71, which is ≈ 1.00%.
        today[prices.col("close")] = "2793.23";
        AppRunner.await(() -> Screens.texts().contains("上证:|2793.23|27.71|1.00%|"));
        // the server drops every session: the app logs in again and the ticker goes on
        String session = RequestBuilder.sessionId;
        app.server.reset();
        // Looks the table up again after reset, so the edit lands on the table the reset server
        // serves.
        prices = app.server.table("prices");
        // 2744.70 − 2765.52 = −20.82, which is ≈ −0.75%, so the same previous close still holds
        // after the re-login.
        prices.rows.get(9)[prices.col("close")] = "2744.70";
        AppRunner.await(() -> Screens.texts().contains("上证:|2744.70|-20.82|-0.75%|"));
        // A changed session id shows that the app logged in again rather than reusing the dropped
        // session.
        assertNotEquals(session, RequestBuilder.sessionId);
    }

    @Test
    public void backKeyAsksThenQuits() throws Exception {
        MainFrame main = new AppRunner().mainFrame();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.Msg_Quit_confirm), shadowOf(dialog).getMessage().toString());
        // The negative button only dismisses the dialog, and the frame keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.await(() -> main.isFinishing());
        // Quitting also clears the funds state held in SessionState.
        assertFalse(SessionState.hasFunds());
    }

    @Test
    public void serverMenuListsANodeAndOpensItsItems() throws Exception {
        MainFrame main = new AppRunner().mainFrame();
        // Builds the list menu directly from an intent made by SessionState, with MainFrame as the
        // caller.
        ListMenu settings = Robolectric.buildActivity(ListMenu.class, SessionState.buildIntent("xtsz", 7, "系统设置", "", main)).setup().get();
        // endsWith works because these items are the last texts on screen.
        AppRunner.await(() -> Screens.texts().endsWith("全球指数|设置帮助|客户服务|"));
        Screens.tap("设置帮助");
        AppRunner.next(settings, ListMenu.class);
        AppRunner.await(() -> Screens.texts().contains("版本信息|软件升级|券商主页|退出交易|"));
        Screens.tap("版本信息");
        assertEquals("当前版本号:1.0.0.0001.0.0", ShadowToast.getTextOfLatestToast());
        Screens.tap("退出交易");
        // Leaving trading while not logged in only shows a toast.
        assertEquals("尚未登录交易", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverMenuItemOfATradeMenuAsksForTradeLoginFirst() throws Exception {
        MainFrame main = new AppRunner().mainFrame();
        ActivityController<ListMenu> screen = Robolectric.buildActivity(ListMenu.class, SessionState.buildIntent("trademenu", 912, "在线交易", "", main)).setup();
        ListMenu trade = screen.get();
        AppRunner.await(() -> Screens.texts().contains("买入|卖出|"));
        // the account bar above the items (切换 while an account is listed)
        assertTrue(Screens.texts().matches(".*\\|(登录|切换)\\|买入\\|.*"));
        Screens.tap("买入");
        // 买入 is started for a result with request code 11, not opened directly.
        assertEquals(11, shadowOf(trade).getNextStartedActivityForResult().requestCode);
        // closed, it keeps no finish receiver
        Object receiver = ChartJobsTest.field(trade, "finishReceiver");
        screen.pause().stop().destroy();
        // Compares by identity against the receiver read before destroy.
        assertTrue(shadowOf(trade.getApplication()).getRegisteredReceivers().stream().noneMatch(r -> r.getBroadcastReceiver() == receiver));
    }

    @Test
    public void subMenuTakesTheServerRowsAndOpensEachCategoryBesideIt() throws Exception {
        MainFrame main = new AppRunner().mainFrame();
        AppRunner.await(() -> Screens.texts().contains("资讯中心|"));
        // Row 3 is the 资讯中心 entry.
        Screens.find(GridView.class, null).performItemClick(null, 3, 3);
        AppRunner.await(() -> Screens.texts().contains("|研究报告|要闻|市场评论|公司公告|"));
        // Only the server's rows are listed.
        assertFalse(Screens.texts().contains("信息快线"));
        Screens.tap("市场评论");
        AppRunner.await(() -> Screens.texts().contains("|市场评论|大盘评述|行业研究|"));
        Screens.tap("研究报告");
        AppRunner.await(() -> Screens.texts().contains("|研究报告|晨会纪要|策略研究|"));
    }

    @Test
    public void lockScreenLogoutClosesEveryScreen() throws Exception {
        MainFrame main = new AppRunner().mainFrame();
        LockScreen lock = Robolectric.buildActivity(LockScreen.class, new Intent(main, LockScreen.class)).setup().get();
        // Button02 of the lock screen must finish both the lock screen and MainFrame.
        lock.findViewById(R.id.Button02).performClick();
        AppRunner.await(() -> main.isFinishing());
        assertTrue(lock.isFinishing());
    }
}
