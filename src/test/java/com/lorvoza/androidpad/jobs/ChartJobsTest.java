package com.lorvoza.androidpad.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.AppRunner;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.ui.TradeLogin;
import com.lorvoza.androidpad.ui.views.FSChartView;
import com.lorvoza.androidpad.ui.views.FSDetailInfoView;
import com.lorvoza.androidpad.ui.views.FSSimplePriceView;
import com.lorvoza.androidpad.ui.views.KLineItem;
import com.lorvoza.androidpad.ui.views.KXChartControlView;
import com.lorvoza.androidpad.ui.views.KXChartView;
import com.lorvoza.androidpad.ui.views.KXInfoView;
import com.lorvoza.androidpad.utils.adapters.MyViewPager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.broker.Table;

/** ref/jobs.md §3, the stock chart: time-share with its book, K-line with periods and indicators, history, ticks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ChartJobsTest {

    /** A field of a chart view (they draw their texts on the canvas). */
    static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ex) {
                // the superclass
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** A short tap at (x, y) of the view. */
    static void tapAt(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the view, as a frame would. */
    static <T extends View> T drawn(T v) {
        v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
        return v;
    }

    /** Waits until the view, drawn, holds value in field name. */
    static void awaitField(View v, String name, Object value) {
        AppRunner.await(() -> value.equals(field(drawn(v), name)));
    }

    /** The bars the K-line chart holds, 0 before the first reply. */
    static int bars(KXChartView chart) {
        List<?> items = (List<?>) field(chart, "items");
        return items == null ? 0 : items.size();
    }

    @Test
    public void timeShareDrawsTheDayAndTheCrosshairReadsAPoint() throws Exception {
        // with the index overlay on (setting 20)
        new AppRunner().set(20, "&needDJ=true").mainFrame();
        FSSimplePriceView strip = Screens.find(FSSimplePriceView.class, null);
        FSChartView chart = Screens.find(FSChartView.class, null);
        awaitField(chart, "totalPoints", 121);
        // 上证指数 under 招商银行: its head scales its line, its minutes draw it
        assertEquals("2765.52", field(chart, "prevCloseAux").toString());
        assertEquals(121, ((ResponseData) field(chart, "indexData")).getRowCount());
        awaitField(strip, "time", "15:00");
        assertEquals("31.77", field(strip, "price"));
        // the crosshair at the second point (one every 2 minutes from the open)
        tapAt(chart, 1, 10);
        awaitField(chart, "crosshairMode", true);
        awaitField(strip, "time", "9:32");
        assertEquals("31.67", field(strip, "price"));
        // the quote's tab beside the book's
        FSDetailInfoView book = drawn(Screens.find(FSDetailInfoView.class, null));
        tapAt(book, book.getWidth() - 5, book.getHeight() - 5);
        assertEquals(1, field(book, "viewMode"));
        // 今开 最高 最低 均价 昨收 总手 金额 量比 委比 换手 市盈 (last over eps 5.80)
        String quote = "";
        for (String name : "openPrice highPrice lowPrice avgPrice prevClose totalVolume amount volumeRatio entrustRatio turnoverRate peRatio".split(" ")) {
            quote += field(book, name) + "|";
        }
        assertEquals("31.67|32.06|31.53|31.79|31.69|650328|2066092056|1.21|0.00%|0.32|5.48|", quote);
    }

    @Test
    public void bookLevelOpensTheTradeAtItsPrice() throws Exception {
        AppRunner app = new AppRunner();
        Table orders = app.server.table("orders");
        // pending limit orders of 招商银行 make its book: a sell at 32.00, two buys at 31.50
        orders.rows.add(new String[] { "900001", "010100310001", "1", "A100000001", "600036", "招商银行", "0S", "32.00", "500", "0", "0", "20240115", "100000" });
        orders.rows.add(new String[] { "900002", "010100310002", "1", "A100000002", "600036", "招商银行", "0B", "31.50", "1000", "0", "0", "20240115", "100100" });
        orders.rows.add(new String[] { "900003", "010100310001", "1", "A100000001", "600036", "招商银行", "0B", "31.50", "200", "0", "0", "20240115", "100200" });
        MainFrame main = app.mainFrame();
        FSDetailInfoView book = Screens.find(FSDetailInfoView.class, null);
        awaitField(book, "sellLevel1Price", "32.00");
        assertEquals("31.50", field(book, "buyLevel1Price"));
        assertEquals("12", field(book, "buyLevel1Volume"));
        // the watch list's 最低 委比% 量比 换手% 代码, and the header's 委比
        QuoteJobsTest.shows("|31.53|41.18|1.21|0.32|600036|");
        QuoteJobsTest.shows("|委比|41.18|");
        // 卖① (row 4): a buy at its price, behind the trade login
        awaitField(book, "hasData", true);
        tapAt(book, 10, ((int[]) field(book, "rowBottoms"))[4] - 5);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(TradeLogin.class.getName(), login.getComponent().getClassName());
        assertEquals("32.00", login.getStringExtra("q"));
        assertEquals(0, login.getIntExtra("t", -1));
    }

    @Test
    public void kLineShowsPeriodsAndIndicatorsAndAHistoryDay() throws Exception {
        MainFrame main = new AppRunner().mainFrame();
        AppRunner.await(() -> Screens.texts().contains("今开|31.67|"));
        Screens.find(MyViewPager.class, null).setCurrentItem(1);
        KXChartView chart = Screens.find(KXChartView.class, null);
        AppRunner.await(() -> bars(chart) == 10);
        KLineItem today = (KLineItem) ((List<?>) field(chart, "items")).get(9);
        assertEquals(20240115, today.getDate());
        assertEquals(3177, today.getClose());
        // weeks: 2-5, 8-12 and 15 January
        KXInfoView periods = drawn(Screens.find(KXInfoView.class, null));
        RectF week = ((RectF[]) field(periods, "tabRects"))[1];
        tapAt(periods, week.centerX(), week.centerY());
        AppRunner.await(() -> bars(chart) == 3);
        assertEquals(20240112, ((KLineItem) ((List<?>) field(chart, "items")).get(1)).getDate());
        // 5 minutes: the third average (MA30) of the last bar is that of its 30 bars
        RectF five = ((RectF[]) field(periods, "tabRects"))[3];
        tapAt(periods, five.centerX(), five.centerY());
        AppRunner.await(() -> bars(chart) > 30);
        List<?> items = (List<?>) field(chart, "items");
        long sum = 0;
        for (Object item : items.subList(items.size() - 30, items.size())) {
            sum += ((KLineItem) item).getClose();
        }
        assertEquals(Math.round(sum / 30.0), ((KLineItem) items.get(items.size() - 1)).getMa3());
        // a tap on the indicator half steps VOL to MACD: three values a bar
        KXChartControlView control = drawn(Screens.find(KXChartControlView.class, null));
        tapAt(control, control.getWidth() - 10, control.getHeight() - 110);
        AppRunner.await(() -> ((KLineItem) ((List<?>) field(chart, "items")).get(0)).getIndicatorValues() != null);
        assertEquals(3, ((KLineItem) ((List<?>) field(chart, "items")).get(0)).getIndicatorValues().length);
        RectF day = ((RectF[]) field(periods, "tabRects"))[0];
        tapAt(periods, day.centerX(), day.centerY());
        tapAt(control, control.getWidth() - 10, control.getHeight() - 110);
        assertEquals("KDJ", KXChartView.currentIndicator);
        // the crosshair on the chart, then its date box: that day's time-share in a popup
        AppRunner.await(() -> bars(chart) == 10);
        tapAt(control, control.getWidth() / 2, 20);
        AppRunner.await(() -> field(drawn(control), "hitArea") != null);
        android.graphics.Rect box = (android.graphics.Rect) field(control, "hitArea");
        tapAt(control, box.centerX(), box.centerY());
        AppRunner.await(() -> Screens.texts().contains("历史分时:招商银行(2024"));
        // the indicator is the app's static: back to VOL (left half steps back)
        tapAt(control, 10, control.getHeight() - 110);
        tapAt(control, 10, control.getHeight() - 110);
        assertEquals("VOL", KXChartView.currentIndicator);
    }

    @Test
    public void tickDetailsListTheDaysTrades() throws Exception {
        new AppRunner().mainFrame();
        AppRunner.await(() -> Screens.texts().contains("今开|31.67|"));
        Screens.find(MyViewPager.class, null).setCurrentItem(2);
        // the last 40 of the day's trades, the last at the close
        // the last 40 of the day's trades in two lists, from 13:42; B when the price rose, S when it fell
        AppRunner.await(() -> Screens.texts().contains("|13:42|32.05|6072|S|13:44|32.05|2698|-|"));
        assertTrue(Screens.texts().contains("|14:22|31.91|6072|S|"));
        assertFalse(Screens.texts().contains("|13:40|"));
    }
}
