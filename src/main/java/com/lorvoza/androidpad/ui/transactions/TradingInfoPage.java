/*
 * Shows a stock's five-level order book and an intraday chart on a two-page ViewPager, and reports
 * the prices the user taps. setStockCode stores the code, restarts the request and adds this page
 * to RefreshScheduler. getRequestData builds the request from stockCode, and handleResponse wraps
 * the raw bytes for onResponseData. onResponseData splits the reply into basic, minute and depth
 * parts, feeds the chart and rebuilds ten quote rows. A tap on a quote row, the max-price header
 * or the min-price footer passes a price string to every PriceSelectionListener added by
 * addListener, while setPriceTexts fills the header and footer.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.RefreshScheduler;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.model.StockQuote;
import com.lorvoza.androidpad.ui.views.FSChartView;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.adapters.BuySaleAdapter;
import com.lorvoza.androidpad.utils.adapters.ViewPagerAdapter2;
import com.lorvoza.androidpad.utils.parser.QuoteRows;
import com.base.number.DecimalValue;
import com.base.protocol.ResponseData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TradingInfoPage extends CommunicationView implements ViewPager
                                                                .OnPageChangeListener,
                                                                    AdapterView.OnItemClickListener
{

    public TradingInfoPage(Context context, PageIntent intent) {
        super(context, R.layout.stock_trading_info, intent);
        listeners = new ArrayList();
        lastStockCode = "";
        infoPager = (ViewPager)getContentView().findViewById(R.id.InfoViewPager);
        circlesFrame = (LinearLayout)getContentView().findViewById(R.id.CirclesFrame);
        quoteList = new ListView(context);
        quoteRows = new ArrayList();
        quoteList.setCacheColorHint(0);
        quoteList.setOnItemClickListener(this);
        // The header takes list position 0 and the footer follows the quote rows, so a row tapped
        // at position p is quoteRows index p - 1.
        quoteList.addHeaderView(buildPriceHeader(true));
        quoteList.addFooterView(buildPriceHeader(false));
        // Placeholder rows are shown until a depth reply arrives.
        quoteRows = QuoteRows.placeholderRows();
        // The text size is divided by SessionState.fontScale, e.g. 18 at a scale of 1.2 gives 15.
        quoteAdapter = new BuySaleAdapter(context, quoteRows, 18.0F / SessionState.fontScale, "cn");
        quoteList.setAdapter(quoteAdapter);
        chartView = new FSChartView(context);
        // Page 0 is the quote list and page 1 is the chart; the indicator is drawn for these two
        // pages.
        List pages = new ArrayList();
        pages.add(quoteList);
        pages.add(chartView);
        StringUtils.drawCircles(context, 0, 2, circlesFrame);
        ViewPagerAdapter2 adapter = new ViewPagerAdapter2(pages);
        infoPager.setAdapter(adapter);
        infoPager.setOnPageChangeListener(this);
    }

    // true 生成最高价表头，false 生成最低价表尾
    private RelativeLayout buildPriceHeader(boolean min) {
        RelativeLayout layout = new RelativeLayout(context);
        TextView titleText = new TextView(context);
        if (min)
            titleText.setText(context.getString(R.string.max_price));
        else
            titleText.setText(context.getString(R.string.min_price));
        titleText.setTextColor(-1);
        titleText.setPadding(5, 0, 0, 0);
        titleText.setTextSize(22.0F / SessionState.fontScale);
        titleText.setTypeface(null, 1);
        android.widget.RelativeLayout.LayoutParams params =
            new android.widget.RelativeLayout.LayoutParams(-1, -2);
        // Rule 9 is RelativeLayout.ALIGN_PARENT_LEFT and rule 13 below is CENTER_IN_PARENT; -1 is
        // RelativeLayout.TRUE, and the -1, -2 sizes are MATCH_PARENT and WRAP_CONTENT.
        params.addRule(9, -1);
        layout.addView(titleText, params);
        // The true branch creates maxPriceText and the false branch creates minPriceText, so the
        // constructor's two calls make both before setPriceTexts can use them.
        if (min) {
            maxPriceText = new TextView(context);
            maxPriceText.setTextColor(-65536);
            maxPriceText.setTextSize(22.0F / SessionState.fontScale);
            maxPriceText.setTypeface(null, 1);
            maxPriceText.setGravity(1);
            params = new android.widget.RelativeLayout.LayoutParams(-1, -2);
            params.addRule(13, -1);
            layout.addView(maxPriceText, params);
            // The whole header row is clickable and forwards whatever maxPriceText shows at the
            // moment it is tapped.
            layout.setOnClickListener(new MaxPriceClickListener(this));
        } else {
            minPriceText = new TextView(context);
            minPriceText.setTextColor(-16711936);
            minPriceText.setTextSize(22.0F / SessionState.fontScale);
            minPriceText.setTypeface(null, 1);
            minPriceText.setGravity(1);
            params = new android.widget.RelativeLayout.LayoutParams(-1, -2);
            params.addRule(13, -1);
            layout.addView(minPriceText, params);
            layout.setOnClickListener(new MinPriceClickListener(this));
        }
        return layout;
    }

    @Override
    public Object getRequestData() {
        String params;
        // Locks on the String object that stockCode currently refers to, so stockCode must be
        // non-null, which means setStockCode has to run first.
        synchronized (stockCode) {
            lastStockCode.equals(stockCode);
            // A non-numeric code is sent as a search pattern (sfuncno=10). Only a numeric code
            // builds the quote request and stores it in requestQuery.
            if (!StringUtils.isValidCode(stockCode)) {
                params = "tc_mfuncno=31000&tc_sfuncno=10&type=2&pattern=" + stockCode;
            } else {
                // For code 600000 the request becomes
                // "tc_mfuncno=31000&tc_sfuncno=1&code=600000&time=0&date=0&freq=2&maxvol=999999999";
                // only the part up to the code is kept in requestQuery.
                StringBuilder builder = new StringBuilder("tc_mfuncno=31000&tc_sfuncno=1&code=");
                builder.append(stockCode);
                requestQuery = builder.toString();
                params = (new StringBuilder(String.valueOf(requestQuery))).append(
                        "&time=").append("0").toString();
                params = (new StringBuilder(String.valueOf(params))).append(
                        "&date=").append("0").append("&").toString();
                params = (new StringBuilder(String.valueOf(params))).append(
                        "freq=").append("2").toString();
                params = (new StringBuilder(String.valueOf(params))).append(
                        "&maxvol=").append("999999999").toString();
            }
            // Remembers the code just requested, on both branches.
            lastStockCode = stockCode;
        }
        return params;
    }

    @Override
    protected void onResponseData(ResponseData result, boolean fromCache) {
        // Parses the inherited responseData into sub-replies; index 0 is taken as the basic data,
        // 1 as the minute data and 2 as the depth data.
        ResponseData responses[] = ResponseData.parse(responseData);
        ResponseData depthRsp  = null;
        ResponseData minuteRsp = null;
        ResponseData basicRsp  = null;
        // If the first reply fails, the else branch below resets the list. Otherwise any erroring
        // sub-reply is set to null, its variable stays null, and chartView.setData receives it
        // that way.
        if (!responses[0].hasError()) {
            for (int i = 0; i < responses.length; i++) {
                if (responses[i].hasError()) {
                    responses[i] = null;
                    continue;
                }
                responses[i].isAfterLast();
                if (i == 0)
                    basicRsp = responses[i];
                else
                if (i == 1)
                    minuteRsp = responses[i];
                else
                if (i == 2)
                    depthRsp = responses[i];
            }

            // basicRsp is non-null here because responses[0] passed the error check; its column 9
            // supplies the name shown in the chart title as name(code).
            stockName = basicRsp.getString(9);
            chartView.setTitle((new StringBuilder(String.valueOf(stockName)).append("(")
                    .append(stockCode).append(")").toString()));
            chartView.setData(basicRsp, minuteRsp, depthRsp, null);
            // Without depth data the chart is still updated, but the quote list falls back to
            // placeholder rows.
            if (depthRsp == null) {
                quoteRows = QuoteRows.placeholderRows();
                quoteAdapter.setItems(quoteRows);
                quoteAdapter.notifyDataSetChanged();
                return;
            }
            // Depth columns alternate price and volume: columns 10 to 19 hold the five bid levels
            // and columns 20 to 29 the five ask levels.
            DecimalValue buyPrice1 = depthRsp.getDecimal(10);
            // Integer division by 100 drops the remainder, e.g. 12345 becomes 123.
            int buyVol1 = depthRsp.getInt(11) / 100;
            DecimalValue buyPrice2 = depthRsp.getDecimal(12);
            int buyVol2 = depthRsp.getInt(13) / 100;
            DecimalValue buyPrice3 = depthRsp.getDecimal(14);
            int buyVol3 = depthRsp.getInt(15) / 100;
            DecimalValue buyPrice4 = depthRsp.getDecimal(16);
            int buyVol4 = depthRsp.getInt(17) / 100;
            DecimalValue buyPrice5 = depthRsp.getDecimal(18);
            int buyVol5 = depthRsp.getInt(19) / 100;
            DecimalValue salePrice1 = depthRsp.getDecimal(20);
            int saleVol1 = depthRsp.getInt(21) / 100;
            DecimalValue salePrice2 = depthRsp.getDecimal(22);
            int saleVol2 = depthRsp.getInt(23) / 100;
            DecimalValue salePrice3 = depthRsp.getDecimal(24);
            int saleVol3 = depthRsp.getInt(25) / 100;
            DecimalValue salePrice4 = depthRsp.getDecimal(26);
            int saleVol4 = depthRsp.getInt(27) / 100;
            DecimalValue salePrice5 = depthRsp.getDecimal(28);
            int saleVol5 = depthRsp.getInt(29) / 100;
            // Column 1 of the basic reply is passed to every StockQuote as the reference price.
            String preClosePrice = basicRsp.getDecimal(1).toString();
            quoteRows.clear();
            // A price whose value is zero or below is shown as "--". Rows run from sell five down
            // to sell one and then from buy one to buy five, so index 0 is sell five and index 9
            // is buy five.
            StockQuote sale5 = new StockQuote(salePrice5.value > 0 ? salePrice5.toString()
                    : "--", preClosePrice, "卖五:", String.valueOf(saleVol5));
            quoteRows.add(sale5);
            StockQuote sale4 = new StockQuote(salePrice4.value > 0 ? salePrice4.toString()
                    : "--", preClosePrice, "卖四:", String.valueOf(saleVol4));
            quoteRows.add(sale4);
            StockQuote sale3 = new StockQuote(salePrice3.value > 0 ? salePrice3.toString()
                    : "--", preClosePrice, "卖三:", String.valueOf(saleVol3));
            quoteRows.add(sale3);
            StockQuote sale2 = new StockQuote(salePrice2.value > 0 ? salePrice2.toString()
                    : "--", preClosePrice, "卖二:", String.valueOf(saleVol2));
            quoteRows.add(sale2);
            StockQuote sale1 = new StockQuote(salePrice1.value > 0 ? salePrice1.toString()
                    : "--", preClosePrice, "卖一:", String.valueOf(saleVol1));
            quoteRows.add(sale1);
            StockQuote buy1 = new StockQuote(buyPrice1.value > 0 ? buyPrice1.toString()
                    : "--", preClosePrice, "买一:", String.valueOf(buyVol1));
            quoteRows.add(buy1);
            StockQuote buy2 = new StockQuote(buyPrice2.value > 0 ? buyPrice2.toString()
                    : "--", preClosePrice, "买二:", String.valueOf(buyVol2));
            quoteRows.add(buy2);
            StockQuote buy3 = new StockQuote(buyPrice3.value > 0 ? buyPrice3.toString()
                    : "--", preClosePrice, "买三:", String.valueOf(buyVol3));
            quoteRows.add(buy3);
            StockQuote buy4 = new StockQuote(buyPrice4.value > 0 ? buyPrice4.toString()
                    : "--", preClosePrice, "买四:", String.valueOf(buyVol4));
            quoteRows.add(buy4);
            StockQuote buy5 = new StockQuote(buyPrice5.value > 0 ? buyPrice5.toString()
                    : "--", preClosePrice, "买五:", String.valueOf(buyVol5));
            quoteRows.add(buy5);
            quoteAdapter.setItems(quoteRows);
            quoteAdapter.notifyDataSetChanged();
        } else {
            // On failure the list gets a new adapter over placeholder rows instead of reusing
            // quoteAdapter, and the page is removed from RefreshScheduler.
            quoteRows = QuoteRows.placeholderRows();
            quoteAdapter = new BuySaleAdapter(context, quoteRows, 18.0F / SessionState.fontScale, "cn");
            quoteList.setAdapter(quoteAdapter);
            RefreshScheduler.getInstance().removeListener(this);
        }
    }

    /**
     * Listeners are kept in an ArrayList and called in insertion order, so adding the same one
     * twice means it is called twice.
     */
    public final void addListener(PriceSelectionListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void handleResponse(byte response[], boolean fromCache) {
        // Wraps the raw bytes in a ResponseData before handing them to onResponseData.
        ResponseData data = new ResponseData(response);
        onResponseData(data, fromCache);
    }

    @Override
    public void onBeforeResponse() {
        // Removes this page from RefreshScheduler; setStockCode with a non-empty code adds it
        // again.
        RefreshScheduler.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int pos, long id) {
        // pos - 1 skips the header, so the first quote row, sell five at position 1, reads
        // quoteRows index 0, and its value string goes to every listener.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
            ((PriceSelectionListener)iterator.next()).onPriceSelected(
                    ((StockQuote)quoteRows.get(pos - 1)).value);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public void onPageSelected(int i) {
        StringUtils.drawCircles(context, i, 2, circlesFrame);
    }

    public void setPriceTexts(String max, String min) {
        // A null argument leaves that text unchanged, so either price can be updated on its own.
        if (max != null)
            maxPriceText.setText(max);
        if (min != null)
            minPriceText.setText(min);
    }

    /**
     * The stored name is replaced by column 9 of the next successful basic reply.
     */
    public final void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public final void setStockCode(String stockCode) {
        this.stockCode = stockCode;
        // An empty code is stored but starts no request, while a null code makes length() throw
        // NullPointerException.
        if (stockCode.length() > 0) {
            hideProgress();
            restartRequest();
            RefreshScheduler.getInstance().addListener(this);
        }
    }

     /**
      * Package-private so that the price click listeners can read the current text at click time.
      */
     TextView maxPriceText;
     TextView minPriceText;
     /**
      * Package-private list of PriceSelectionListener, filled by addListener and read by both
      * price click listeners.
      */
     List listeners;
    /**
     * Rows behind quoteAdapter: ten quotes after a depth reply, placeholders otherwise.
     */
    private List quoteRows;
    private LinearLayout circlesFrame;
    private BuySaleAdapter quoteAdapter;
    private FSChartView chartView;
    private String stockCode;
    private String stockName;
    /**
     * Code used by the last request that getRequestData built.
     */
    private String lastStockCode;
    private ListView quoteList;
    private ViewPager infoPager;
}
