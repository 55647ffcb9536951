package com.lorvoza.androidpad.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvoza.androidpad.AppRunner;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.ui.ContentView;
import com.lorvoza.androidpad.ui.ListMenu;
import com.lorvoza.androidpad.utils.adapters.MyViewPager;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** ref/jobs.md §3, news and information: the news center, pinch zoom, F10, the chart header's headlines, the radar, a holding's news. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class NewsJobsTest {
    static final String TODAY = LocalDate.now().toString(), YESTERDAY = LocalDate.now().minusDays(1).toString();

    static void shows(String text) {
        QuoteJobsTest.shows(text);
    }

    /** The shown view of this id in the topmost window that has one. */
    static View shown(int id) {
        for (View w : Screens.windows()) {
            View v = shown(w, id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("not on screen: " + id);
    }

    static View shown(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text view showing text starting so, then its parents up to type. */
    static <T> T around(String start, Class<T> type) {
        AppRunner.await(() -> Screens.texts().contains("|" + start));
        String all = Screens.texts();
        int at = all.indexOf("|" + start) + 1;
        View v = Screens.find(TextView.class, all.substring(at, all.indexOf('|', at)));
        while (!type.isInstance(v)) {
            v = (View) v.getParent();
        }
        return type.cast(v);
    }

    @Test
    public void newsCenterListsACategorysNewsAndReadsThem() throws Exception {
        QuoteJobsTest.page(3);
        shows("|研究报告|要闻|市场评论|公司公告|");
        // a category lists its lists (a late reply may open the first at once)
        Screens.tap("要闻");
        shows("|财经要闻|");
        if (Screens.texts().contains("|证券要闻|")) {
            Screens.tap("财经要闻");
        }
        // a list: newest first, the first read at once
        shows("|财经要闻|返回|央行开展逆回购操作维护流动性合理充裕|" + TODAY + " 07:30||统计局：11月份工业增加值同比增长5.4%|" + YESTERDAY + " 18:00|");
        shows("|新华社 " + TODAY + " 07:30|人民银行今日开展逆回购操作");
        Screens.tap("统计局：11月份工业增加值同比增长5.4%");
        shows("|中国证券报 " + YESTERDAY + " 18:00|国家统计局数据显示");
        // the article takes the list's room, and gives it back
        shown(R.id.ExpandButton).performClick();
        assertFalse(Screens.texts().contains("|央行开展逆回购操作维护流动性合理充裕|"));
        shown(R.id.CollapseButton).performClick();
        shows("|央行开展逆回购操作维护流动性合理充裕|");
        // back to the category's lists, and the other one
        Screens.tap("返回");
        shows("|要闻|财经要闻|证券要闻|");
        Screens.tap("证券要闻");
        shows("|证监会：进一步提升上市公司质量|");
    }

    @Test
    public void articleTextZoomsWithAPinch() throws Exception {
        QuoteJobsTest.page(3);
        shows("|公司公告|");
        Screens.tap("公司公告");
        TextView text = around("本行董事会审议通过年度利润分配预案", TextView.class);
        ScrollView scroll = (ScrollView) text.getParent();
        // 18 by the text size setting (16: "0"), 16 to 20 by pinching
        assertEquals(18f, text.getTextSize(), 0.01);
        pinch(scroll, 100, 60);
        assertEquals(16f, text.getTextSize(), 0.01);
        pinch(scroll, 100, 120);
        assertEquals(18f, text.getTextSize(), 0.01);
        // no wider than 20
        pinch(scroll, 100, 300);
        assertEquals(20f, text.getTextSize(), 0.01);
        // one finger lifts and the other moves on: the size stays
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        at[0].x = at[0].y = at[1].y = 10;
        at[1].x = 310;
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_2_UP, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        at[0].y = 40;
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(20f, text.getTextSize(), 0.01);
    }

    /** Two fingers set down from apart (the second as pointer 1), then moved to apart. */
    static void pinch(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        at[0].x = at[0].y = at[1].y = 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        at[1].x = 10 + from;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        at[1].x = 10 + to;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void f10ShowsTheStocksInformationAndItsReports() throws Exception {
        new AppRunner().mainFrame();
        shows("今开|31.67|");
        Screens.find(MyViewPager.class, null).setCurrentItem(3);
        shows("|个股新闻|公司概况|财务数据|研究报告|");
        // the stock's news as one text, newest first
        shows("|招商银行零售客户数突破1.9亿户（");
        Screens.tap("公司概况");
        shows("|招商银行股份有限公司成立于1987年");
        Screens.tap("财务数据");
        shows("|每股收益：5.66元\n每股净资产：36.71元");
        // reports are a list; one is read beside it
        Screens.tap("研究报告");
        shows("|招商银行：零售优势稳固，维持买入评级|");
        Screens.tap("招商银行：零售优势稳固，维持买入评级");
        shows("|公司零售业务优势稳固，资产质量保持优良，维持买入评级。");
    }

    @Test
    public void chartHeaderPagesThroughTheStocksHeadlines() throws Exception {
        new AppRunner().mainFrame();
        ViewPager pages = around("招商银行公告，董事会审议通过年度利润分配预案", ViewPager.class);
        // two headlines and the greeting page
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        shows("|招商银行发布业绩快报，实现归属于股东的净利润同比增长6.2%");
    }

    @Test
    public void newsRadarListsTheWeeksNewsOfTheWatchList() throws Exception {
        MainFrame main = new AppRunner().mainFrame();
        shows("万科A|7.82|");
        View button = main.findViewById(R.id.Button01);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, button.getWidth() - 5, 5, 0));
        // newest first, within 7 days (万科A's report of 12 days ago is not there); the first is read
        shows("|万科A：前11个月销售金额同比下降|" + TODAY + " 09:15||招商银行：董事会审议通过年度利润分配预案|" + TODAY + " 08:30||"
                + "招商银行发布业绩快报：净利润同比增长6.2%|" + YESTERDAY + " 19:05|");
        shows("|万科公告，前11个月累计实现合同销售金额同比下降");
        assertTrue(Screens.texts().contains("|万科完成新一期中期票据发行|"));
        assertFalse(Screens.texts().contains("销售承压"));
        Screens.tap("招商银行：董事会审议通过年度利润分配预案");
        shows("|招商银行公告，董事会审议通过年度利润分配预案，拟每10股派发");
    }

    @Test
    public void holdingsNewsOpensTheStocksInformation() throws Exception {
        MainFrame main = TradingJobsTest.tradingPage(new AppRunner());
        Screens.tap("股份查询");
        AppRunner.await(() -> Screens.texts(main.findViewById(R.id.OperPager)).contains("|万科A|2000|"));
        TradingJobsTest.tapRow(TradingJobsTest.page(main, "成本价"), "万科A");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ListMenu menu = AppRunner.next(main, ListMenu.class);
        shows("|个股新闻|公司概况|财务数据|研究报告|");
        Screens.tap("公司概况");
        ContentView text = AppRunner.next(menu, ContentView.class);
        AppRunner.await(() -> Screens.texts(text.getWindow().getDecorView()).contains("万科企业股份有限公司成立于1984年"));
        // 研究报告 (a list, as F10 shows it) shows the reports' texts
        Screens.tap("研究报告");
        ContentView reports = AppRunner.next(menu, ContentView.class);
        AppRunner.await(() -> Screens.texts(reports.getWindow().getDecorView()).contains("公司销售承压，经营性现金流持续改善"));
    }
}
