/*
 * Hosts a two-pane trading screen: a menu list on the left, a right frame for side panels, and a
 * pager of operation pages. The constructor reads the jlc and xjzl flags from the intent extras.
 * buildOperations then splits the config node for the intent kind into menu items (labels starting
 * with opt?), side-panel items, and two panels created at once. onPostResult later builds one
 * pager page per menu item into pageViews, so list row i and pager page i always match.
 * onItemClick and onPageSelected keep list, pager and currentIndex in step, and hand the input
 * popup's callback to certain pages.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.base.protocol.ResponseData;
import com.base.task.timer.DelayTimer;
import com.base.task.timer.DelayTimerListener;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.ViewFactory;
import com.lorvoza.androidpad.component.BaseView;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.popup.InputCallback;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.financialmgr.AutoCytcEntryPage;
import com.lorvoza.androidpad.ui.financialmgr.BankBalancePage;
import com.lorvoza.androidpad.ui.financialmgr.BankStockTransferPage;
import com.lorvoza.androidpad.ui.financialmgr.BuyView;
import com.lorvoza.androidpad.ui.financialmgr.CommissionApplyPage;
import com.lorvoza.androidpad.ui.financialmgr.DefaultMarginView;
import com.lorvoza.androidpad.ui.financialmgr.DividendSettingPage;
import com.lorvoza.androidpad.ui.financialmgr.FundOpenAccountForm;
import com.lorvoza.androidpad.ui.financialmgr.FundOpenSubmitPanel;
import com.lorvoza.androidpad.ui.financialmgr.FundPagerPanel;
import com.lorvoza.androidpad.ui.financialmgr.FundPurchasePage;
import com.lorvoza.androidpad.ui.financialmgr.FundRedemptionPage;
import com.lorvoza.androidpad.ui.financialmgr.FundTerminatePage;
import com.lorvoza.androidpad.ui.financialmgr.FundTradePage;
import com.lorvoza.androidpad.ui.financialmgr.FundTransferPage;
import com.lorvoza.androidpad.ui.financialmgr.FundsTransferPage;
import com.lorvoza.androidpad.ui.financialmgr.MarginAutoPayView;
import com.lorvoza.androidpad.ui.financialmgr.MarginRepayView;
import com.lorvoza.androidpad.ui.financialmgr.MarginTradeBase;
import com.lorvoza.androidpad.ui.financialmgr.OrderListener;
import com.lorvoza.androidpad.ui.financialmgr.FundPageBase;
import com.lorvoza.androidpad.ui.financialmgr.ParticipateAmountPage;
import com.lorvoza.androidpad.ui.financialmgr.ProductInfoView;
import com.lorvoza.androidpad.ui.financialmgr.ReserveAmountPage;
import com.lorvoza.androidpad.ui.financialmgr.SelectedFundPage;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.adapters.MenuAdapter;
import com.lorvoza.androidpad.utils.adapters.MyViewPager;
import com.lorvoza.androidpad.utils.adapters.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TransactionOperation extends CommunicationView implements
        ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, DelayTimerListener,
        InputCallback, OrderListener {

    private ListView operList;
    private MyViewPager operPager;
    private List operationPages;
    private MenuAdapter operListAdapter;
    private LinearLayout leftFrame;
    private LinearLayout rightFrame;
    /**
     * Config entries whose label starts with opt?; one list row each and, after onPostResult, one
     * pager page each at the same index.
     */
    private List operationItems;
    /**
     * Filled only by onPostResult; the index-based methods below need an entry at the index they
     * use.
     */
    private List pageViews;
    private int currentIndex;
    /**
     * Both indexes follow the selected page; lastIndex is what onPageSelected uses to refresh the
     * page being left.
     */
    private int lastIndex;
    /**
     * Side-frame views: the panels created in buildOperations, replaced wholesale by showPages.
     */
    private List pageComponents;
    /**
     * Last panel put in the right frame; pages built by onPostResult use it as their parent view.
     */
    private CommunicationView currentPanel;
    /**
     * Entries for the side panel: jlccp and zndt_cx when jlc is present, otherwise of_wdjj and
     * jlccp, plus a built xjzl entry when xjzl is present.
     */
    private List visibleItems;
    private FundPagerPanel sidePanelAdapter;
    private boolean hasJlcParam;
    private boolean hasXjzlParam;

    public TransactionOperation(Context context, PageIntent intent) {
        super(context, R.layout.transaction_operation, intent);
        pageViews = new ArrayList();
        pageComponents = new ArrayList();
        currentIndex = 0;
        lastIndex = 0;
        hasJlcParam = false;
        hasXjzlParam = false;
        leftFrame = (LinearLayout) getContentView().findViewById(R.id.LeftFrame);
        rightFrame = (LinearLayout) getContentView().findViewById(R.id.RightFrame);
        operList = (ListView) getContentView().findViewById(R.id.OperList);
        operPager = (MyViewPager) getContentView().findViewById(R.id.OperPager);
        rightFrame.setBackgroundResource(R.drawable.graybg);
        // Only whether jlc and xjzl are present matters; their values are never read.
        if (intent.extras != null) {
            if (intent.extras.getString("jlc") != null) {
                hasJlcParam = true;
            }
            if (intent.extras.getString("xjzl") != null) {
                hasXjzlParam = true;
            }
        }
        // Runs before the adapter is made, since it creates operationItems.
        buildOperations(intent.kind);
        operList.setBackgroundColor(Color.argb(250, 38, 35, 25));
        operList.setCacheColorHint(0);
        operListAdapter = new MenuAdapter(context, operationItems, "title", true);
        operListAdapter.setSelectedPosition(0);
        operList.setAdapter(operListAdapter);
        operList.setOnItemClickListener(this);
        // This view stays the popup callback until onPageSelected hands it to one of the listed
        // page types.
        InputPopup.getInstance().setCallback(this);
    }

    private void buildOperations(int kind) {
        operationItems = new ArrayList();
        operationPages = new ArrayList();
        visibleItems = new ArrayList();
        pageComponents.clear();
        // With kind 0 the config is not read, so the loop does nothing and only the xjzl entry can
        // be added.
        if (kind != 0) {
            operationPages = StringUtils.toMapList(SessionState.networkConfig.findNode(kind));
        }
        for (int i = 0; i < operationPages.size(); i++) {
            PageIntent opsIntent = (PageIntent) ((Map) operationPages.get(i)).get("intent");
            // Only opt? entries become menu items, and each gets a new extras Bundle that replaces
            // any it had.
            boolean isOpt = opsIntent.label.startsWith("opt?");
            if (isOpt) {
                Bundle bundle = new Bundle();
                // wtcd gets p=rzrq only under kind 933.
                if (opsIntent.key.equals("wtcd") && kind == 933) {
                    bundle.putString("p", "rzrq");
                }
                if (hasJlcParam) {
                    bundle.putString("jlc", "1");
                }
                if (hasXjzlParam) {
                    bundle.putString("xjzl", "1");
                }
                opsIntent.extras = bundle;
                operationItems.add((Map) operationPages.get(i));
            }
            // These two keys are built at once, added to the right frame, and started loading when
            // they are CommunicationViews; when both are, the later one becomes currentPanel.
            if (opsIntent.key.equals("jtlcp") || opsIntent.key.equals("jsf_cxzhzj")) {
                BaseView baseView = ViewFactory.createView(opsIntent, context);
                pageComponents.add(baseView);
                rightFrame.addView(baseView.getRootView());
                if (baseView instanceof CommunicationView) {
                    CommunicationView panel = (CommunicationView) baseView;
                    panel.startLoading();
                    if (panel instanceof FundPageBase) {
                        if (opsIntent.key.equals("jtlcp")) {
                            ((FundPageBase) panel)
                                    .showActionButton(context.getString(R.string.buy));
                        } else if (opsIntent.key.equals("jsf_cxzhzj")) {
                            ((FundPageBase) panel)
                                    .showActionButton(context.getString(R.string.btn_1));
                        }
                    }
                    currentPanel = panel;
                }
            }
            // Separate from the opt? test, so one entry can be both a menu item and a side-panel
            // item.
            if (hasJlcParam) {
                if (opsIntent.key.equals("jlccp") || opsIntent.key.equals("zndt_cx")) {
                    visibleItems.add((Map) operationPages.get(i));
                }
            } else if (opsIntent.key.equals("of_wdjj") || opsIntent.key.equals("jlccp")) {
                visibleItems.add((Map) operationPages.get(i));
            }
        }
        if (hasXjzlParam) {
            // The xjzl entry is not taken from the config; it is built here with kind -1 and joins
            // visibleItems but not the menu.
            PageIntent xjzlIntent = new PageIntent("xjzl_info", -1, "现金增利", "");
            HashMap xjzlMap = new HashMap();
            xjzlMap.put("title", xjzlIntent.group);
            xjzlMap.put("intent", xjzlIntent);
            operationPages.add(xjzlMap);
            visibleItems.add(xjzlMap);
        }
        // Dropped once the lists are built; operationPages is not read outside this method.
        operationPages = null;
    }

    /**
     * The left pane keeps weight 1. -1 is MATCH_PARENT for both dimensions, so the larger weight
     * gets the smaller share: a rightWeight of 3 gives the right pane a quarter of the width.
     */
    public final void setPaneWeights(float rightWeight) {
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(-1, -1);
        leftParams.weight = 1.0F;
        leftFrame.setLayoutParams(leftParams);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(-1, -1);
        rightParams.weight = rightWeight;
        rightFrame.setLayoutParams(rightParams);
    }

    @Override
    public final void onRefreshSignal(int signal) {
        // Only signal -1 is handled, by posting message 5 to the UI handler; other signals are
        // ignored.
        if (signal == -1) {
            uiHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Moves list and pager to index, then passes text to that page's onText2.
     */
    public final void showPageWithText(int index, String text) {
        operListAdapter.setSelectedPosition(index);
        if (operPager != null) {
            operPager.setCurrentItem(index);
        }
        BaseView baseView = (BaseView) pageViews.get(index);
        baseView.onText2(text);
    }

    @Override
    protected final void onResponseData(ResponseData data, boolean isSecure) {
    }

    /**
     * Adds the panel's root beside whatever the right frame already holds, and makes it the parent
     * for pages onPostResult builds later.
     */
    public final void setCurrentPanel(CommunicationView panel) {
        currentPanel = panel;
        rightFrame.addView(panel.getRootView());
    }

    public final void sendPageData(String text, String param) {
        // Any index above 1 falls back to page 0: with currentIndex 2 the text goes to page 0,
        // with 1 it goes to page 1.
        int idx = currentIndex > 1 ? 0 : currentIndex;
        BaseView baseView = (BaseView) pageViews.get(idx);
        baseView.handleResult(text, param);
    }

    public final void setPagerSwipeable(boolean swipeable) {
        // swipeable true unlocks touch on the pager, false locks it.
        operPager.setTouchLocked(!swipeable);
    }

    @Override
    public final void onConfirm() {
        // Restarts the current page through onStart only when it is a CommunicationView.
        BaseView baseView = (BaseView) pageViews.get(currentIndex);
        if (baseView instanceof CommunicationView) {
            CommunicationView panel = (CommunicationView) baseView;
            panel.onStart();
        }
    }

    public final void showPageWithCode(int code) {
        // Always targets page 0 and leaves the list selection as it is; the code goes to onText2
        // as its decimal string, so 42 becomes "42".
        if (operPager != null) {
            operPager.setCurrentItem(0);
        }
        BaseView baseView = (BaseView) pageViews.get(0);
        baseView.onText2(String.valueOf(code));
    }

    public final void showPageWithTextOnly(String text) {
        // Same index rule as sendPageData, where above 1 means page 0, but the pager is not moved.
        int idx = currentIndex > 1 ? 0 : currentIndex;
        BaseView baseView = (BaseView) pageViews.get(idx);
        baseView.onText2(text);
    }

    @Override
    public final void onPostResult() {
        // Clears the cached bank list reply before any page is built.
        SessionState.bankListReply = null;
        List pageQueries = new ArrayList();
        // Builds pages in operationItems order, so pager page i belongs to list row i.
        for (int i = 0; i < operationItems.size(); i++) {
            Map operItem = (Map) operationItems.get(i);
            PageIntent intent = (PageIntent) operItem.get("intent");
            BaseView baseView = ViewFactory.createView(intent, context);
            pageViews.add(baseView);
            Object obj;
            // Trade, buy, margin and fund pages take currentPanel as their parent view; other
            // types get none from here.
            if (baseView instanceof StockTradePanel) {
                obj = (StockTradePanel) baseView;
                ((CommunicationView) obj).setParentView(currentPanel);
            } else if (baseView instanceof BuyView) {
                obj = (BuyView) baseView;
                ((CommunicationView) obj).setParentView(currentPanel);
            } else if (baseView instanceof MarginTradeBase) {
                obj = (MarginTradeBase) baseView;
                ((CommunicationView) obj).setParentView(currentPanel);
            } else if (baseView instanceof DefaultMarginView) {
                obj = (DefaultMarginView) baseView;
                ((CommunicationView) obj).setParentView(currentPanel);
            } else if (baseView instanceof FundPageBase) {
                obj = (FundPageBase) baseView;
                ((CommunicationView) obj).setParentView(currentPanel);
            }
            pageQueries.add(baseView.getRootView());
        }
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageQueries);
        operPager.setAdapter(pagerAdapter);
        // onPageSelected is reached only once this listener is attached, after the pages exist.
        operPager.setOnPageChangeListener(this);
    }

    @Override
    public final void onItemClick(AdapterView view, View itemView, int position, long id) {
        operListAdapter.setSelectedPosition(position);
        if (operPager != null) {
            // Row positions equal pager positions, since the menu and the pages both come from
            // operationItems.
            operPager.setCurrentItem(position);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public final void onPageSelected(int pageIndex) {
        // Refreshes the page being left, moves both indexes, then refreshes the new page: going
        // from page 2 to page 4 refreshes 2, then 4. On the first change lastIndex is still 0.
        BaseView baseView = (BaseView) pageViews.get(lastIndex);
        baseView.refresh();
        currentIndex = pageIndex;
        lastIndex = pageIndex;
        baseView = (BaseView) pageViews.get(pageIndex);
        baseView.refresh();
        InputPopup.getInstance().hide();
        operListAdapter.setSelectedPosition(pageIndex);
        if (baseView instanceof CommunicationView) {
            CommunicationView communicationView = (CommunicationView) baseView;
            // Loading starts only when the page reports itself active.
            if (baseView.isActive()) {
                communicationView.startLoading();
            }
            if (communicationView instanceof DividendSettingPage) {
                ((DividendSettingPage) communicationView).resetPageMode();
                ((DividendSettingPage) communicationView).restartRequest();
            }
            // Each of these page types takes over the input popup's callback, so popup input goes
            // to that page rather than to this view.
            if (communicationView instanceof MarginRepayView
                    || communicationView instanceof MarginTradeBase
                    || communicationView instanceof FundRedemptionPage
                    || communicationView instanceof FundTransferPage
                    || communicationView instanceof FundPurchasePage
                    || communicationView instanceof FundOpenSubmitPanel
                    || communicationView instanceof FundTransferPage
                    || communicationView instanceof FundsTransferPage
                    || communicationView instanceof BankBalancePage
                    || communicationView instanceof BankStockTransferPage
                    || communicationView instanceof CommissionApplyPage
                    || communicationView instanceof ProductInfoView
                    || communicationView instanceof ReserveAmountPage
                    || communicationView instanceof ParticipateAmountPage) {
                if (baseView instanceof MarginRepayView) {
                    InputPopup.getInstance().hide();
                }
                InputPopup.getInstance().setCallback((InputCallback) communicationView);
            }
            if (communicationView instanceof FundOpenAccountForm) {
                InputPopup.getInstance().hide();
            }
            if (communicationView instanceof FundRedemptionPage) {
                ((FundRedemptionPage) baseView).reset();
                ((FundRedemptionPage) communicationView).restartRequest();
            }
            if (baseView instanceof FundTerminatePage) {
                ((FundTerminatePage) baseView).loadPlans();
            }
            // Each time the auto-pay page is selected, request query 86 is queued with that page
            // as the receiver.
            if (baseView instanceof MarginAutoPayView) {
                MarginAutoPayView autoPayView = (MarginAutoPayView) baseView;
                SessionState.newDataAccess().enqueueRequest(SessionState.buildRequestQuery(86), (byte) 36,
                        autoPayView, 0, false, false);
            }
            if (baseView instanceof FundTradePage) {
                ((FundTradePage) baseView).startXjzlOpen();
            }
            if (baseView instanceof AutoCytcEntryPage) {
                ((AutoCytcEntryPage) baseView).openAutoInvestForm();
            }
            if (baseView instanceof BuyView) {
                ((BuyView) baseView).querySignStatus();
            }
        }
    }

    /**
     * With exactly one visible item it builds that single page into the right frame; with zero or
     * several it builds a FundPagerPanel over all of them. Either way the right frame is emptied
     * before the new root goes in, fund pages get this view as their order listener, and a
     * SelectedFundPage becomes the session's main view.
     */
    public final void showPages() {
        pageComponents.clear();
        BaseView firstPage;
        if (visibleItems.size() != 1) {
            sidePanelAdapter = new FundPagerPanel(context, callback);
            sidePanelAdapter.setPageData(visibleItems);
            sidePanelAdapter.buildPages();
            // pageComponents is replaced by the panel's own page list, so refreshFirstPage then
            // starts that panel's first page.
            pageComponents = sidePanelAdapter.getPageViews();
            for (java.util.Iterator it = pageComponents.iterator(); it.hasNext(); ) {
                BaseView comp = (BaseView) it.next();
                if (comp instanceof FundPageBase) {
                    ((FundPageBase) comp).setOrderListener(this);
                }
                if (comp instanceof SelectedFundPage) {
                    SessionState.setMainView((CommunicationView) comp);
                }
            }
            setParentView(this);
            rightFrame.removeAllViews();
            rightFrame.addView(sidePanelAdapter.getRootView());
            return;
        }
        firstPage = ViewFactory.createView((PageIntent)
                ((Map) visibleItems.get(0)).get("intent"), context);
        if (firstPage instanceof SelectedFundPage) {
            SessionState.setMainView((CommunicationView) firstPage);
        }
        if (firstPage instanceof FundPageBase) {
            ((FundPageBase) firstPage).setOrderListener(this);
        }
        pageComponents.add(firstPage);
        rightFrame.removeAllViews();
        rightFrame.addView(firstPage.getRootView());
    }

    /**
     * Starts loading the first side component, which must be a CommunicationView; pageComponents
     * must not be empty.
     */
    public final void refreshFirstPage() {
        if (pageComponents != null) {
            ((CommunicationView) pageComponents.get(0)).startLoading();
        }
    }

    /**
     * Hands this view to DelayTimer as the DelayTimerListener, with a delay of 50.
     */
    public final void scheduleRefresh() {
        DelayTimer.schedule(this, 50L);
    }
}
