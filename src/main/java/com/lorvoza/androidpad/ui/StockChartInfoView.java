/*
 * Shows one stock's quote screen as a pager of four pages (intraday, K-line, trade details, F10)
 * and drives the network requests behind it. Requests go out through the shared data access with a
 * type tag. onNetworkResponse parses the reply bytes and posts them as a Message whose what is the
 * tag plus 100. handleMessageResult branches on tags 0 (quote), 2 (market pair) and 3 (K-line),
 * plus 5 and 6 for watch-list changes. stockCode, lastCode, currentIndex and needRefresh are
 * shared with the listener classes, which call requestQuote and setCallback directly. Index and
 * special stocks lose the last two pages.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.client.request.ResponseListener;
import com.base.number.DecimalValue;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.RefreshScheduler;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.WatchList;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.views.FSGroupView;
import com.lorvoza.androidpad.ui.views.KLineItem;
import com.lorvoza.androidpad.ui.views.KXChartView;
import com.lorvoza.androidpad.ui.views.KXGroupView;
import com.lorvoza.androidpad.ui.views.KXInfoView;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.adapters.MyViewPager;
import com.lorvoza.androidpad.utils.adapters.ViewPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股行情图形信息
 */
public final class StockChartInfoView extends CommunicationView {
    /**
     * Code last applied to the page set. It starts empty and is the code that watch-list add and
     * remove act on.
     */
    private String lastCode;
    private String exchangeId;
    private String tradeDate;
    /**
     * True after setStockWithFlags, false after setStockCode.
     */
    private boolean isManual;
    /**
     * Separate listener object that forwards replies back into this view's onNetworkResponse.
     */
    private ResponseListener callback3 = new ChartDataCallback(this);
    private MyViewPager viewPager;
    /**
     * Live list behind the pager adapter. It holds four views, or two after updatePages drops
     * trade details and F10. PageChangeListener reads its size.
     */
    List pages;
    /**
     * Rebuilt from scratch on each K-line reply and handed to the K-line view.
     */
    private List fsDataRows;
    /**
     * Query strings built from the quote reply's fourth and fifth result sets, one per row id, and
     * passed to the quote header.
     */
    private List requestUrls;
    FSGroupView fsGroupView;
    private KXGroupView kxGroupView;
    TradeDetailsPage financeView;
    F10View f10View;
    private BasicInfoPage stockInfoPanel;
    /**
     * Set when a different code arrives. While it is set, K-line replies and some page loads
     * schedule a follow-up quote request 50 ms later.
     */
    boolean needRefresh;
    /**
     * Pager page last selected, 0 to 3, written by PageChangeListener and read by
     * refreshCurrentPage.
     */
    int currentIndex;
    private boolean isIndex;
    private boolean isSpecial;
    private String shortCode;
    private ViewPagerAdapter pagerAdapter;
    private CirclePageIndicator pageIndicator;
    private MessagePopup quoteHeader;
    private FrameLayout titleFrame;
    private FrameLayout comInfoGridFrame;
    /**
     * Bit 1 is set after a quote reply and bit 2 after a K-line reply; the only reset is in the
     * constructor.
     */
    private int loadedFlags;
    Context context3;
    String stockCode;

    /**
     * Posts a RefreshRunnable on the response handler to run 50 ms later, which calls
     * requestQuote.
     */
    private void scheduleRefresh() {
        responseHandler.postDelayed(new RefreshRunnable(this), 50);
    }

