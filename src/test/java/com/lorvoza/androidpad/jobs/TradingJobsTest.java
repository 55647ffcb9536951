/*
 * Robolectric tests, run in a landscape tablet configuration, that drive the app's trading
 * section: the login screen, the online-trading page and its pager of operations and queries,
 * orders and cancellations, grouped services, bank transfers and switching between logged-in
 * accounts. Each test builds a fresh AppRunner, edits or reads the tables of its `app.server` to
 * set up data and check effects, and reads the login state from the static SessionState. The
 * static helpers find pages and rows by their texts joined with '|', wait with AppRunner.await,
 * and step through confirm screens and alert dialogs, so a test reads as a sequence of taps and
 * assertions.
 */
package com.lorvoza.androidpad.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvoza.androidpad.AppRunner;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.component.DropDownButton;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.component.PieChartLegendView;
import com.lorvoza.androidpad.ui.AccountList;
import com.lorvoza.androidpad.ui.CostModify;
import com.lorvoza.androidpad.ui.DateRangePicker;
import com.lorvoza.androidpad.ui.TradeLogin;
import com.lorvoza.androidpad.ui.dyncode.DynCodeBaseView;
import com.lorvoza.androidpad.ui.transactions.StockTradingActivity;
import com.lorvoza.androidpad.ui.transactions.TradeConfirm;
import com.lorvoza.androidpad.ui.transactions.TransactionConfirm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.broker.Table;

