/*
 * Builds PageIntent objects and turns a PageIntent into the BaseView screen that matches it.
 * createBeanFromMenu wraps createBean and sets the "l" extra from the menu item's action or from
 * the key. createView then runs one if/else chain over intent.key, and over intent.group for two
 * cases, so the first match wins. Some branches write extras into the intent before passing it to
 * the view constructor, because the view receives that same intent object. Unmatched keys fall
 * back to PlaceholderView, and two keys yield null, so callers must handle a null view.
 */
package com.lorvoza.androidpad.data;

import android.content.Context;
import android.util.Log;

import com.base.menu.MenuNode;
import com.base.model.menu.MenuItem;
import com.lorvoza.androidpad.component.BaseView;
import com.lorvoza.androidpad.component.info.CancelAllQuery;
import com.lorvoza.androidpad.component.info.DateRangeQuery;
import com.lorvoza.androidpad.component.info.MoneyTypeQuery;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.component.info.SearchPanel;
import com.lorvoza.androidpad.component.info.TradeCancelQuery;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.DetailPanel;
import com.lorvoza.androidpad.ui.FundListView;
import com.lorvoza.androidpad.ui.MenuListPanel;
import com.lorvoza.androidpad.ui.NewsListPanel;
import com.lorvoza.androidpad.ui.PlaceholderView;
import com.lorvoza.androidpad.ui.PreferencePage;
import com.lorvoza.androidpad.ui.CustomerProfileView;
import com.lorvoza.androidpad.ui.SalesCenterCategoryView;
import com.lorvoza.androidpad.ui.SalesCenterPage;
import com.lorvoza.androidpad.ui.StockOperationView;
import com.lorvoza.androidpad.ui.SplitPanel;
import com.lorvoza.androidpad.ui.StockListView;
import com.lorvoza.androidpad.ui.TrafficPanel;
import com.lorvoza.androidpad.ui.dyncode.DynCodeApplyPage;
import com.lorvoza.androidpad.ui.dyncode.DynCodeMainView;
import com.lorvoza.androidpad.ui.dyncode.DynCodeTipsView;
import com.lorvoza.androidpad.ui.financialmgr.AutoCytcEntryPage;
import com.lorvoza.androidpad.ui.financialmgr.AutoFundOptionPage;
import com.lorvoza.androidpad.ui.financialmgr.BankBalancePage;
import com.lorvoza.androidpad.ui.financialmgr.BankStockTransferPage;
import com.lorvoza.androidpad.ui.financialmgr.BuyButtonView;
import com.lorvoza.androidpad.ui.financialmgr.BuyView;
import com.lorvoza.androidpad.ui.financialmgr.CancelOrderListView;
import com.lorvoza.androidpad.ui.financialmgr.CollateralTransferPage;
import com.lorvoza.androidpad.ui.financialmgr.CommissionApplyPage;
import com.lorvoza.androidpad.ui.financialmgr.CreditAssetPage;
import com.lorvoza.androidpad.ui.financialmgr.CashRepayPage;
import com.lorvoza.androidpad.ui.financialmgr.FinancialMenuView;
import com.lorvoza.androidpad.ui.financialmgr.FundOpenSubmitPanel;
import com.lorvoza.androidpad.ui.financialmgr.FundOrderPage;
import com.lorvoza.androidpad.ui.financialmgr.FundQueryPanel;
import com.lorvoza.androidpad.ui.financialmgr.FundRankingPage;
import com.lorvoza.androidpad.ui.financialmgr.FundRedemptionPage;
import com.lorvoza.androidpad.ui.financialmgr.FundSubscribePage;
import com.lorvoza.androidpad.ui.financialmgr.FundTerminatePage;
import com.lorvoza.androidpad.ui.financialmgr.SelectedFundPage;
import com.lorvoza.androidpad.ui.financialmgr.FundQueryMenuPage;
import com.lorvoza.androidpad.ui.financialmgr.FundPurchasePage;
import com.lorvoza.androidpad.ui.financialmgr.FundTransferPage;
import com.lorvoza.androidpad.ui.financialmgr.OptionsListPage;
import com.lorvoza.androidpad.ui.financialmgr.FundsTransferPage;
import com.lorvoza.androidpad.ui.financialmgr.OneClickTransferView;
import com.lorvoza.androidpad.ui.financialmgr.OpenProcessView;
import com.lorvoza.androidpad.ui.financialmgr.OrderListView;
import com.lorvoza.androidpad.ui.financialmgr.MarginAutoPayView;
import com.lorvoza.androidpad.ui.financialmgr.MarginRepayView;
import com.lorvoza.androidpad.ui.financialmgr.MarginSellPage;
import com.lorvoza.androidpad.ui.financialmgr.MarginSellView;
import com.lorvoza.androidpad.ui.financialmgr.StockRepayPage;
import com.lorvoza.androidpad.ui.financialmgr.NewStockView;
import com.lorvoza.androidpad.ui.financialmgr.OpenProcessPage;
import com.lorvoza.androidpad.ui.financialmgr.ProductInfoView;
import com.lorvoza.androidpad.ui.financialmgr.OpenProcessView2;
import com.lorvoza.androidpad.ui.financialmgr.ParticipateAmountPage;
import com.lorvoza.androidpad.ui.financialmgr.QueryListPage;
import com.lorvoza.androidpad.ui.financialmgr.ReserveAmountPage;
import com.lorvoza.androidpad.ui.financialmgr.FundSelectionPage;
import com.lorvoza.androidpad.ui.financialmgr.ReservationListPage;
import com.lorvoza.androidpad.ui.financialmgr.FundCancelPage;
import com.lorvoza.androidpad.ui.financialmgr.DividendSettingPage;
import com.lorvoza.androidpad.ui.financialmgr.FundOpenAccountForm;
import com.lorvoza.androidpad.ui.VersionInfoPage;
import com.lorvoza.androidpad.ui.VersionUpdatePage;
import com.lorvoza.androidpad.ui.transactions.AssetsInfoPage;
import com.lorvoza.androidpad.ui.transactions.BankBalanceQuery;
import com.lorvoza.androidpad.ui.transactions.BankTransferView;
import com.lorvoza.androidpad.ui.transactions.ChangePwdView;
import com.lorvoza.androidpad.ui.transactions.ConvertStockView;
import com.lorvoza.androidpad.ui.transactions.OptionsMenuPage;
import com.lorvoza.androidpad.ui.transactions.StockTradePanel;
import com.lorvoza.androidpad.ui.transactions.WarrantStrike;
import com.lorvoza.androidpad.ui.transactions.SubscribeRedeemView;
import com.lorvoza.androidpad.utils.ColumnConfig;

