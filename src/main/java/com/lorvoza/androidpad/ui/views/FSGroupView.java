/*
 * Builds a stacked intraday quote panel: a one-line price summary on top, and below it a
 * horizontal row holding the chart and, unless compact, a detail panel of price levels and quote
 * figures. The constructor fixes the mode. initViews then creates the children and gives the chart
 * and detail panel a reference back to this group. updateQuotes passes the raw responses to the
 * chart and, in full mode, reads indexed fields from both responses, turns them into display text
 * and colors, and pushes everything to the detail panel in one call. updatePrice forwards
 * preformatted summary text, and dispatchEvent relays tag/string events to one registered
 * callback.
 */
package com.lorvoza.androidpad.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.base.number.DecimalValue;
import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.utils.adapters.MyViewPager;

/**
 * 分时图组合View,组合以下3个View:
 * FSSimplePriceView: 分时图顶部价格显示区
 * FSChartView:       分时图
 * FSDetailInfoView:  分时图右边行情数据显示区
 */
public class FSGroupView extends LinearLayout {

    /**
     * Child views are created once in initViews. detailInfoView stays null in compact mode, so
     * every use of it must sit behind a compact check.
     */
    private FSSimplePriceView simplePriceView;
    private FSChartView chartView;
    private FSDetailInfoView detailInfoView;
    private IntStringCallback priceListener;
    private ViewMarker pageListener;
    private MyViewPager viewPager;

    private ResponseData quote;       //行情(报价)快照
    private ResponseData detailQuote; //行情详细数据
    private int watchState;//=0未加入自选,否则已加入自选
    private Button watchButton;      //加入、删除自选按钮

    private Context context;
    /**
     * initViews reads this to decide whether the detail panel exists, so it must be set before
     * initViews runs, as the two-argument constructor does.
     */
    private boolean compact = false;

    public FSGroupView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Choosing this constructor selects compact mode. compact is assigned after the field
     * initializer has run and before initViews, so no detail panel is built and the chart is alone
     * in its row.
     */
    public FSGroupView(Context context, byte tag) {
        super(context);
        compact = true;
        initViews(context);
    }

    public FSGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 功能:初始化,增加3个View:
     * FSSimplePriceView
     * FSChartView
     * DetailInfoView(非紧凑模式时)
     */
    private void initViews(Context context) {
        this.context = context;
        this.watchState = 0;
        // Vertical stacking puts the summary row above main_ll, which is added last.
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout main_ll = new LinearLayout(this.context);
        main_ll.setOrientation(LinearLayout.HORIZONTAL);
        // The line height from StringUtils plus 5 px gives the summary row its fixed height, and
        // the row below fills the rest.
        int sr = com.lorvoza.androidpad.utils.StringUtils.getLineHeight();

        simplePriceView = new FSSimplePriceView(this.context);
        LayoutParams lpPrice = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, sr + 5);
        this.addView(simplePriceView, lpPrice);

        chartView = new FSChartView(this.context);
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The chart and the detail panel split main_ll by weight, 3 against 10.
        params.weight = 3;
        main_ll.addView(chartView, params);

