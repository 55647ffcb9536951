package com.lorvoza.androidpad.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvoza.androidpad.AppRunner;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.info.SortableRefreshView;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.BasicInfoPage;
import com.lorvoza.androidpad.ui.StockChartInfoView;
import com.lorvoza.androidpad.ui.StockSelectPanel;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.broker.Table;

/** ref/jobs.md §3, the quote lists: the watch-list table, its hot lists and custom ranking, the rankings, the sectors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class QuoteJobsTest {

    static void shows(String text) {
        AppRunner.await(() -> Screens.texts().contains(text));
    }

    /** Whether the stock's name in the watch list carries the radar dot (news of the last 7 days). */
    static boolean dotted(String name) {
        return Screens.find(TextView.class, name).getCompoundDrawables()[2] != null;
    }

    /** Whether the screen shows the texts in this order. */
    static boolean inOrder(String... texts) {
        String all = Screens.texts();
        int at = 0;
        for (String t : texts) {
            at = all.indexOf("|" + t + "|", at);
            if (at < 0) {
                return false;
            }
        }
        return true;
    }

    /** The wheels on screen, left to right. */
    static List<WheelView> wheels(View v, List<WheelView> out) {
        if (v instanceof WheelView && v.isShown()) {
            out.add((WheelView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            wheels(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** Turns the wheel-th wheel on screen (left to right) by a drag from its item to the given one. */
    static void turn(int wheel, int item) {
        shadowOf(Looper.getMainLooper()).idle();
        List<WheelView> all = new ArrayList<WheelView>();
        for (View w : Screens.windows()) {
            wheels(w, all);
        }
        WheelView view = all.get(wheel);
        // the popup shows each wheel at the width it was made with
        assertTrue(view.getWidth() >= view.getMinimumWidth() && view.getMinimumWidth() > 0);
        // its current item and its neighbours read whole, a row each
        Screens.whole(view);
        float row = Math.max(1, view.getHeight() / 5), by = (view.getCurrentItem() - item) * row;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, by, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, by, 0));
        assertEquals(item, view.getCurrentItem());
    }

    /** Taps the filter icon over the quote list. */
    static void filter() {
        ((ViewGroup) Screens.find(SortableRefreshView.class, null).getParent()).getChildAt(1).performClick();
    }

    static String header(MainFrame main) {
        return ((TextView) main.findViewById(R.id.HeaderTxt)).getText().toString();
    }

    static void confirm() {
        Screens.find(Button.class, "确定").performClick();
    }

    /**
     * The watch list at the start, loaded as a user sees it: its rows (the first load selects the first stock for the
     * chart), then its news dots, which StockSelectPanel asks for 2 s after it opens (a list asked for just before
     * them is lost on the way: the dispatcher hands the worker the later request of the same screen).
     */
    static MainFrame watchList() throws Exception {
        return watchList(new AppRunner());
    }

    static MainFrame watchList(AppRunner app) throws Exception {
        MainFrame main = app.mainFrame();
        shows("万科A|7.82|");
        AppRunner.await(() -> dotted("招商银行"));
        AppRunner.settle();
        return main;
    }

    static MainFrame page(int row) throws Exception {
        return page(new AppRunner(), row);
    }

    static MainFrame page(AppRunner app, int row) throws Exception {
        MainFrame main = watchList(app);
        shows("资讯中心|");
        Screens.find(GridView.class, null).performItemClick(null, row, row);
        main.findViewById(R.id.NaviBtn).performClick();
        return main;
    }

    @Test
    public void watchListShowsQuotesNewsDotsAndTheFirstStocksChartWithoutErrors() throws Exception {
        AppRunner app = new AppRunner();
        // auto refresh every 2 s (setting 11)
        MainFrame main = app.set(11, "2").mainFrame();
        shows("招商银行|31.77|0.25|0.08|65.03万|20.66亿|");
        // the list has the width its columns are laid out for, a third of the display's; the drawer's handle and the 菜单
        // tab cover none of it
        assertEquals(SessionState.screenWidth / 3, Screens.find(SortableRefreshView.class, null).getWidth());
        Screens.uncovered(main);
        shows("万科A|7.82|-0.13|-0.01|");
        // the first row is selected: its chart, its headline in the header (31000/1 news ids, 504/11)
        shows("今开|31.67|昨收|31.69|总手|65.03万|金额|20.66亿|");
        shows("招商银行公告，董事会审议通过年度利润分配预案");
        // both have news of the last 7 days (504/54): the radar dot
        AppRunner.await(() -> dotted("招商银行") && dotted("万科A"));
        // the header's last page greets the device (501/16)
        AppRunner.await(() -> "尊敬的用户138****0001，欢迎使用掌上证券".equals(SessionState.accountName));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // refreshed
        Table prices = app.server.table("prices");
        String[] today = null;
        for (String[] row : prices.rows) {
            today = row[0].equals("600036") ? row : today;
        }
        today[prices.col("close")] = "32.09";
        shows("招商银行|32.09|1.26|0.40|");
    }

    @Test
    public void watchListSortsByAColumnHeader() throws Exception {
        watchList();
        assertTrue(inOrder("招商银行", "万科A"));
        Screens.tap("涨幅%");
        shows("涨幅%↓|");
        assertTrue(inOrder("招商银行", "万科A"));
        Screens.tap("涨幅%↓");
        shows("涨幅%↑|");
        AppRunner.await(() -> inOrder("万科A", "招商银行"));
    }

    @Test
    public void hotListsRankTheAShares() throws Exception {
        MainFrame main = watchList();
        Screens.tap("涨幅榜");
        shows("平安银行|");
        assertTrue(inOrder("浦发银行", "招商银行", "万科A", "平安银行"));
        Screens.tap("跌幅榜");
        AppRunner.await(() -> inOrder("平安银行", "万科A", "招商银行", "浦发银行"));
        // back to the watch list
        main.findViewById(R.id.Button01).performClick();
        AppRunner.await(() -> !Screens.texts().contains("平安银行"));
    }

    @Test
    public void customRankingIsChosenOnTheWheelsAndKept() throws Exception {
        MainFrame main = watchList();
        main.findViewById(R.id.Button04).performLongClick();
        Screens.tap("设置");
        // 基金 by 成交额
        turn(0, 2);
        turn(1, 3);
        confirm();
        shows("基金成交额前20|");
        shows("上证50ETF|2.47|");
        assertFalse(Screens.texts().contains("招商银行|"));
        assertEquals("5", LocalDb.getSetting(40));
        assertEquals("18", LocalDb.getSetting(41));
        assertEquals("基金成交额前20", LocalDb.getSetting(42));
        // after another list, a tap shows it again
        main.findViewById(R.id.Button02).performClick();
        shows("平安银行|");
        main.findViewById(R.id.Button04).performClick();
        AppRunner.await(() -> Screens.texts().contains("上证50ETF|2.47|") && !Screens.texts().contains("平安银行|"));
    }

    @Test
    public void rankingsPageRanksSortsFiltersAndOpensTheChart() throws Exception {
        MainFrame main = page(1);
        shows("涨幅%↓|");
        AppRunner.await(() -> inOrder("浦发银行", "招商银行", "万科A", "平安银行"));
        shows("今开|7.66|昨收|7.59|");
        Screens.tap("现价");
        AppRunner.await(() -> inOrder("招商银行", "平安银行", "万科A", "浦发银行"));
        Screens.tap("万科A");
        shows("今开|7.76|昨收|7.83|");
        // the filter wheels: 上海, 指数, by 现价
        filter();
        turn(0, 1);
        turn(1, 4);
        turn(2, 2);
        confirm();
        AppRunner.await(() -> header(main).equals("上海-指数-现价"));
        shows("上证指数|2772.43|");
        assertFalse(Screens.texts().contains("深证成指"));
    }

    @Test
    public void sectorMarketListsTheSectorChosenOnTheWheelsAndTheGlobalIndices() throws Exception {
        AppRunner app = new AppRunner();
        // a sector with no stocks
        app.server.table("sectors").rows.add(new String[] { "1", "BK0003", "空板块", "" });
        MainFrame main = page(app, 2);
        // the first tab is the default list (指数板块), with no sector to choose
        AppRunner.await(() -> header(main).equals("板块行情-指数板块") && inOrder("上证指数", "深证成指"));
        // the watch list's page left the refresh manager with its list and its chart: the new chart and its info panel stay
        List<?> refreshed = (List<?>) ChartJobsTest.field(SessionState.refreshScheduler, "listeners");
        assertEquals(2, refreshed.stream().filter(v -> v instanceof StockSelectPanel || v instanceof StockChartInfoView || v instanceof BasicInfoPage).count());
        // 行业板块 (its sectors load into the second wheel), 银行, falls first
        filter();
        turn(0, 1);
        shows("|银行|房地产|");
        turn(2, 1);
        confirm();
        AppRunner.await(() -> header(main).equals("板块行情-银行") && inOrder("平安银行", "招商银行"));
        assertFalse(Screens.texts().contains("万科A|"));
        // 名称 现价 涨幅% 涨跌 今开 昨收 最高 最低 总量 金额 换手%
        shows("|平安银行|10.60|-2.21|-0.24|10.78|10.84|10.86|10.52|108.96万|11.55亿|0.56|");
        Screens.tap("平安银行");
        shows("今开|10.78|昨收|10.84|");
        // 行业板块, then back to the default list: its indices, not the bank sector
        filter();
        turn(0, 1);
        shows("|银行|房地产|");
        turn(0, 0);
        confirm();
        AppRunner.await(() -> header(main).equals("板块行情-指数板块") && inOrder("上证指数", "深证成指") && !Screens.texts().contains("平安银行|"));
        // 全球指数: the custom list takes its column names from the reply
        filter();
        turn(0, 4);
        shows("|亚太指数|");
        turn(1, 2);
        confirm();
        AppRunner.await(() -> header(main).equals("全球指数-自定义"));
        shows("|名称|最新|涨跌↓|涨幅%|");
        shows("|恒生指数|16278.02|-279.54|-1.69|");
        // 空板块: no rows; the list pulled up for its next page stays
        filter();
        turn(0, 1);
        shows("|空板块|");
        turn(1, 2);
        confirm();
        // the list of the sector before goes
        AppRunner.await(() -> header(main).equals("板块行情-空板块") && !Screens.texts().contains("恒生指数|"));
        AppRunner.settle();
        shadowOf(Looper.getMainLooper()).idle();
        SortableRefreshView list = Screens.find(SortableRefreshView.class, null);
        float x = list.getWidth() / 2, y = list.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (float to = y - 10; to > 0; to -= 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, to, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
        assertEquals("板块行情-空板块", header(main));
    }
}