    /**
     * Builds the header, info panel and four pager pages, then sets the quote query. The stock
     * code comes from the label's code parameter when extras are present, and stays null
     * otherwise.
     */
    public StockChartInfoView(Context ctx, PageIntent dialogParams) {
        super(ctx, R.layout.stock_chart_info, dialogParams);
        context3 = ctx;

        viewPager = (MyViewPager) findView(R.id.ViewPager);
        titleFrame = (FrameLayout) getContentView().findViewById(R.id.TitleFrame);
        comInfoGridFrame = (FrameLayout) getContentView().findViewById(R.id.ComInfoGridFrame);

        // Setup quote header
        quoteHeader = new MessagePopup(ctx);
        titleFrame.addView(quoteHeader.getRootView());
        // The header's own request goes out only when no account name is known yet.
        if (SessionState.accountName == null || SessionState.accountName.isEmpty()) {
            SessionState.newDataAccess().enqueueRequest("tc_mfuncno=501&tc_sfuncno=16", (byte) 0,
                    quoteHeader, -1, true, false);
        }

        // requestQuery holds the label here only so the code parameter can be read out of it
        // before the reset below.
        if (dialogParams != null && dialogParams.extras != null) {
            requestQuery = dialogParams.label;
            stockCode = ResponseParser.getParam(requestQuery, "code");
        }

        // requestQuery is always reset to the quote query. requestQuote later swaps in the current
        // code with setParam.
        requestQuery = "tc_mfuncno=31000&tc_sfuncno=1&code=" + stockCode;
        stockInfoPanel = new BasicInfoPage(ctx, dialogParams);
        comInfoGridFrame.addView(stockInfoPanel.getRootView());
        RefreshScheduler.addListener(stockInfoPanel);
        fsGroupView = new FSGroupView(ctx);
        fsGroupView.setPriceListener(new FSGroupListener(this));
        fsGroupView.setPageListener(new GroupListener(this));
        // Measuring with zero (unspecified) specs gives the intraday view the measured size that
        // KXGroupListener later passes to the profile popup.
        fsGroupView.measure(0, 0);
        kxGroupView = new KXGroupView(ctx);
        kxGroupView.setListener(new KXGroupListener(this));
        financeView = new TradeDetailsPage(ctx);
        f10View = new F10View(ctx, stockCode);
        requestUrls = new ArrayList();
        fsDataRows = new ArrayList();

        // Page order matters: PageChangeListener and refreshCurrentPage treat index 0 as intraday,
        // 1 as K-line, 2 as trade details and 3 as F10.
        pages = new ArrayList();
        pages.add(fsGroupView);
        pages.add(kxGroupView);
        pages.add(financeView.getRootView());
        pages.add(f10View);
        pagerAdapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator = (CirclePageIndicator) findView(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
        // -1 as an ARGB colour int has all bits set, which is opaque white, for both fill and
        // stroke.
        pageIndicator.setFillColor(-1);
        pageIndicator.setStrokeColor(-1);
        pageIndicator.setPadding(0, 6, 0, 0);
        pageIndicator.setOnPageChangeListener(new PageChangeListener(this));
        fsGroupView.setViewPager(viewPager);
        kxGroupView.setViewPager(viewPager);
        isSpecial = false;
        // An empty lastCode makes the first updatePages see a change, and refreshIfShown does
        // nothing until a code has been shown.
        shortCode = lastCode = "";
        loadedFlags = 0;
        currentIndex = 0;
        isSpecial = false;
        isIndex = false;
        needRefresh = false;
    }

    /**
     * Runs only when stockCode differs from lastCode. It drops or restores the last two pages by
     * the special/index flags, resets the indicator to page 0 when the set changes, and sets
     * shortCode by cutting at the first dot. Example: 600000.1 gives 600000, while a code with no
     * dot, or one starting with a dot, is kept whole.
     */
    private void updatePages() {
        if (!lastCode.equals(stockCode)) {
            lastCode = stockCode;
            if (isSpecial || isIndex) {
                // The size checks make this repeatable: pages are removed only when all four are
                // present and added back only when exactly two remain.
                if (pages.size() == 4) {
                    // Removing index 3 before index 2 keeps index 2 pointing at the trade-details
                    // page during the second removal.
                    pages.remove(3);
                    pages.remove(2);
                    pagerAdapter.notifyDataSetChanged();
                    pageIndicator.invalidate();
                    pageIndicator.setCurrentItem(0);
                }
            } else if (pages.size() == 2) {
                pages.add(financeView.getRootView());
                pages.add(f10View);
                pagerAdapter.notifyDataSetChanged();
                pageIndicator.invalidate();
                pageIndicator.setCurrentItem(0);
            }

            int index = lastCode.indexOf('.');
            if (index > 0) {
                shortCode = lastCode.substring(0, index);
            } else {
                shortCode = lastCode;
            }
        }
    }

    /**
     * A code that fails the validity check is sent as a search pattern instead. Otherwise the
     * stored query gets the code swapped in and extra parameters appended. Both requests are
     * tagged 0, so either reply goes through the quote branch of handleMessageResult.
     */
    final void requestQuote() {
        if (!StringUtils.isValidCode(stockCode)) {
            var requestParams = "tc_mfuncno=31000&tc_sfuncno=10&type=2&pattern=" + stockCode;
            SessionState.newDataAccess().enqueueRequest(requestParams, (byte) 0, this, 0, true, false);
        } else {
            // 开启个股行情查询
            String params = ResponseParser.setParam(requestQuery, "code", stockCode);
            var settings = LocalDb.getSetting(20);
            if (ResponseParser.getBoolean(settings, "needDJ")) {
                params += "&addup=1";
            }

            // With needDJ on, the query ends like
            // ...&code=600000.1&addup=1&time=0&date=0&freq=2&maxvol=999999999.
            params += "&time=0&date=" + "0";
            params += "&freq=" + 2;
            params += "&maxvol=" + 999999999;
            SessionState.newDataAccess().enqueueRequest(params, (byte) 0, this, 0, true, false);
        }
    }

    /**
     * Requests K-line bars for the current code, tagged 3, and delivers the reply to the given
     * listener. The bar count is the shorter screen side divided by the chart's bar span: an 800
     * by 1280 screen with a span of 8 asks for 100 bars. Period and indicator come from static
     * state on the K-line views.
     */
    void setCallback(ResponseListener callback) {
        // 取的点数
        int param2 = SessionState.screenWidth <= SessionState.screenHeight ?
                SessionState.screenWidth : SessionState.screenHeight;
        // 开启个股K线查询
        String requestParams = "tc_mfuncno=31000&tc_sfuncno=2&code=";
        requestParams += stockCode;
        requestParams += "&date=0&direct=1";
        requestParams += "&type=" + KXInfoView.periodType;
        // 点数
        requestParams += "&count=" + param2 / KXChartView.barSpan;
        // 技术指标
        requestParams += "&techname=" + KXChartView.currentIndicator;
        SessionState.newDataAccess().enqueueRequest(requestParams, (byte) 0, callback, 3, true, false);
    }

    /**
     * Reloads only the visible page: the quote for page 0, the K-line for page 1, and trade
     * details for page 2, plus a delayed quote while a new code is pending. Page 3 gets nothing
     * here, so callers handle F10 themselves.
     */
    private void refreshCurrentPage() {
        if (currentIndex == 0) {
            requestQuote();
        } else if (currentIndex == 1) {
            setCallback(this);
        } else if (currentIndex == 2) {
            financeView.setStockCode(stockCode);
            if (needRefresh) {
                scheduleRefresh();
            }
        }
    }

    // Callbacks
    @Override
    protected void handleMessageResult(int messageType, Object data) {
        // Expects the parsed result-set array that onNetworkResponse posts; a null array is
        // ignored.
        ResponseData[] rows = (ResponseData[]) data;
        if (rows == null) {
            return;
        }

        if (messageType == 0) {
            // 行情数据回应
            if (rows[0].getRowCount() > 0) {
                if (!rows[0].isEmpty()) {
                    int index = 0;
                    exchangeId = rows[0].getString("exchid");
                    stockCode = rows[0].getString("code");
                    tradeDate = rows[0].getString(index);

                    // Column 6 equal to 3 marks a special stock and column 7 equal to 2 an index;
                    // either flag trims the pager to two pages in updatePages.
                    isSpecial = rows[0].getInt(6) == 3;
                    isIndex = rows[0].getInt(7) == 2;
                    stockCode += "." + exchangeId;
                }
            }

            ResponseData indexRow = null;
            ResponseData stockRow = null;
            ResponseData chartRow = null;
            ResponseData quotesRow = null;
            int resultCount = rows.length;
            // Result sets with errors are nulled in place. Sets 0 to 2 go to the intraday view.
            // Set 3 is passed on as quotes when its function name is hq.fs, and otherwise read as
            // an id list like set 4.
            requestUrls.clear();

            String prefix;
            for (int i = 0; i < resultCount; ++i) {
                if (rows[i].hasError()) {
                    rows[i] = null;
                } else {
                    rows[i].isEmpty();
                    if (i == 0) {
                        indexRow = rows[i];
                    } else if (i == 1) {
                        stockRow = rows[i];
                    } else if (i == 2) {
                        chartRow = rows[i];
                    } else if (i == 3) {
                        if ("hq.fs".equals(rows[i].getFunctionName())) {
                            quotesRow = rows[i];
                        } else if (!rows[i].isEmpty()) {
                            int count = rows[i].getRowCount();
                            if (count > 0) {
                                // Each row's id becomes one query: a shared prefix carrying the
                                // stock code, exchange and tradeDate, plus that id. Two rows give
                                // two entries.
                                prefix = "tc_mfuncno=504&tc_sfuncno=11&lmdm=xxld&stkcode=";
                                prefix += stockCode;
                                prefix += "&market=";
                                prefix += exchangeId;
                                prefix += "&date=";
                                prefix += tradeDate;
                                prefix += "&id=";
                                for (int j = 0; j < count; ++j) {
                                    rows[i].moveTo(j);
                                    requestUrls.add(prefix + rows[i].getString("id"));
                                }
                            }
                        }
                    } else if (i == 4) {
                        if (!rows[i].isEmpty()) {
                            int count = rows[i].getRowCount();
                            if (count > 0) {
                                prefix = "tc_mfuncno=504&tc_sfuncno=11&lmdm=xxld&stkcode=";
                                prefix += stockCode;
                                prefix += "&market=";
                                prefix += exchangeId;
                                prefix += "&date=";
                                prefix += tradeDate;
                                prefix += "&id=";
                                for (int k = 0; k < count; ++k) {
                                    rows[i].moveTo(k);
                                    requestUrls.add(prefix + rows[i].getString("id"));
                                }
                            }
                        }
                    }
                }
            }

            // Update
            updatePages();
            // Runs after the loop, so the page set follows the code and flags just read from this
            // reply.
            quoteHeader.setMessages(stockCode, requestUrls);
            // The follow-up request for a pair of codes is tagged 2 and handled by the two-row
            // branch below; special stocks ask for a different pair.
            if (isSpecial) {
                SessionState.newDataAccess().enqueueRequest("tc_mfuncno=31000&tc_sfuncno=4&code=100100.3|000001.2&count=2&field=11|16|18", (byte) 0, this, 2, true, false);
            } else {
                SessionState.newDataAccess().enqueueRequest("tc_mfuncno=31000&tc_sfuncno=4&code=000001.2|399001.1&count=2&field=11|16|18", (byte) 0, this, 2, true, false);
            }
            fsGroupView.updateQuotes(indexRow, stockRow, chartRow, quotesRow);
            loadedFlags |= 1;
        } else if (messageType == 1) {
            rows[0].moveTo(0);
        } else if (messageType == 2) {
            // Market overview
            if (rows[0].getRowCount() == 2) {
                rows[0].moveTo(0);
                DecimalValue price1 = rows[0].getDecimal(0);
                DecimalValue price2 = rows[0].getDecimal(1);
                if (price2.value > 0) {
                    price2.toString();
                    SessionState.priceColor(price1, price2);
                }
                rows[0].getDecimal(2).toShortString();
                SessionState.calcValue(28);

                rows[0].moveTo(1);
                price1 = rows[0].getDecimal(0);
                price2 = rows[0].getDecimal(1);
                if (price2.value > 0) {
                    price2.toString();
                    SessionState.priceColor(price1, price2);
                }
                rows[0].getDecimal(2).toShortString();
                SessionState.calcValue(28);
            }
        } else if (messageType == 3) {
            // K线
            fsDataRows.clear();
            // An exception stops the loop but keeps the items already built, which are still
            // handed to the view below.
            try {
                int rowCount = rows[1].getRowCount();
                int fieldCount = rows[1].getColumnCount() - 14;

                for (int i = 0; i < rowCount; ++i) {
                    rows[1].moveTo(i);
                    int fields[] = null;
                    if (fieldCount > 0) {
                        fields = new int[fieldCount];
                        for (int j = 0; j < fieldCount; ++j) {
                            fields[j] = rows[1].getInt(j + 14);
                        }
                    }

                    KLineItem item = new KLineItem(rows[1].getInt(0), rows[1].getInt(2),
                            rows[1].getInt(3), rows[1].getInt(4), rows[1].getInt(5), rows[1].getInt(6),
                            rows[1].getInt(7), rows[1].getInt(8),
                            rows[1].getInt(13), rows[1].getInt(12), rows[1].getInt(11), fields);
                    fsDataRows.add(item);
                }
            } catch (Exception e) {
            }

            kxGroupView.setItems(fsDataRows);
            loadedFlags |= 2;
            if (needRefresh) {
                scheduleRefresh();
            }
        } else if (messageType == 4) {
        } else if (messageType == 5) {
            // 常规添加
            rows[0].moveTo(0);
            if (rows[0].getString("result").equals("1")) {
                WatchList.getInstance(context).addCode(lastCode);
                showToast(context.getResources().getString(R.string.stock_add_success));
                fsGroupView.setWatchState(1);
            } else {
                showToast(rows[0].getString("message"));
            }
        } else if (messageType == 6) {
            // 常规删除
            rows[0].moveTo(0);
            if (rows[0].getString("result").equals("1")) {
                WatchList.getInstance(context).removeCode(lastCode);
                showToast(context.getResources().getString(R.string.stock_del_success));
                fsGroupView.setWatchState(0);
            } else {
                showToast(rows[0].getString("message"));
            }
        }
    }

    @Override
    protected void onResponseData(ResponseData result, boolean cached) {
    }

    /**
     * Sets the index and special flags before loadStock, so its updatePages call trims or restores
     * pages for this code.
     */
    public void setStockWithFlags(String code, boolean isIndex, boolean isSpecial) {
        this.isIndex = isIndex;
        this.isSpecial = isSpecial;
        this.isManual = true;
        loadStock(code);
    }

    @Override
    public synchronized void onNetworkResponse(byte[] data, boolean cached, int messageType) {
        if (cached) {
            var pageParams = new PageParams();
            pageParams.reset();
            pageParams.setTotal(0);
            pageParams.setIndex(0);
            pageParams.setPage(R.string.error);
            pageParams.setKeyword(ResponseParser.toText(data));
            pageParams.setEnabled(false);
            ((BasicActivity) context).sendPageParams(pageParams);
            return;
        }

        ResponseData[] rows = ResponseData.parse(data);
        if (rows[0].hasError()) {
            var pageParams = new PageParams();
            pageParams.reset();
            pageParams.setTotal(0);
            pageParams.setIndex(0);
            pageParams.setPage(R.string.error);
            pageParams.setKeyword(rows[0].getErrorMessage());
            pageParams.setEnabled(false);
            ((BasicActivity) context).sendPageParams(pageParams);
        } else {
            Message message = new Message();
            message.what = messageType + 100;
            message.obj = rows;
            responseHandler.sendMessage(message);
        }
    }

    /**
     * Marks needRefresh only when the code changes, and moves the indicator to page 0. On the F10
     * page it refreshes F10 directly and queues a quote if the code changed; on other pages
     * refreshCurrentPage picks the request. It does not call updatePages, so the page set changes
     * only when a later quote reply arrives.
     */
    public void setStockCode(String code) {
        if ((stockCode == null) || (!stockCode.equals(code))) {
            needRefresh = true;
        }
        stockCode = code;
        isManual = false;
        pageIndicator.setCurrentItem(0);
        if (currentIndex == 3) {
            if (needRefresh) {
                scheduleRefresh();
            }

            f10View.setStockCode(stockCode);
        } else {
            refreshCurrentPage();
        }
        if (stockInfoPanel != null) {
            stockInfoPanel.loadStock(code, isIndex);
        }
    }

    /**
     * Does the same reload as setStockCode, but without moving to page 0 or touching isManual. It
     * then updates the page set at once using the current flags.
     */
    public void loadStock(String code) {
        if ((stockCode == null) || (!stockCode.equals(code))) {
            needRefresh = true;
        }
        stockCode = code;
        if (currentIndex == 3) {
            f10View.setStockCode(stockCode);
            if (needRefresh) {
                scheduleRefresh();
            }
        } else {
            refreshCurrentPage();
        }

        if (stockInfoPanel != null) {
            stockInfoPanel.loadStock(code, isIndex);
        }

        updatePages();
    }

    /**
     * Does nothing until updatePages has applied a code. Otherwise it clears needRefresh, so
     * refreshCurrentPage does not queue an extra quote.
     */
    public void refreshIfShown() {
        if (lastCode.length() > 0) {
            needRefresh = false;
            refreshCurrentPage();
        }
    }

    /**
     * Hides the quote header frame and reloads the info panel.
     */
    public void hideTitle() {
        titleFrame.setVisibility(View.GONE);
        stockInfoPanel.reload();
    }

    /**
     * The stock's info panel, registered with this view, leaves the refresh manager with it.
     */
    public void release() {
        RefreshScheduler.removeListener(stockInfoPanel);
    }
}
