/*
 * Robolectric tests that drive the main frame at a landscape tablet size through the watch-list
 * jobs and check both the screen and the server's "watchlists" table. Each test builds a fresh
 * AppRunner and may write the device's list through serverList before calling mainFrame. It then
 * waits on screen text or table values with AppRunner.await. serverList hands back the live row,
 * so writing index 1 replaces the stored codes, which are joined by '|'. editor and tapInRow let a
 * test reach the list editor and tap inside its drag list the way a finger would.
 */
package com.lorvoza.androidpad.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lorvoza.androidpad.AppRunner;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.DragListView;
import com.lorvoza.androidpad.component.info.SortableRefreshView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.WatchList;
import com.lorvoza.androidpad.ui.EditSelectedStockActivity;
import com.lorvoza.androidpad.ui.TradeLogin;
import com.lorvoza.androidpad.ui.transactions.TradeConfirm;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** ref/jobs.md §4: the watch list's load and sync, its editor, the holdings import, the adds after a trade and from a position. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class WatchListJobsTest {

    /**
     * Delegates to QuoteJobsTest so both test classes wait for shown text the same way.
     */
    static void shows(String text) {
        QuoteJobsTest.shows(text);
    }

    /** The stand-in's watch list of the device's mobile. */
    static String[] serverList(AppRunner app) {
        // The row found by the mobile column is changed in place by the tests, so index 1 is the
        // list the app reads and writes; checked exceptions are wrapped so this can run inside the
        // lambdas passed to AppRunner.await.
        try {
            return app.server.table("watchlists").find("mobile", AppRunner.MOBILE);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /** The editor, opened from the icon over the watch list, its list loaded. */
    static EditSelectedStockActivity editor(MainFrame main, String rows) {
        // Waits for the watch-list header first, so the icon next to the list exists before it is
        // clicked.
        shows("|自选股|名称|");
        ((ViewGroup) Screens.find(SortableRefreshView.class, null).getParent()).getChildAt(1).performClick();
        // Takes the editor activity that the click started and runs it.
        EditSelectedStockActivity edit = TradeRunner.start(main, EditSelectedStockActivity.class);
        // rows is a '|'-joined run of row texts, so this waits for those rows in that order, not
        // just for any one of them.
        AppRunner.await(() -> Screens.texts(edit.getWindow().getDecorView()).contains(rows));
        return edit;
    }

    /** A tap on the view of id in row position of the editor's list, as the list sees it. */
    static void tapInRow(DragListView list, int position, int id) throws Exception {
        // getChildAt counts only the children on screen, so the adapter position is shifted by the
        // first visible one; position 2 with nothing scrolled is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        View target = row.findViewById(id);
        // x comes from the target's left edge and width, y from the middle of the row in list
        // coordinates, so the touch lands on that view inside that row.
        float x = target.getLeft() + target.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, sent through the list's own
        // touch handling rather than to the icon directly.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the tap posted to the main looper before the test checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
        // the list takes no other touch for 500 ms after one on a delete icon
        Thread.sleep(600);
    }

    @Test
    public void watchListComesFromTheServer() throws Exception {
        AppRunner app = new AppRunner();
        // Two codes are written before startup, so the first load has to come from this row.
        serverList(app)[1] = "600000.2|000001.1";
        MainFrame main = app.mainFrame();
        shows("|浦发银行|7.76|");
        shows("|平安银行|10.60|");
        // A stock outside the row is absent, so nothing else was merged into the list.
        assertFalse(Screens.texts().contains("招商银行|"));
        // the news dot: 浦发银行 has news of yesterday, 平安银行 none
        AppRunner.await(() -> QuoteJobsTest.dotted("浦发银行"));
        assertFalse(QuoteJobsTest.dotted("平安银行"));
        assertEquals("1", SessionState.getPreferences().getSetting(36));
        // The local list keeps the codes in the row's order.
        assertEquals("[600000.2, 000001.1]", WatchList.getInstance(main).getCodes().toString());
    }

    @Test
    public void anEmptyListStartsWithTheIndicesAndIsUploaded() throws Exception {
        AppRunner app = new AppRunner();
        // An empty row starts the list with nothing in it.
        serverList(app)[1] = "";
        // the indices come with the list's next auto refresh: every 3 s
        app.set(11, "3").mainFrame();
        // its amount, past an int, in 亿
        shows("|上证指数|2772.43|0.25|6.91|2.18亿|604918.34亿|");
        shows("|恒生指数|16278.02|");
        // The uploaded list is the three index codes in this order.
        AppRunner.await(() -> "000001.2|399001.1|100100.3".equals(serverList(app)[1]));
    }

    @Test
    public void legacyFileIsImportedOnceAndUploaded() throws Exception {
        AppRunner app = new AppRunner();
        // The legacy file holds comma-separated codes with a trailing comma.
        try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("stocklist.txt", 0)) {
            out.write("600000.2,000001.1,".getBytes("UTF-8"));
        }
        app.mainFrame();
        shows("|浦发银行|7.76|");
        shows("|平安银行|10.60|");
        // The upload joins the codes with '|' and the trailing comma adds no empty code.
        AppRunner.await(() -> "600000.2|000001.1".equals(serverList(app)[1]));
        // The file is gone after the import, which is what keeps a later start from importing it
        // again.
        assertFalse(RuntimeEnvironment.getApplication().getFileStreamPath("stocklist.txt").exists());
    }

    @Test
    public void editorPinsDeletesAndSaves() throws Exception {
        AppRunner app = new AppRunner();
        serverList(app)[1] = "600036.2|000002.1|600000.2";
        MainFrame main = app.mainFrame();
        EditSelectedStockActivity edit = editor(main, "|招商银行 (600036)|万科A (000002)|浦发银行 (600000)|");
        DragListView list = edit.findViewById(R.id.DragList);
        // Pinning row 2 moves 600000 to the top: the list becomes 600000, 600036, 000002 and a
        // toast names the code.
        tapInRow(list, 2, R.id.top_item_image);
        assertEquals("600000已置顶", ShadowToast.getTextOfLatestToast());
        // After the pin, row 2 is 万科A; the delete icon shows the delete button, and the second tap
        // removes that row, leaving 600000 and 600036.
        tapInRow(list, 2, R.id.delete_item_image);
        tapInRow(list, 2, R.id.delete_button);
        assertTrue(Screens.texts(edit.getWindow().getDecorView()).contains("|浦发银行 (600000)|招商银行 (600036)|"));
        assertFalse(Screens.texts(edit.getWindow().getDecorView()).contains("万科A"));
        edit.findViewById(R.id.ConfirmBtn).performClick();
        AppRunner.await(edit::isFinishing);
        assertEquals("编辑自选股成功", ShadowToast.getTextOfLatestToast());
        // Only after the confirm does the server row hold the edited order.
        assertEquals("600000.2|600036.2", serverList(app)[1]);
        // the list reloads in the new order
        TradeRunner.result(main, edit);
        // Once the editor's result reaches main, the watch list reloads in the saved order without
        // the deleted stock.
        AppRunner.await(() -> QuoteJobsTest.inOrder("浦发银行", "招商银行") && !Screens.texts().contains("万科A"));
    }

    @Test
    public void cancelledEditAsksAndKeepsTheList() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = app.mainFrame();
        // No row is written, so the default list has these two stocks.
        EditSelectedStockActivity edit = editor(main, "|招商银行 (600036)|万科A (000002)|");
        // One pin makes the list edited, so cancelling asks before closing.
        tapInRow(edit.findViewById(R.id.DragList), 1, R.id.top_item_image);
        edit.findViewById(R.id.CancelBtn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您已编辑自选股，是否保存？", shadowOf(ask).getMessage().toString());
        // The negative button closes without saving, so the server row keeps its first order.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
        assertEquals("600036.2|000002.1", serverList(app)[1]);
    }

    @Test
    public void holdingsAreImportedAfterTheTradeLogin() throws Exception {
        AppRunner app = new AppRunner();
        // Holds one code so the imported holdings can be seen joining after it.
        serverList(app)[1] = "600000.2";
        MainFrame main = app.mainFrame();
        EditSelectedStockActivity edit = editor(main, "|浦发银行 (600000)|");
        ((CheckBox) edit.findViewById(R.id.HolderCbx)).setChecked(true);
        // Ticking the box before any trade login raises this dialog.
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("添加持仓股必须登录交易系统，是否登录？", shadowOf(login).getMessage().toString());
        // The positive button opens the trade login.
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TradeRunner.login(edit, TradeRunner.FUNDID, TradeRunner.PASSWORD);
        // The box stays ticked once the login succeeds.
        assertTrue(((CheckBox) edit.findViewById(R.id.HolderCbx)).isChecked());
        edit.findViewById(R.id.ConfirmBtn).performClick();
        AppRunner.await(() -> "添加持仓股成功".equals(ShadowToast.getTextOfLatestToast()));
        // the quoted holdings (not the bond and the warrant) join the list
        assertEquals("600000.2|600036.2|000002.1", serverList(app)[1]);
        // The local list gets the same appended codes as the server row.
        assertEquals("[600000.2, 600036.2, 000002.1]", WatchList.getInstance(main).getCodes().toString());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aBoughtStockJoinsTheWatchList() throws Exception {
        AppRunner app = new AppRunner();
        // Opens the trading page, logged in, through the shared helper.
        MainFrame main = TradingJobsTest.tradingPage(app);
        View buy = TradingJobsTest.page(main, "买入价格");
        TradingJobsTest.type(buy, R.id.StockCode, "600000");
        AppRunner.await(() -> Screens.texts(buy).contains("|浦发银行|"));
        TradingJobsTest.type(buy, R.id.Number, "100");
        buy.findViewById(R.id.ConfirmBtn).performClick();
        assertEquals("委托已提交，请在当日委托中核查！", TradingJobsTest.confirm(main, TradeConfirm.class));
        // The bought code is appended after the default list once the order is accepted.
        AppRunner.await(() -> serverList(app)[1].equals("600036.2|000002.1|600000.2"));
    }

    @Test
    public void aPositionIsAddedToTheLegacyFile() throws Exception {
        MainFrame main = TradingJobsTest.tradingPage(new AppRunner());
        Screens.tap("股份查询");
        AppRunner.await(() -> Screens.texts(main.findViewById(R.id.OperPager)).contains("|万科A|2000|"));
        TradingJobsTest.tapRow(TradingJobsTest.page(main, "成本价"), "万科A");
        // Item 3 of the row's menu adds the position to the watch list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("加入自选股成功", ShadowToast.getTextOfLatestToast());
        // The legacy file gets the bare code, without the market suffix the server list uses.
        assertEquals("000002", SessionState.readFile(main, "stocklist.txt"));
        TradingJobsTest.tapRow(TradingJobsTest.page(main, "成本价"), "万科A");
        // A second add of the same stock is refused with a toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("该股票已在自选股中", ShadowToast.getTextOfLatestToast());
    }
}