/**
 * Holds no fields and only static methods. The mapping from key to screen lives entirely in the
 * branch order of createView.
 */
public final class ViewFactory {

    /**
     * Plain constructor call with the four arguments passed through unchanged. Every intent built
     * from a menu goes through here first, so PageIntent setup stays in one place.
     */
    public static PageIntent createBean(String key, int page, String title, String group) {
        PageIntent intentDetail = new PageIntent(key, page, title, group);
        return intentDetail;
    }

    /**
     * The node must be non-null because node.item is read straight away. Only the item's action
     * and the key decide the "l" extra. For example, action "trademenu" gives "l"="1", and key
     * "tradeexit" gives "l"="-1".
     */
    public static PageIntent createBeanFromMenu(final String key, int page, String title, String group, MenuNode node) {
        PageIntent intentDetail = createBean(key, page, title, group);
        // The cast throws ClassCastException if node.item holds some other type, so menu nodes
        // passed here are expected to carry MenuItem objects.
        MenuItem item = (MenuItem) node.item;
        // A node without an item skips the action checks, and the intent gets no "l" extra unless
        // the key check below applies.
        if(null != item) {
            if("openfund".equals(item.action)){
                intentDetail.putExtra("l", "1");
            }else if("trademenu".equals(item.action)){
                intentDetail.putExtra("l", "1");
            } else if ("sgb".equals(item.action)) {
                intentDetail.putExtra("l", "1");
            }
        }
        // This check runs after the action checks. If an item action such as "sgb" already set
        // "l"="1" and the key is "tradeexit", the value ends up as "-1". It writes through extras
        // directly instead of putExtra.
        if ("tradeexit".equals(key)){
            intentDetail.extras.putString("l", "-1");
        }
        return intentDetail;
    }