/** ref/jobs.md §5: trading. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TradingJobsTest {

    /**
     * A wrong password must raise an alert and leave no funds in the session; the right one then
     * finishes the login screen and fills the session with the account's records.
     */
    @Test
    public void tradeLoginRefusesAWrongPasswordThenLogsIn() throws Exception {
        MainFrame main = new AppRunner().mainFrame();
        main.findViewById(R.id.TradingIcon).performClick();
        TradeLogin login = TradeRunner.open(main);
        TradeRunner.submit(login, TradeRunner.FUNDID, "111111");
        // The refusal comes back asynchronously, so the test waits for an alert before reading its
        // message.
        AppRunner.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("交易密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused attempt must not have stored any fund records.
        assertFalse(SessionState.hasFunds());
        TradeRunner.submit(login, TradeRunner.FUNDID, TradeRunner.PASSWORD);
        AppRunner.await(login::isFinishing);
        assertEquals(13, shadowOf(login).getResultCode());
        assertEquals("张三", SessionState.getFundRecords().getString("custname"));
        // The holder id for market "1" is the same one that the pendingOrder rows for market "1"
        // pair with in the tests below.
        assertEquals("A100000001", SessionState.findSecuId("1"));
    }

    /** Main menu row 4 (login-gated) → TradeLogin → the online-trading page. */
    static MainFrame tradingPage(AppRunner app) {
        MainFrame main = app.mainFrame();
        // Waits for the menu's label first, because the grid is only searched once the main screen
        // shows it.
        AppRunner.await(() -> Screens.texts().contains("在线交易|"));
        // Clicks grid item 4, which opens the login screen because no account is logged in yet.
        Screens.find(GridView.class, null).performItemClick(null, 4, 4);
        TradeRunner.login(main, TradeRunner.FUNDID, TradeRunner.PASSWORD);
        // The page counts as open once its operation list shows the cancel entry.
        shows(main, "委托撤单|");
        return main;
    }

    /** The page of the operation pager (or content frame) of the trading page that shows text. */
    static View page(Activity main, String text) {
        // A MainFrame holds its pages in OperPager; any other activity, such as the trading popup,
        // in ViewPager.
        ViewGroup pager = main.findViewById(main instanceof MainFrame ? R.id.OperPager : R.id.ViewPager);
        try {
            AppRunner.await(() -> pageOrNull(pager, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no page " + text + " in " + Screens.texts(pager));
        }
        // Looked up again after the wait, because the lambda can only report whether a page
        // exists, not return it.
        return pageOrNull(pager, text);
    }

    /**
     * Scans the pager's direct children in order and returns the first whose joined texts contain
     * text, or null if none does.
     */
    static View pageOrNull(ViewGroup pager, String text) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Screens.texts(pager.getChildAt(i)).contains(text)) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Sets the text directly, without key events; callers that need the name lookup to finish wait
     * for the name to appear afterwards.
     */
    static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** Confirms the TradeConfirm (or other confirm screen) that main started, OKs its feedback and hands the result back; the feedback text. */
    static String confirm(MainFrame main, Class<? extends Activity> type) {
        Activity confirm = TradeRunner.start(main, type);
        // button1 sends the request; its feedback arrives later as an alert.
        confirm.findViewById(R.id.button1).performClick();
        // Waits for a showing dialog, not just for any dialog object, so that a dialog that was
        // already dismissed is not read.
        AppRunner.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so that the positive button's handler and anything it posts finish
        // before the result is passed back to main.
        shadowOf(Looper.getMainLooper()).idle();
        TradeRunner.result(main, confirm);
        return text;
    }

    /**
     * Fails with the searched value as its message when the table has no matching row, so a
     * missing key is named in the failure.
     */
    static String[] row(Table t, String field, String value) {
        String[] r = t.find(field, value);
        assertNotNull(value, r);
        return r;
    }

    /**
     * Buys 100 shares of 600036 at the quoted 31.77: the position goes from 1000 to 1100 and the
     * cash from 100000.00 to 96823.00, since 100 × 31.77 = 3177.00.
     */
    @Test
    public void buyOnTheTradingPageFillsAndShowsInTodaysOrders() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = tradingPage(app);
        View buy = page(main, "买入价格");
        type(buy, R.id.StockCode, "600036");
        AppRunner.await(() -> Screens.texts(buy).contains("招商银行|"));
        assertEquals("31.77", ((TextView) buy.findViewById(R.id.Price)).getText().toString());
        // 3100 is the largest lot of 100 that 100000.00 of cash buys at 31.77: 3100 × 31.77 =
        // 98487 while 3200 × 31.77 = 101664.
        assertEquals("3100 股", ((TextView) buy.findViewById(R.id.AvailableNum)).getText().toString());
        type(buy, R.id.Number, "100");
        buy.findViewById(R.id.ConfirmBtn).performClick();
        assertEquals("委托已提交，请在当日委托中核查！", confirm(main, TradeConfirm.class));
        Table positions = app.server.table("positions"), accounts = app.server.table("accounts");
        assertEquals("1100", positions.get(row(positions, "stkcode", "600036"), "qty"));
        assertEquals("96823.00", accounts.get(row(accounts, "fundid", TradeRunner.FUNDID), "fundbal"));
        Screens.tap("当日委托");
        // Today's orders list the new order as filled, with the amount 3177.00 shown as negative.
        shows(main, "|600036|招商银行|买入|31.77|100|100|-3177.00|已成|");
        Screens.tap("交割单");
        // The delivery notes also hold the earlier buy of 1000 at 30.50 from the loaded data.
        shows(main, "|20240110|093015|100001|600036|招商银行|买入|30.50|1000|1000|-30500.00|已成|");
    }

    /** Clicks the table row (a view with a click listener and an Integer tag) under root that shows text. */
    static void tapRow(View root, String text) {
        // Starts from root so that a root that is not a ViewGroup falls straight through to the
        // failure below.
        View v = root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View c = ((ViewGroup) root).getChildAt(i);
                // Matches the text only as a whole cell, either inside the row or as its first
                // cell, so that one cell's value does not match a longer one that contains it.
                if (Screens.texts(c).contains("|" + text + "|") || Screens.texts(c).startsWith(text + "|")) {
                    // Only a view that has both an Integer tag and a click listener counts as the
                    // row; any other matching view is searched further down.
                    if (c.getTag() instanceof Integer && c.hasOnClickListeners()) {
                        c.performClick();
                    } else {
                        tapRow(c, text);
                    }
                    // Stops after the first matching child; if the search below it finds no row,
                    // its AssertionError ends the whole search.
                    return;
                }
            }
        }
        // Reached when root has no children or none of them shows the text.
        throw new AssertionError("no row " + text);
    }

    /** Waits until the activity's window no longer shows text. */
    static void gone(Activity a, String text) {
        try {
            // Reads the whole window, so dialogs in other windows do not count.
            AppRunner.await(() -> !Screens.texts(a.getWindow().getDecorView()).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(text + " still in " + Screens.texts(a.getWindow().getDecorView()));
        }
    }

    /** Waits until the activity's window shows text (texts joined by '|'). */
    static void shows(Activity a, String text) {
        try {
            AppRunner.await(() -> Screens.texts(a.getWindow().getDecorView()).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + Screens.texts(a.getWindow().getDecorView()));
        }
    }

    /** A pending order of today in the stand-in, as 500/6 leaves a limit order away from the price. */
    static void pendingOrder(AppRunner app, String no, String market, String secuid, String code, String name, String flag, String price, String qty) throws Exception {
        // Thirteen columns in the order the orders table expects, with two zero columns and
        // today's date in yyyyMMdd form, so the row lists among today's orders as the cancel tests
        // rely on.
        app.server.table("orders").rows.add(new String[] { no, TradeRunner.FUNDID, market, secuid, code, name, flag, price, qty, "0", "0",
                java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE), "100000" });
    }

    /**
     * Sells 500 of the 2000 shares of 000002 through the position's menu, which opens a popup that
     * offers only the sell side.
     */
    @Test
    public void sellFromThePositionsMenuInThePopup() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = tradingPage(app);
        Screens.tap("股份查询");
        AppRunner.await(() -> Screens.texts(main.findViewById(R.id.OperPager)).contains("|万科A|2000|"));
        // Tapping the position row opens a menu dialog; its third item opens the sell popup.
        tapRow(page(main, "成本价"), "万科A");
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(2);
        StockTradingActivity popup = TradeRunner.start(main, StockTradingActivity.class);
        View sell = popup.findViewById(R.id.ViewPager);
        // The popup is ready once it shows the stock's name and the 2000 shares available.
        AppRunner.await(() -> Screens.texts(sell).contains("|万科A|") && Screens.texts(sell).contains("2000 股"));
        // one side offered: its header, no 买入/卖出 tabs
        assertEquals("关闭|股票卖出|", Screens.texts(popup.findViewById(R.id.TitleBar)));
        View panel = page(popup, "卖出价格");
        type(panel, R.id.Number, "500");
        // The sell panel uses ConfirmBtn1 rather than the buy form's ConfirmBtn.
        panel.findViewById(R.id.ConfirmBtn1).performClick();
        Activity confirm = TradeRunner.start(popup, TradeConfirm.class);
        assertEquals("卖出", ((TextView) confirm.findViewById(R.id.OperType)).getText().toString());
        confirm.findViewById(R.id.button1).performClick();
        // The feedback alert replaces the menu as the latest dialog, which shows that the request
        // came back.
        AppRunner.await(() -> ShadowAlertDialog.getLatestAlertDialog() != menu);
        Table positions = app.server.table("positions");
        // 2000 held minus 500 sold leaves 1500.
        assertEquals("1500", positions.get(row(positions, "stkcode", "000002"), "qty"));
    }

    /**
     * Adds three pending orders, cancels the first by hand and the others with the cancel-all
     * button.
     */
    @Test
    public void cancelOneOrderThenAllFromTheCancelPage() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = tradingPage(app);
        pendingOrder(app, "200001", "1", "A100000001", "600036", "招商银行", "0B", "30.00", "100");
        pendingOrder(app, "200002", "0", "0100000001", "000002", "万科A", "0S", "8.00", "500");
        pendingOrder(app, "200003", "0", "0100000001", "000002", "万科A", "0S", "8.50", "500");
        Screens.tap("委托撤单");
        // The newest pending order listed shows that the page has loaded all three.
        shows(main, "|200003|000002|万科A|卖出|8.50|500|0|0.00|已报|");
        // Tapping the order number selects that row; the cancel then goes through the confirm
        // screen.
        Screens.tap("200001");
        assertEquals("撤单请求已提交!", confirm(main, TradeConfirm.class));
        Table orders = app.server.table("orders");
        // The server stores "6" as the status of the cancelled order.
        assertEquals("6", orders.get(row(orders, "ordersno", "200001"), "orderstatus"));
        gone(main, "|200001|600036|招商银行|买入|30.00|100|0|0.00|已报|");
        // the confirmation closed with back: 全部撤单 asks again
        Screens.tap("全部撤单");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the first question must not stop the next tap from asking again.
        first.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap("全部撤单");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog object shows that the question is built anew for each tap.
        assertNotSame(first, ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The feedback replaces the question as the latest dialog once the requests come back.
        AppRunner.await(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        assertEquals("撤单请求已提交!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("6", orders.get(row(orders, "ordersno", "200003"), "orderstatus"));
        // The other sell order is cancelled too and leaves the list.
        gone(main, "|200002|000002|万科A|卖出|8.00|500|0|0.00|已报|");
    }

    @Test
    public void cancelFromTodaysOrders() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = tradingPage(app);
        pendingOrder(app, "200001", "1", "A100000001", "600036", "招商银行", "0B", "30.00", "100");
        Screens.tap("当日委托");
        shows(main, "|200001|600036|招商银行|买入|30.00|100|0|0.00|已报|");
        // Selects the order row first; the cancel button then acts on it.
        Screens.tap("200001");
        Screens.tap("撤单");
        assertEquals("撤单请求已提交!", confirm(main, TradeConfirm.class));
        // The row stays in today's orders with the cancelled status in its last cell.
        shows(main, "|200001|600036|招商银行|买入|30.00|100|0|0.00|已撤|");
    }

    /** Opens a child of a group (SplitPanel) of the trading page; the content frame beside the list. */
    static View openInGroup(MainFrame main, String group, String item) {
        Screens.tap(group);
        // Waits until the group's page lists the item before tapping it.
        page(main, item + "|");
        Screens.tap(item);
        // The item opens in RightFrame, beside the list on the group's page.
        View frame = page(main, item + "|").findViewById(R.id.RightFrame);
        // The frame is filled asynchronously; its first child marks the item as loaded.
        AppRunner.await(() -> ((ViewGroup) frame).getChildCount() > 0);
        return frame;
    }

    static String dialogText() {
        // Waits for a showing dialog, so a dialog already dismissed is never read twice.
        AppRunner.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the dialog is gone, so the next call waits for the next dialog rather than
        // reading this one again.
        AppRunner.await(() -> !dialog.isShowing());
        return text;
    }

    @Test
    public void groupOfTheTradingPageShowsItsItemBesideAndChangesThePassword() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = tradingPage(app);
        // The password form opens in the frame beside the group's list.
        View form = openInGroup(main, "综合业务", "修改密码");
        type(form, R.id.Pwd, "123456");
        type(form, R.id.NewPwd, "888888");
        type(form, R.id.ConfirmNewPwd, "888889");
        form.findViewById(R.id.ConfirmBtn).performClick();
        // A confirmation that differs from the new password is refused with an alert before
        // anything is sent.
        assertEquals("确认密码与新密码不符！", dialogText());
        main.removeDialog(99); // Robolectric prepares a kept dialog only once; Android sets its text on each show
        type(form, R.id.ConfirmNewPwd, "888888");
        form.findViewById(R.id.ConfirmBtn).performClick();
        assertEquals("修改成功!", dialogText());
        Table accounts = app.server.table("accounts");
        // The server account now holds the new password.
        assertEquals("888888", accounts.get(row(accounts, "fundid", TradeRunner.FUNDID), "trdpwd"));
        Screens.tap("当日成交");
        // Switching to another query afterwards still works and shows its column headers.
        shows(main, "|日期|时间|委托序号|");
    }

    @Test
    public void positionOptionsSellOrModifyTheCost() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = tradingPage(app);
        // Waits for the position row with its cost of 9.20.
        shows(main, "|万科A|2000|2000|9.20|");
        // Tapping the position's name selects it as the target of the options button.
        Screens.tap("万科A");
        DropDownButton options = Screens.find(DropDownButton.class, "选项");
        // Item 1 of the options opens the sell panel filled with the selected position.
        options.getListView().performItemClick(null, 1, 1);
        View sell = page(main, "卖出价格");
        AppRunner.await(() -> Screens.texts(sell).contains("|万科A|") && Screens.texts(sell).contains("2000 股"));
        // Item 2 opens the cost-modifying screen.
        options.getListView().performItemClick(null, 2, 2);
        Activity cost = TradeRunner.start(main, CostModify.class);
        ((TextView) cost.findViewById(R.id.EditText01)).setText("8.50");
        cost.findViewById(R.id.button1).performClick();
        assertEquals("成本价已修改为8.50", dialogText());
        // Handing the result back refreshes the positions, which now show the new cost.
        TradeRunner.result(main, cost);
        shows(main, "|万科A|2000|2000|8.50|");
    }

    @Test
    public void riskWarnedBuyIsSentAgainWithoutTheCheckOnConfirm() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = app.mainFrame();
        AppRunner.await(() -> Screens.texts().contains("在线交易|"));
        Screens.find(GridView.class, null).performItemClick(null, 4, 4);
        TradeRunner.login(main, "010200310002", "654321");
        shows(main, "委托撤单|");
        View buy = page(main, "买入价格");
        type(buy, R.id.StockCode, "600036");
        AppRunner.await(() -> Screens.texts(buy).contains("招商银行|"));
        type(buy, R.id.Number, "100");
        buy.findViewById(R.id.ConfirmBtn).performClick();
        Activity confirm = TradeRunner.start(main, TradeConfirm.class);
        confirm.findViewById(R.id.button1).performClick();
        // The first alert is the warning; accepting it must send the order again, which the second
        // alert reports as submitted.
        assertEquals("您的风险承受能力为保守型，买入该证券超出您的风险承受能力，是否继续委托？", dialogText());
        assertEquals("委托已提交，请在当日委托中核查！", dialogText());
        // The order went through for that account, so it now holds a position in 600036.
        assertNotNull(position(app, "010200310002", "600036"));
    }

    /**
     * Scans the positions for the account and stock code in order and returns the first match, or
     * null when there is none.
     */
    static String[] position(AppRunner app, String fundid, String code) throws Exception {
        Table positions = app.server.table("positions");
        for (String[] p : positions.rows) {
            if (positions.get(p, "fundid").equals(fundid) && positions.get(p, "stkcode").equals(code)) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void ordersTheStandInRefusesShowItsReason() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = tradingPage(app);
        View buy = page(main, "买入价格");
        type(buy, R.id.StockCode, "600036");
        AppRunner.await(() -> Screens.texts(buy).contains("招商银行|"));
        // With no quantity typed the form refuses at once with a toast and opens no confirm
        // screen.
        buy.findViewById(R.id.ConfirmBtn).performClick();
        assertEquals(main.getString(R.string.wrong_trade_data), ShadowToast.getTextOfLatestToast());
        // 5000 × 31.77 = 158850.00 exceeds the 100000.00 of cash; 40.00 is about 26% above the
        // quoted 31.77.
        String[][] cases = { { "31.77", "5000", "可用资金不足" }, { "40.00", "100", "委托价格超出涨跌幅限制" } };
        for (String[] c : cases) {
            type(buy, R.id.Price, c[0]);
            type(buy, R.id.Number, c[1]);
            buy.findViewById(R.id.ConfirmBtn).performClick();
            Activity confirm = TradeRunner.start(main, TradeConfirm.class);
            confirm.findViewById(R.id.button1).performClick();
            assertEquals(c[2], dialogText());
            // Passes the confirm screen's result back so that the next case starts from the form.
            TradeRunner.result(main, confirm);
        }
        assertEquals(1, app.server.table("orders").rows.size());
    }

    @Test
    public void buyWithoutAHolderAccountOfTheStocksMarketIsRefused() throws Exception {
        AppRunner app = new AppRunner();
        Table holders = app.server.table("holders");
        // Removes customer 10001's holder account of market "1", the market the pendingOrder rows
        // use for 600036.
        holders.rows.remove(holders.find("custid", "10001", "market", "1"));
        MainFrame main = tradingPage(app);
        View buy = page(main, "买入价格");
        type(buy, R.id.StockCode, "600036");
        AppRunner.await(() -> Screens.texts(buy).contains("招商银行|"));
        type(buy, R.id.Number, "100");
        // a Shanghai stock with only a Shenzhen account: the order is refused on the form
        buy.findViewById(R.id.ConfirmBtn).performClick();
        assertEquals(main.getString(R.string.wrong_trade_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyOrdersOfAChosenDateRange() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = tradingPage(app);
        Screens.tap("历史委托");
        shows(main, "|日期|时间|委托序号|");
        // Before a range is chosen, the old order 100001 is not listed.
        assertFalse(Screens.texts(main.getWindow().getDecorView()).contains("|100001|"));
        Screens.tap("日期");
        // Tapping the date header opens the range picker.
        Activity picker = TradeRunner.start(main, DateRangePicker.class);
        ((TextView) picker.findViewById(R.id.StartDate)).setText("20240101");
        ((TextView) picker.findViewById(R.id.EndDate)).setText("20240131");
        picker.findViewById(R.id.ConfirmBtn).performClick();
        // Passing the picker's result back reloads the list for the chosen range.
        TradeRunner.result(main, picker);
        shows(main, "|20240110|093015|100001|600036|招商银行|买入|30.50|1000|1000|-30500.00|已成|");
    }

    @Test
    public void assetSummaryShowsCashAndMarketValue() throws Exception {
        MainFrame main = tradingPage(new AppRunner());
        shows(main, "人民币资产|");
        // The legend keeps its values in a private field, read here by reflection.
        java.lang.reflect.Field values = PieChartLegendView.class.getDeclaredField("values");
        values.setAccessible(true);
        AppRunner.await(() -> legend(main.getWindow().getDecorView()) != null);
        // 149610.00 is 100000.00 of cash plus 49610.00 of market value.
        assertEquals("[人民币, 149610.00, 100000.00, 49610.00, 100000.00]", values.get(legend(main.getWindow().getDecorView())).toString());
    }

    static View legend(View v) {
        // Searches depth first, children before the view itself, and returns the first legend
        // found, or null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = legend(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof PieChartLegendView ? v : null;
    }

    /** Types code and quantity into a form of 综合业务 (after its lookup shows name) and confirms the order. */
    static String order(MainFrame main, View form, String code, String name, int qtyId, String qty) {
        type(form, R.id.StockCode, code);
        // Waits for the lookup to show the name as a whole cell before typing the quantity.
        AppRunner.await(() -> Screens.texts(form).contains("|" + name + "|"));
        type(form, qtyId, qty);
        // Forms with a Num field submit with ConfirmBtn; the others with TradeBtn.
        form.findViewById(qtyId == R.id.Num ? R.id.ConfirmBtn : R.id.TradeBtn).performClick();
        return confirm(main, TradeConfirm.class);
    }

    @Test
    public void convertABondIntoShares() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = tradingPage(app);
        View form = openInGroup(main, "综合业务", "转股回售");
        assertEquals("委托已提交，请在当日委托中核查！", order(main, form, "110036", "招行转债", R.id.Number, "10"));
        // The 10 bonds leave a zero position in 110036, and the stock position grows from 1000 to
        // 1040.
        assertEquals("0", position(app, TradeRunner.FUNDID, "110036")[4]);
        assertEquals("1040", position(app, TradeRunner.FUNDID, "600036")[4]);
    }

    @Test
    public void subscribeAnExchangeFund() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = tradingPage(app);
        View form = openInGroup(main, "综合业务", "ETF申购赎回");
        assertEquals("委托已提交，请在当日委托中核查！", order(main, form, "510050", "上证50ETF", R.id.Number, "10000"));
        // The subscribed 10000 units now form a position.
        assertEquals("10000", position(app, TradeRunner.FUNDID, "510050")[4]);
    }

    @Test
    public void exerciseAWarrant() throws Exception {
        AppRunner app = new AppRunner();
        Table holders = app.server.table("holders");
        // Removes customer 10001's holder account of market "0" so that a warrant of that market
        // has no account.
        holders.rows.remove(holders.find("custid", "10001", "market", "0"));
        // Adds a warrant of market "0" on 000002 with 8.00 as its price.
        app.server.table("rights").rows.add(new String[] { "038001", "0", "万科认购", "warrant", "000002", "8.00", "" });
        MainFrame main = tradingPage(app);
        View form = openInGroup(main, "综合业务", "权证行权");
        // a Shenzhen warrant with only a Shanghai account: the exercise is refused on the form
        type(form, R.id.StockCode, "038001");
        AppRunner.await(() -> Screens.texts(form).contains("|万科认购|"));
        type(form, R.id.Num, "1000");
        form.findViewById(R.id.ConfirmBtn).performClick();
        // The form refuses with a toast and sends nothing.
        assertEquals("无对应股东账户", ShadowToast.getTextOfLatestToast());
        // A warrant of market "1" goes through on the same form.
        assertEquals("委托已提交，请在当日委托中核查！", order(main, form, "580036", "招行认购", R.id.Num, "1000"));
        // Exercising 1000 warrants adds 1000 shares to the 1000 already held.
        assertEquals("2000", position(app, TradeRunner.FUNDID, "600036")[4]);
        Table accounts = app.server.table("accounts");
        // The cash falls by 28000.00, from 100000.00 to 72000.00.
        assertEquals("72000.00", accounts.get(row(accounts, "fundid", TradeRunner.FUNDID), "fundbal"));
    }

    @Test
    public void aPriceOfTheQuoteGoesIntoTheOrderForm() throws Exception {
        AppRunner app = new AppRunner();
        // Adds the pending buy before logging in, so the quote already holds its price when the
        // code is typed.
        pendingOrder(app, "200001", "1", "A100000001", "600036", "招商银行", "0B", "31.50", "300");
        MainFrame main = tradingPage(app);
        View buy = page(main, "买入价格");
        type(buy, R.id.StockCode, "600036");
        // The pending buy's price shows as the first bid.
        shows(main, "|买一:|31.50|3|");
        // Tapping a price in the quote copies it into the form's price field.
        Screens.tap("31.50");
        assertEquals("31.50", ((TextView) buy.findViewById(R.id.Price)).getText().toString());
    }

    @Test
    public void accountInTwoBranchesLogsInWithTheChosenBranch() throws Exception {
        MainFrame main = new AppRunner().mainFrame();
        main.findViewById(R.id.TradingIcon).performClick();
        TradeLogin login = TradeRunner.open(main);
        ((DropDownTextView) login.findViewById(R.id.DropDownText02)).setSelectedIndex(1);
        TradeRunner.submit(login, "0100000002", "654321");
        // Type index 1 with this account matches more than one branch; the alert asks for a branch
        // and the branch row becomes visible.
        assertEquals("用户资料有多个匹配的营业部，请选择营业部方式登录", dialogText());
        assertEquals(View.VISIBLE, login.findViewById(R.id.LinearLayout06).getVisibility());
        ((DropDownTextView) login.findViewById(R.id.DropDownText01)).setSelectedIndex(1);
        TradeRunner.submit(login, "0100000002", "654321");
        AppRunner.await(login::isFinishing);
        assertEquals("010200310002", SessionState.getFundRecords().getString("fundid"));
    }

    @Test
    public void tokenCodeOfAnAccountWithoutOrWithAnotherTokenIsRefused() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = app.mainFrame();
        main.findViewById(R.id.TradingIcon).performClick();
        TradeLogin login = TradeRunner.open(main);
        ((TextView) login.findViewById(R.id.LoginKey)).setText("000000");
        TradeRunner.submit(login, TradeRunner.FUNDID, TradeRunner.PASSWORD);
        // Without a token row the account is refused.
        assertEquals("此认证方式没有申请\n此认证方式没有申请,请重新登录", dialogText());
        // Adds a token row for customer 10001, which draws a different refusal.
        app.server.table("tokens").rows.add(new String[] { "10001", AppRunner.MOBILE, "seed", "0" });
        TradeRunner.submit(login, TradeRunner.FUNDID, TradeRunner.PASSWORD);
        assertEquals("令牌验证失败\n手机令牌认证失效，请重新申请", dialogText());
        // Neither refusal stores fund records.
        assertFalse(SessionState.hasFunds());
    }

    @Test
    public void savedAccountIsPickedFromTheAccountList() throws Exception {
        MainFrame main = new AppRunner().mainFrame();
        main.findViewById(R.id.TradingIcon).performClick();
        TradeLogin login = TradeRunner.open(main);
        ((DropDownTextView) login.findViewById(R.id.DropDownText01)).setSelectedIndex(1);
        ((CheckBox) login.findViewById(R.id.SaveAccount)).setChecked(true);
        TradeRunner.submit(login, "010200310002", "654321");
        AppRunner.await(login::isFinishing);
        TradeRunner.result(main, login);
        // Clearing the fund records makes the trading icon open the login screen again.
        SessionState.setFundRecords(null);
        main.findViewById(R.id.TradingIcon).performClick();
        TradeLogin again = TradeRunner.open(main);
        // the branch of the saved login is preselected; the saved account brings its type back
        assertEquals("上海浦东营业部", ((DropDownTextView) again.findViewById(R.id.DropDownText01)).getSelectedText());
        ((TextView) again.findViewById(R.id.Account)).setText("");
        ((DropDownTextView) again.findViewById(R.id.DropDownText02)).setSelectedIndex(1);
        // ImgFrame opens the saved-account list.
        again.findViewById(R.id.ImgFrame).performClick();
        AccountList list = TradeRunner.start(again, AccountList.class);
        // Exactly one account was saved.
        assertEquals(1, list.getListView().getCount());
        list.getListView().setItemChecked(0, true);
        list.findViewById(R.id.Btn0).performClick();
        TradeRunner.result(again, list);
        assertEquals("010200310002", ((TextView) again.findViewById(R.id.Account)).getText().toString());
        // The chosen saved account sets the type back to index 0.
        assertEquals(0, ((DropDownTextView) again.findViewById(R.id.DropDownText02)).getSelectedIndex());
    }

    @Test
    public void phoneIconOfTheLoginOpensTheTokenPage() throws Exception {
        MainFrame main = new AppRunner().mainFrame();
        main.findViewById(R.id.TradingIcon).performClick();
        TradeLogin login = TradeRunner.open(main);
        // The phone icon finishes the login screen at once.
        login.findViewById(R.id.CellView).performClick();
        assertTrue(login.isFinishing());
        TradeRunner.result(main, login);
        // Passing its result to the main frame opens the token page.
        AppRunner.await(() -> Screens.texts().contains(DynCodeBaseView.tokenTitle));
    }

    @Test
    public void loggedInAccountsAreSwitchedAndLoggedOut() throws Exception {
        AppRunner app = new AppRunner();
        // Starts with the first account logged in.
        MainFrame main = TradeRunner.loggedIn(app);
        main.findViewById(R.id.TradingIcon).performClick();
        AppRunner.await(() -> Screens.texts().contains("|张三|010100310001|"));
        // 张三 again, by his Shanghai holder account: the same account, listed once
        Screens.tap("切换账号");
        // The neutral button of the switch dialog opens the login screen for another account.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TradeLogin holder = TradeRunner.open(main);
        ((DropDownTextView) holder.findViewById(R.id.DropDownText02)).setSelectedIndex(2);
        TradeRunner.submit(holder, "A100000001", TradeRunner.PASSWORD);
        AppRunner.await(holder::isFinishing);
        TradeRunner.result(main, holder);
        // The session still lists one account, since the holder id belongs to the logged-in
        // account.
        assertEquals(1, SessionState.getFundList().size());
        main.findViewById(R.id.TradingIcon).performClick();
        Screens.tap("切换账号");
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        choose.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TradeLogin second = TradeRunner.open(main);
        ((DropDownTextView) second.findViewById(R.id.DropDownText02)).setSelectedIndex(0);
        // Type 0 with the second account's fund id adds it to the list and makes it current.
        TradeRunner.submit(second, "010200310002", "654321");
        AppRunner.await(second::isFinishing);
        TradeRunner.result(main, second);
        assertEquals("010200310002", SessionState.getFundRecords().getString("fundid"));
        main.findViewById(R.id.TradingIcon).performClick();
        AppRunner.await(() -> Screens.texts().contains("|李四|010200310002|"));
        Screens.tap("切换账号");
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) Screens.find(RadioButton.class, "张三 010100310001")).setChecked(true);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TradeRunner.FUNDID, SessionState.getFundRecords().getString("fundid"));
        main.findViewById(R.id.TradingIcon).performClick();
        Screens.tap("退出");
        // Exiting the first account leaves the second as the current one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("010200310002", SessionState.getFundRecords().getString("fundid"));
        // with 李四's own login
        assertEquals("010200310002", ResponseParser.getParam(SessionState.commonParams, "inputid"));
        // Logging off the second account ends with no funds in the session.
        Screens.tap("注销");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SessionState.hasFunds());
    }

    @Test
    public void bankToSecuritiesTransferMovesTheMoneyAndIsListed() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = tradingPage(app);
        View form = openInGroup(main, "银证转账", "银行转证券");
        // The form is ready once its bank list shows the bank.
        AppRunner.await(() -> Screens.texts(form).contains("|工商银行|"));
        type(form, R.id.Amount, "1000");
        type(form, R.id.BankPwd, "111111");
        form.findViewById(R.id.TradeBtn).performClick();
        assertEquals("交易请求已提交", confirm(main, TransactionConfirm.class));
        Table accounts = app.server.table("accounts");
        // 100000.00 plus the 1000.00 moved in gives 101000.00.
        assertEquals("101000.00", accounts.get(row(accounts, "fundid", TradeRunner.FUNDID), "fundbal"));
        Screens.tap("转账流水");
        // The transfer log lists the 1000.00 and 49000.00 beside it.
        shows(main, "|银行转证券|人民币|工商银行|1000.00|49000.00|");
    }

    @Test
    public void bankTransferOfAnAccountWithoutABankIsRefused() throws Exception {
        AppRunner app = new AppRunner();
        // With the banks table emptied the account has no bank to transfer with.
        app.server.table("banks").rows.clear();
        MainFrame main = tradingPage(app);
        View form = openInGroup(main, "银证转账", "银行转证券");
        // The form warns about the missing bank as soon as it opens.
        assertEquals("该帐户未开通转帐银行，不能转帐", dialogText());
        // submitting anyway opens no confirmation
        type(form, R.id.Amount, "1000");
        form.findViewById(R.id.TradeBtn).performClick();
        // No activity was started, so no confirmation was opened.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void bankBalanceIsAskedWithTheBankPassword() throws Exception {
        MainFrame main = tradingPage(new AppRunner());
        View form = openInGroup(main, "银证转账", "银行余额");
        AppRunner.await(() -> Screens.texts(form).contains("|工商银行|"));
        // opened again, the page offers the banks it loaded the first time and asks nothing yet
        View first = ((ViewGroup) form).getChildAt(0);
        Screens.tap("银行余额");
        AppRunner.await(() -> ((ViewGroup) form).getChildAt(0) != first && Screens.texts(form).contains("|工商银行|"));
        DropDownTextView bank = form.findViewById(R.id.DropDownText01);
        bank.performClick();
        // Confirms the bank list's choice of index 0, the first bank.
        bank.onConfirm(java.util.Arrays.asList(0));
        type(form, R.id.BankPwd, "111111");
        form.findViewById(R.id.ConfirmBtn).performClick();
        // The answer carries a serial number of any non-space characters, so only its form is
        // checked.
        assertTrue(dialogText().matches("流水号为\\S+ 请到转帐查询功能查询"));
    }

    @Test
    public void bankTransferQueryListsTheTransfers() throws Exception {
        MainFrame main = tradingPage(new AppRunner());
        openInGroup(main, "银证转账", "转账查询");
        // The transfer query lists the loaded transfer with its amount and result.
        shows(main, "|T0001|20240105|093000|010100310001|银行转证券|人民币|工商银行|20000.00|70000.00|成功|");
    }

    @Test
    public void tradingPageShowsOperationsAndQueries() throws Exception {
        MainFrame main = tradingPage(new AppRunner());
        shows(main, "|买入|卖出|委托撤单|股份查询|银证转账|综合业务|");
        shows(main, "|持仓|当日委托|当日成交|转账流水|资金流水|交割单|历史委托|历史成交|");
        // The positions list shows 600036 at the quote of 31.77: 1000 × 31.77 = 31770.00, and
        // 31770.00 − 1000 × 30.50 = 1270.00.
        shows(main, "|600036|招商银行|1000|1000|30.50|31.77|31770.00|1270.00|");
        assertEquals("在线交易", ((TextView) main.findViewById(R.id.HeaderTxt)).getText().toString());
        Screens.uncovered(main);
    }
}