        if (!compact) {
            detailInfoView = new FSDetailInfoView(this.context);
            LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            params2.weight = 10;
            params2.setMargins(0, 0, 3, 3);
            main_ll.addView(detailInfoView, params2);
            // The back reference lets the detail panel reach this group's public methods.
            detailInfoView.setGroupView(this);
        }
        this.addView(main_ll);
        chartView.setGroupView(this);
    }

    /**
     * 功能:重置价格
     */
    public final void resetPrice() {
        // Does nothing if the summary view was never created.
        if (simplePriceView != null)
            simplePriceView.clear();
    }
    /**
     * 功能:设置自选股加入状态,并设置按钮文字
     * @param state 0:未加入自选; 其它:已加入自选;
     */
    public final void setWatchState(int state) {
        // The state is stored before the button check, so it is kept even when no button is
        // attached. The button text follows it only when a button exists.
        this.watchState = state;
        if (watchButton == null) {
            return;
        }
        if (this.watchState == 0) {
            watchButton.setText("加入自选");
        } else {
            watchButton.setText("删除自选");
        }
    }

    /**
     * 功能:将事件转发给监听者
     */
    public final void dispatchEvent(int tag, String str) {
        // Events are dropped silently when no listener has been registered.
        if (priceListener != null) {
            priceListener.onItemSelected(tag, str);
        }
    }
    /**
     * 功能:设置分时图数据,非紧凑模式下同时刷新右边行情数据显示区.
     * @param quote_        : 行情(报价)快照;
     * @param minData_      : 分时图;
     * @param detailQuote_  : 行情详细报价快照;
     * @param daysData_     : 多日图;
     */
    public final void updateQuotes(ResponseData quote_, ResponseData minData_, ResponseData detailQuote_, ResponseData daysData_) {
        // Both snapshots are kept in fields, and the chart receives them even when null. The
        // detail panel is refreshed only when both are present.
        quote = quote_;
        detailQuote = detailQuote_;
        chartView.setData(quote, minData_, detailQuote, daysData_); //设置页面的股票、分时图、多日图于数据,准备绘制.

        if (!compact && detailQuote != null && quote != null) {         //若有行情数据
            // Both responses are rewound before the indexed reads below.
            detailQuote.moveTo(0);     //回到第0个字段
            quote.moveTo(0);                  //回到第0个字段
            // True when quote field 7 is anything other than 2.
            boolean suspension = quote.getInt(7) != 2;   //停牌
            boolean fastQuote = quote.getInt(6) != 3;    //快速上市
            // Reference price for the colors below: each shown price is colored by comparing it
            // with this value.
            DecimalValue lastPrice = quote.getDecimal(1);  //昨收

            // 卖5到卖1
            DecimalValue bid5Price = detailQuote.getDecimal(28);
            // Raw counts are cut down by integer division by 100, which truncates: 1250 becomes
            // "12" and 99 becomes "0".
            String bid5Count = "" + (detailQuote.getInt(29) / 100);

            // A non-positive price shows as "--" in opaque white (0xFFFFFFFF) instead of a color
            // from priceColor. Every level below follows the same pattern.
            String bid5Text = (bid5Price.value > 0) ? bid5Price.toString() : "--";

            int bid5TextColor = (bid5Price.value > 0) ? SessionState.priceColor(lastPrice, bid5Price) : 0xFFFFFFFF;

            // The count colors of all ten levels come from the same calcValue(28) call,
            // independent of each level's own price.
            int bid5CountTextColor = SessionState.calcValue(28);

            DecimalValue bid4Price = detailQuote.getDecimal(26);

            String bid4Count = "" + (detailQuote.getInt(27) / 100);

            String bid4Text = (bid4Price.value > 0) ? bid4Price.toString() : "--";

            int bid4TextColor = (bid4Price.value > 0) ? SessionState.priceColor(lastPrice, bid4Price) : 0xFFFFFFFF;

            int bid4CountTextColor = SessionState.calcValue(28);

            DecimalValue bid3Price = detailQuote.getDecimal(24);

            String bid3Count = "" + (detailQuote.getInt(25) / 100);

            String bid3Text = (bid3Price.value > 0) ? bid3Price.toString() : "--";

            int bid3TextColor = (bid3Price.value > 0) ? SessionState.priceColor(lastPrice, bid3Price) : 0xFFFFFFFF;

            int bid3CountTextColor = SessionState.calcValue(28);

            DecimalValue bid2Price = detailQuote.getDecimal(22);

            String bid2Count = "" + (detailQuote.getInt(23) / 100);

            String bid2Text = (bid2Price.value > 0) ? bid2Price.toString() : "--";

            int bid2TextColor = (bid2Price.value > 0) ? SessionState.priceColor(lastPrice, bid2Price) : 0xFFFFFFFF;

            int bid2CountTextColor = SessionState.calcValue(28);

            DecimalValue bid1Price = detailQuote.getDecimal(20);

            String bid1Count = "" + (detailQuote.getInt(21) / 100);

            String bid1Text = (bid1Price.value > 0) ? bid1Price.toString() : "--";

            int bid1TextColor = (bid1Price.value > 0) ? SessionState.priceColor(lastPrice, bid1Price) : 0xFFFFFFFF;

            int bid1CountTextColor = SessionState.calcValue(28);

            // 买1到买5
            DecimalValue ask1Price = detailQuote.getDecimal(10);
            // detailQuote fields 10 to 19 hold the price/count pairs for these five levels, from
            // ask1 at 10/11 up to ask5 at 18/19. The five levels above use fields 20 to 29 in
            // descending order.
            String ask1Count = "" + (detailQuote.getInt(11) / 100);
            String ask1Text = (ask1Price.value > 0) ? ask1Price.toString() : "--";
            int ask1TextColor = (ask1Price.value > 0) ? SessionState.priceColor(lastPrice, ask1Price) : 0xFFFFFFFF;
            int ask1CountTextColor = SessionState.calcValue(28);

            DecimalValue ask2Price = detailQuote.getDecimal(12);
            String ask2Count = "" + (detailQuote.getInt(13) / 100);
            String ask2Text = (ask2Price.value > 0) ? ask2Price.toString() : "--";
            int ask2TextColor = (ask2Price.value > 0) ? SessionState.priceColor(lastPrice, ask2Price) : 0xFFFFFFFF;
            int ask2CountTextColor = SessionState.calcValue(28);

            DecimalValue ask3Price = detailQuote.getDecimal(14);
            String ask3Count = "" + (detailQuote.getInt(15) / 100);
            String ask3Text = (ask3Price.value > 0) ? ask3Price.toString() : "--";
            int ask3TextColor = (ask3Price.value > 0) ? SessionState.priceColor(lastPrice, ask3Price) : 0xFFFFFFFF;
            int ask3CountTextColor = SessionState.calcValue(28);

            DecimalValue ask4Price = detailQuote.getDecimal(16);
            String ask4Count = "" + (detailQuote.getInt(17) / 100);
            String ask4Text = (ask4Price.value > 0) ? ask4Price.toString() : "--";
            int ask4TextColor = (ask4Price.value > 0) ? SessionState.priceColor(lastPrice, ask4Price) : 0xFFFFFFFF;
            int ask4CountTextColor = SessionState.calcValue(28);

            DecimalValue ask5Price = detailQuote.getDecimal(18);
            String ask5Count = "" + (detailQuote.getInt(19) / 100);
            String ask5Text = (ask5Price.value > 0) ? ask5Price.toString() : "--";
            int ask5TextColor = (ask5Price.value > 0) ? SessionState.priceColor(lastPrice, ask5Price) : 0xFFFFFFFF;
            int ask5CountTextColor = SessionState.calcValue(28);

            // This value and downPrice0 come from detailQuote fields 0 and 5, while upPrice0 and
            // upValue0 come from quote fields 3 and 4. All four get the same "--" and white
            // fallback.
            DecimalValue lastPrice0 = detailQuote.getDecimal(0);
            String lastPriceText0 = (lastPrice0.value > 0) ? lastPrice0.toString()
                    : "--";
            int lastPriceTextColor0 = (lastPrice0.value > 0) ? SessionState.priceColor(lastPrice, lastPrice0)
                    : 0xFFFFFFFF;
            DecimalValue upPrice0 = quote.getDecimal(3);
            String upPriceText0 = (upPrice0.value > 0) ? upPrice0.toString()
                    : "--";
            int upPriceTextColor0 = (upPrice0.value > 0) ? SessionState.priceColor(lastPrice, upPrice0)
                    : 0xFFFFFFFF;
            DecimalValue upValue0 = quote.getDecimal(4);
            String upValueText0 = (upValue0.value > 0) ? upValue0.toString()
                    : "--";
            int upValueTextColor0 = (upValue0.value > 0) ? SessionState.priceColor(lastPrice, upValue0)
                    : 0xFFFFFFFF;
            DecimalValue downPrice0 = detailQuote.getDecimal(5);
            String downPriceText0 = (downPrice0.value > 0) ? downPrice0.toString()
                    : "--";
            int downPriceTextColor0 = (downPrice0.value > 0) ? SessionState.priceColor(lastPrice, downPrice0)
                    : 0xFFFFFFFF;

            // The text is quote field 1, the same value used as the color reference.
            String totalVolumeText0 = lastPrice.toString();
            // High and low use toString and get no "--" substitution. Both share one color.
            String highestPriceText0 = detailQuote.getDecimal(3).toString();
            int highLowTextColor0 = SessionState.calcValue(26); //最高、最低共用的颜色
            String lowestPriceText0 = detailQuote.getDecimal(4).toString();
            DecimalValue spdValue0 = detailQuote.getDecimal(7);
            String spdValueText0 = detailQuote.getDecimal(7).toString();
            // spdValue is colored against 100 rather than the reference price. Building the 100
            // with spdValue0's scale makes the comparison at matching precision.
            int spdValueTextColor0 = SessionState.priceColor(new DecimalValue(100, spdValue0.scale), spdValue0); //与同精度的100比较取色

            DecimalValue exchRate0 = detailQuote.getDecimal(6);
            String exchRateText0 = detailQuote.getDecimal(6).toString() + "%";
            // The turnover text gets a "%" suffix and is colored against zero.
            int exchRateTextColor0 = SessionState.priceColor(new DecimalValue(0), exchRate0);

            String additionText0 = detailQuote.getDecimal(8).toString();
            String volRatioText0 = detailQuote.getDecimal(9).toString();

            // The argument order must match updateDetail's parameters exactly. First come five
            // levels from the 28/29 pair downward, then five from the 10/11 pair upward, each as
            // text, color, count and count color. The quote figures follow. highLowTextColor0 is
            // passed twice, once for the high and once for the low.
            detailInfoView.updateDetail(suspension, fastQuote, bid5Text,
                    bid5TextColor, bid5Count, bid5CountTextColor, bid4Text,
                    bid4TextColor, bid4Count, bid4CountTextColor, bid3Text,
                    bid3TextColor, bid3Count, bid3CountTextColor, bid2Text,
                    bid2TextColor, bid2Count, bid2CountTextColor, bid1Text,
                    bid1TextColor, bid1Count, bid1CountTextColor, ask1Text,
                    ask1TextColor, ask1Count, ask1CountTextColor, ask2Text,
                    ask2TextColor, ask2Count, ask2CountTextColor, ask3Text,
                    ask3TextColor, ask3Count, ask3CountTextColor, ask4Text,
                    ask4TextColor, ask4Count, ask4CountTextColor, ask5Text,
                    ask5TextColor, ask5Count, ask5CountTextColor,
                    lastPriceText0, lastPriceTextColor0, upPriceText0,
                    upPriceTextColor0, upValueText0, upValueTextColor0,
                    downPriceText0, downPriceTextColor0, totalVolumeText0,
                    highestPriceText0, highLowTextColor0, lowestPriceText0,
                    highLowTextColor0, spdValueText0, spdValueTextColor0,
                    exchRateText0, exchRateTextColor0, additionText0,
                    volRatioText0);
        }
    }
    /**
     * 功能:设置事件监听
     */
    public final void setPriceListener(IntStringCallback priceListener) {
        // Only one listener is held: a new call replaces the old one, and null turns dispatching
        // off.
        this.priceListener = priceListener;
    }
    public final void setPageListener(ViewMarker pageListener) {
        this.pageListener = pageListener;
    }
    /**
     * Stored so that setPagingEnabled can reach the pager. Until it is set, that call has no
     * effect.
     */
    public final void setViewPager(MyViewPager vp) {
        viewPager = vp;
    }
    /**
     * 功能:调用simplePriceView来显示分时图价格信息
     */
    public final void updatePrice(String price, int priceColor, String change,
                                  int changeColor, String changeRate, int changeRateColor, String average,
                                  int averageColor, String totalVolume, int totalVolumeColor,
                                  String updateTime, String arp, int arpColor, String open, int openColor, String range, int rangeColor) {
        // Skipped silently if the summary view does not exist.
        if (simplePriceView != null)
            simplePriceView.setQuote(price, priceColor, change, changeColor, changeRate, changeRateColor, average,
                    averageColor, totalVolume, totalVolumeColor, updateTime, arp, arpColor, open, openColor, range, rangeColor);
    }
    /**
     * 功能:锁定或解锁ViewPager的分页功能
     */
    public final void setPagingEnabled(boolean enabled) {
        // Does nothing until setViewPager has supplied a pager.
        if (viewPager != null) {
            viewPager.setTouchLocked(enabled);
        }
    }
}