    /**
     * Dispatches on string equality with the literal on the left, so a null key or group never
     * throws here and simply matches nothing. The intent is changed in place by several branches,
     * so extras written here persist on the caller's object, and a second call with the same
     * intent sees them.
     */
    public static BaseView createView(PageIntent intent, Context context) {
        // Key and group are joined with no separator, so key "buy" and group "x" log as "buyx".
        Log.i("message", "genView: " + intent.key + intent.group);
        // This key returns null instead of a view, as does "fschart" below. Any caller must check
        // for null before adding the result to a layout.
        if ("pxhq".equals(intent.key)) {
            return null;
        } else if ("profile".equals(intent.key)) {
            CustomerProfileView profileView = new CustomerProfileView(context, intent);
            return profileView;
        } else if ("fschart".equals(intent.key)) {
            return null;
        } else if ("lltj".equals(intent.key)) {
            return new TrafficPanel(context, intent);
        } else if ("yybsz".equals(intent.key)) {//营业部设置
            SalesCenterPage salesCenterPage = new SalesCenterPage(context, intent);
            return salesCenterPage;
        } else if ("salescenterquery".equals(intent.key)) {//营业部设置
            SalesCenterCategoryView salesCenterCategoryView = new SalesCenterCategoryView(context, intent);
            return salesCenterCategoryView;
        } else if ("bbxx".equals(intent.key)) {//版本信息
            return new VersionInfoPage(context, intent);
        } else if ("update".equals(intent.key)) {
            return new VersionUpdatePage(context, intent);
        } else if ("newscontent".equals(intent.key)) {
            DetailPanel detail = new DetailPanel(context, intent);
            return detail;
        } else if ("cssz".equals(intent.key)) {
            return new PreferencePage(context, intent);
        } else if ("buy".equals(intent.key) || "sale".equals(intent.key)) { //买卖
            StockTradePanel view = new StockTradePanel(context, intent);
            return view;
        } else if ("zghs".equals(intent.key)) { //转股还券
            ConvertStockView view = new ConvertStockView(context, intent);
            return view;
        } else if ("jysjjss".equals(intent.key)) { //申购赎回
            SubscribeRedeemView view = new SubscribeRedeemView(context, intent);
            return view;
        } else if ("wtcd".equals(intent.key)) {//委托撤单页面
            // Extras may be null here, in which case no flag is written. Only when extra "p"
            // equals "rzrq" is ColumnConfig.extrasKey set to "1" before the query is built. Any
            // other value of "p" leaves that key as it was.
            if (null != intent.extras) {
                String pageName = intent.extras.getString("p");
                if (null != pageName && pageName.equals("rzrq")) {
                    intent.putExtra(ColumnConfig.extrasKey, "1");//信用帐户撤单
                }
            }
            CancelAllQuery query = new CancelAllQuery(context, intent);
            return query;
        } else if ("trade_gfcx".equals(intent.key)) { //股份查询与股份操作
            StockOperationView stockOperationView = new StockOperationView(context, intent);
            return stockOperationView;
        } else if ("jsf_cxzhzj".equals(intent.key) || "tradequery".equals(intent.key)
                || "rzrq_zjcx".equals(intent.key) || "of_jycx".equals(intent.key)
                || "of_jycx".equals(intent.key) || "jsf_banktransquery".equals(intent.key)
                || "banktranquery".equals(intent.key) || "wdqcx".equals(intent.key)
                || "trade_zjcx".equals(intent.key)) {//交易查询页面
            QueryPanel queryPanel = new QueryPanel(context, intent);
            return queryPanel;
        } else if ("drwtquery".equals(intent.key)) {
            TradeCancelQuery drwtquery = new TradeCancelQuery(context, intent);
            return drwtquery;
        } else if("jtlcp".equals(intent.key)) {
            BuyButtonView view = new BuyButtonView(context, intent);
            return view;
        } else if ("ggxzzt".equals(intent.key)) {
            CancelOrderListView view = new CancelOrderListView(context, intent);
            return view;
        } else if ("gfquery".equals(intent.key)) {
            OptionsMenuPage page = new OptionsMenuPage(context, intent);
            return page;
        } else if ("jtlmr".equals(intent.key)) {
            BuyView page = new BuyView(context, intent);
            return page;
        } else if ("zgzs".equals(intent.key)) {
            FundListView panel = new FundListView(context, intent);
            return panel;
        } else if ("sjzs".equals(intent.key)) {
            StockListView panel = new StockListView(context, intent);
            return panel;
        } else if ("综合业务".equals(intent.group)) {
            return new SplitPanel(context, intent);
        } else if ("银证转账".equals(intent.group)) {
            return new SplitPanel(context, intent);
        }else if ("collist".equals(intent.key)) {
            return new MenuListPanel(context, intent);
        } else if ("hisquery".equals(intent.key)) {
            return new DateRangeQuery(context, intent);
        } else if ("xgmm".equals(intent.key)) {
            return new ChangePwdView(context, intent);           //修改密码
        } else if ("yhzzq".equals(intent.key) || "zqzyh".equals(intent.key)) {
            return new BankTransferView(context, intent);   //银证转账申请
        } else if ("banktransquery".equals(intent.key)) {
            return new MoneyTypeQuery(context, intent);
        } else if ("yhye".equals(intent.key)) {
            return new BankBalanceQuery(context, intent);
        } else if("zjquery".equals(intent.key)) {
            return new AssetsInfoPage(context, intent);
        } else if("jsf_zjzz".equals(intent.key)) {
            return new FundsTransferPage(context, intent);
        } else if("jsf_yjzz".equals(intent.key)) {
            return new OneClickTransferView(context, intent);
        } else if("jsf_yhye".equals(intent.key)) {
            return new BankBalancePage(context,intent);
        } else if ("jsf_yzzz".equals(intent.key)) {
            return new BankStockTransferPage(context, intent);
        } else if ("jtlzz".equals(intent.key)) {
            OrderListView view = new OrderListView(context, intent);
            return view;
        } else if ("jtl_dzqy".equals(intent.key)) {
            OpenProcessView view = new OpenProcessView(context, intent);
            return view;
        } else if ("dyn_sjlp".equals(intent.key)) {
            return new DynCodeMainView(context, intent);
        } else if ("dyn_sqts".equals(intent.key) || "dyn_sysm".equals(intent.key)) {
            return new DynCodeTipsView(context, intent);
        } else if ("dyn_sqsjlp".equals(intent.key)) {
            return new DynCodeApplyPage(context, intent);
        } else if ("rzrq_rzmr".equals(intent.key)) {
            MarginSellView view = new MarginSellView(context, intent);
            return view;
        } else if ("rzrq_rzmc".equals(intent.key)) {
            MarginSellPage view = new MarginSellPage(context, intent);
            return view;
        } else if ("rzrq_xjhk".equals(intent.key)) {
            MarginRepayView view = new MarginRepayView(context, intent);
            return view;
        } else if ("rzrq_dbphz".equals(intent.key)) {
            CollateralTransferPage view = new CollateralTransferPage(context, intent);
            return view;
        } else if ("rzrq_mqhq".equals(intent.key)) {
            // "rzrq_mqhq" and "rzrq_xqhq" both build CashRepayPage. The only difference is this
            // "tradetype" extra, "buytorepay" here and "stocktorepay" in the next branch. It is
            // set before construction so the page can read it when it receives the intent.
            intent.putExtra("tradetype", "buytorepay");
            CashRepayPage page = new CashRepayPage(context, intent);
            return page;
        } else if ("rzrq_xqhq".equals(intent.key)) {
            intent.putExtra("tradetype", "stocktorepay");
            CashRepayPage page = new CashRepayPage(context, intent);
            return page;
        } else if ("rzrq_mqhk".equals(intent.key)) {
            StockRepayPage page = new StockRepayPage(context, intent);
            return page;
        } else if ("newslist".equals(intent.key)) {
            return new NewsListPanel(context, intent);
        } else if ("sgxg".equals(intent.key)) {
            NewStockView page = new NewStockView(context, intent);
            return page;
        } else if ("rzrq_bdzq".equals(intent.key) || "rzrq_dbpzq".equals(intent.key)) {
            return new SearchPanel(context, intent);
        } else if ("rzrq_xyzccx".equals(intent.key) || "rzrq_xysxcx".equals(intent.key)) {
            CreditAssetPage page = new CreditAssetPage(context, intent);
            return page;
        } else if ("rzrq_zdhksz".equals(intent.key)) {
            MarginAutoPayView view = new MarginAutoPayView(context, intent);
            return view;
        } else if ("of_jjrg".equals(intent.key)) {
            // The fund purchase page is built for "of_jjrg" and "jlcrg". Both set "tradetype" to
            // "1", and ColumnConfig.extrasKey is "0" here and "1" for "jlcrg", so that extra is
            // what separates the two.
            intent.putExtra("tradetype", "1");
            intent.putExtra(ColumnConfig.extrasKey,"0");
            FundPurchasePage page = new FundPurchasePage(context, intent);
            return page;
        } else if ("of_jjsg".equals(intent.key)) {
            // Same pattern with "tradetype" "2" for FundOpenSubmitPanel. This branch writes
            // extrasKey "0", and "jlcsg" below writes "1".
            intent.putExtra("tradetype", "2");
            intent.putExtra(ColumnConfig.extrasKey,"0");
            FundOpenSubmitPanel page = new FundOpenSubmitPanel(context, intent);
            return page;
        } else if("jlcrg".equals(intent.key)){
            intent.putExtra("tradetype", "1");
            // The outer condition already ensures the key is "jlcrg", so this always writes
            // extrasKey "1".
            if("jlcrg".equals(intent.key)){
                intent.putExtra(ColumnConfig.extrasKey,"1");
            }
            FundPurchasePage page = new FundPurchasePage(context, intent);
            return page;
        } else if ("jlcsg".equals(intent.key) || "xjzl_sg".equals(intent.key)) {
            // Both keys get "tradetype" "2". "jlcsg" also sets extrasKey "1". "xjzl_sg" sets
            // "xjzl"="1" instead and leaves extrasKey unchanged, so it keeps whatever value the
            // incoming intent already carried.
            intent.putExtra("tradetype", "2");
            if ("jlcsg".equals(intent.key)) {
                intent.putExtra(ColumnConfig.extrasKey, "1");
            }
            if ("xjzl_sg".equals(intent.key)) {
                intent.putExtra("xjzl", "1");
            }
            FundOpenSubmitPanel page = new FundOpenSubmitPanel(context, intent);
            return page;
        } else if ("of_jjsh".equals(intent.key) || "xjzl_sh".equals(intent.key)) {
            // Only "xjzl_sh" adds the "xjzl"="1" flag, and "of_jjsh" reaches FundRedemptionPage
            // with extras untouched.
            if ("xjzl_sh".equals(intent.key)) {
                intent.putExtra("xjzl", "1");
            }
            FundRedemptionPage page = new FundRedemptionPage(context, intent);
            return page;
        } else if ("of_jjzh".equals(intent.key)) {
            FundTransferPage page = new FundTransferPage(context, intent);
            return page;
        } else if ("of_wtcd".equals(intent.key)) {
            FundCancelPage page = new FundCancelPage(context, intent);
            return page;
        } else if ("of_jjkh".equals(intent.key)) {
            FundOpenAccountForm form = new FundOpenAccountForm(context, intent);
            return form;
        } else if ("of_fhsz".equals(intent.key)) {
            DividendSettingPage page = new DividendSettingPage(context, intent);
            return page;
        } else if ("of_fecx".equals(intent.key)) {
            // The "0" value is written before construction, as in the other fund branches, so the
            // menu page sees it when it receives the intent.
            intent.putExtra(ColumnConfig.extrasKey,"0");
            FundQueryMenuPage page = new FundQueryMenuPage(context, intent);
            return page;
        } else if ("xjzl_fecx".equals(intent.key)) {
            FundSelectionPage page = new FundSelectionPage(context, intent);
            return page;
        } else if ("of_jjpx".equals(intent.key)) {
            // "of_jjpx" and "of_jjpj" share FundRankingPage. They are told apart only by
            // extrasKey, "1" here and "2" in the next branch.
            intent.putExtra(ColumnConfig.extrasKey,"1");
            FundRankingPage page = new FundRankingPage(context, intent);
            return page;
        } else if ("of_jjpj".equals(intent.key)) {
            intent.putExtra(ColumnConfig.extrasKey,"2");
            FundRankingPage page = new FundRankingPage(context, intent);
            return page;
        } else if ("of_jjcx".equals(intent.key)) {
            FundQueryPanel page = new FundQueryPanel(context, intent);
            return page;
        } else if ("of_wdjj".equals(intent.key)) {
            // "paging" is set to "0" before SelectedFundPage is built, so the page is created with
            // that value already present.
            intent.putExtra("paging", "0");
            SelectedFundPage page = new SelectedFundPage(context, intent);
            return page;
        } else if ("jlc_fecx".equals(intent.key)) {
            QueryListPage page = new QueryListPage(context, intent);
            return page;
        } else if ("jlccp".equals(intent.key)) {
            OptionsListPage page = new OptionsListPage(context, intent);
            return page;
        } else if ("zndt_cx".equals(intent.key)) {
            // The five "zndt_" keys map to five different page classes, and none of them writes
            // extras here.
            AutoFundOptionPage page = new AutoFundOptionPage(context, intent);
            return page;
        } else if ("zndt_kt".equals(intent.key)) {
            FundSubscribePage page = new FundSubscribePage(context, intent);
            return page;
        } else if ("zndt_xg".equals(intent.key)) {
            FundOrderPage page = new FundOrderPage(context, intent);
            return page;
        } else if ("zndt_zz".equals(intent.key)) {
            FundTerminatePage page = new FundTerminatePage(context, intent);
            return page;
        } else if ("zndt_kdtjj".equals(intent.key)) {
            FinancialMenuView page = new FinancialMenuView(context, intent);
            return page;
        } else if ("qzxq".equals(intent.key)) {
            WarrantStrike page = new WarrantStrike(context, intent);
            return page;
        } else if ("xjzl_info".equals(intent.key)) {
            ProductInfoView view = new ProductInfoView(context, intent);
            return view;
        } else if ("xjzl_yyqk".equals(intent.key)) {
            CommissionApplyPage view = new CommissionApplyPage(context, intent);
            return view;
        } else if ("xjzl_yyqkcd".equals(intent.key)) {
            ReservationListPage view = new ReservationListPage(context, intent);
            return view;
        } else if ("xjzl_szzdcy".equals(intent.key)) {
            AutoCytcEntryPage page = new AutoCytcEntryPage(context, intent);
            return page;
        } else if ("xjzl_dzqy".equals(intent.key)) {
            OpenProcessView2 view = new OpenProcessView2(context, intent);
            return view;
        } else if ("xjzl_szbled".equals(intent.key)) {
            ReserveAmountPage page = new ReserveAmountPage(context, intent);
            return page;
        } else if ("xjzl_szcyed".equals(intent.key)) {
            ParticipateAmountPage page = new ParticipateAmountPage(context, intent);
            return page;
        } else if ("xjzl_sqqxzdcy".equals(intent.key)) {
            OpenProcessPage page = new OpenProcessPage(context, intent);
            return page;
        } else {
            // any other key falls back to the default view
            PlaceholderView view = new PlaceholderView(context, intent);
            return view;
        }
    }
}
