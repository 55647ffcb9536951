/*
 * Robolectric tests that walk the 理财专区 area: they open it from a main grid item, choose a product
 * area, log in to trade, then fill forms, confirm screens and dialogs, and check both shown texts
 * and rows of server tables. area is the way in for most tests. Robolectric does not pass activity
 * results on by itself, so area and close hand each result to main with receiveResult. shown, all
 * and shownIn look up visible views by text or type, see and dialog wait and fail with what was
 * actually shown, op picks an operation and returns its pager page, and order fills a margin form
 * through to its confirm button. The expected numbers follow from the seeded tables, such as
 * 100000.00 of cash in the main capital account.
 */
package com.lorvoza.androidpad.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoza.androidpad.AppRunner;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.ui.PopupActivity;
import com.lorvoza.androidpad.ui.financialmgr.FinancialManagement;
import com.lorvoza.androidpad.ui.financialmgr.JTLChangeStateConfirm;
import com.lorvoza.androidpad.ui.financialmgr.JTLConfirm;
import com.lorvoza.androidpad.ui.financialmgr.JTLEContractContent;
import com.lorvoza.androidpad.ui.financialmgr.MarginTradeConfirm;
import com.lorvoza.androidpad.ui.financialmgr.SGBSubscribeNewStockConfirm;
import com.lorvoza.androidpad.ui.financialmgr.TransferConfirm;
import com.lorvoza.androidpad.ui.transactions.TradeConfirm;
import com.lorvoza.androidpad.utils.adapters.ViewPagerAdapter;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.broker.Table;

/** ref/jobs.md §6: the 理财专区 entry, JTL, JSF, RZRQ and SGB. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class WealthJobsTest {

    /** MainFrame, the 理财专区 list, its area titled title after the trade login: the area's page. */
    static MainFrame area(AppRunner app, String title) throws Exception {
        // Logs in with the default capital account and password.
        return area(app, title, TradeRunner.FUNDID, TradeRunner.PASSWORD);
    }

    /** The product area title of 理财专区, trade-logged in with the capital account fundid. */
    static MainFrame area(AppRunner app, String title, String fundid, String password) throws Exception {
        // Waits for 资讯中心 so the grid is built before an item is clicked.
        MainFrame main = app.mainFrame();
        AppRunner.await(() -> Screens.texts().contains("资讯中心|"));
        // The grid item at position 5 starts FinancialManagement.
        Screens.find(GridView.class, null).performItemClick(null, 5, 5);
        FinancialManagement fm = AppRunner.next(main, FinancialManagement.class);
        AppRunner.await(() -> Screens.texts().contains(title + "|"));
        // Tapping the area title asks for the trade login, which TradeRunner.login fills in and
        // submits.
        Screens.tap(title);
        TradeRunner.login(fm, fundid, password);
        // The login finishes the entry with this result code, and it is passed back to main by
        // hand so main opens the area's page.
        assertEquals(13, shadowOf(fm).getResultCode());
        shadowOf(main).receiveResult(fm.getIntent(), 13, shadowOf(fm).getResultIntent());
        return main;
    }

    /**
     * The earliest match in tree order; shown has already failed if there is none.
     */
    static TextView first(String text) {
        return shown(text).get(0);
    }

    /**
     * The latest match in tree order, for text that appears more than once, such as a list item
     * and a button.
     */
    static TextView last(String text) {
        List<TextView> found = shown(text);
        return found.get(found.size() - 1);
    }

    /** The shown views with this text on screen, in tree order. */
    static List<TextView> shown(String text) {
        // Collects every visible TextView in every window; buttons are TextViews, so button labels
        // are found as well.
        List<TextView> found = new ArrayList<TextView>();
        for (View w : Screens.windows()) {
            all(w, TextView.class, found);
        }
        // Only exact text matches are kept, so a longer text containing this text does not count.
        found.removeIf(v -> !text.equals(v.getText().toString()));
        assertFalse("not on screen: " + text, found.isEmpty());
        return found;
    }

    /** The shown views of this type under v, in tree order. */
    static <T extends View> void all(View v, Class<T> type, List<T> found) {
        // A hidden view's whole subtree is skipped, so nothing under it is matched.
        if (v.getVisibility() == View.VISIBLE) {
            if (type.isInstance(v)) {
                found.add(type.cast(v));
            }
            // The instanceof test is in the loop condition, so a leaf view just skips the loop.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }

    /** Waits until the screens show text. */
    static void see(String text) {
        try {
            // Waits for text anywhere across all shown windows.
            AppRunner.await(() -> Screens.texts().contains(text));
        } catch (AssertionError e) {
            // Rethrows with the texts that are shown, so a failure says what the screen held
            // instead.
            throw new AssertionError("not shown: " + text + " in " + Screens.texts());
        }
    }

    /** Waits until the latest dialog shows message. */
    static AlertDialog dialog(String message) {
        try {
            // message() is null while no dialog is showing, so this keeps waiting until a dialog
            // shows this exact message.
            AppRunner.await(() -> message.equals(message()));
        } catch (AssertionError e) {
            // A failure reports the message that was shown.
            throw new AssertionError("dialog: " + message() + ", not " + message);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Only a showing dialog counts, so a dismissed earlier dialog is not taken as the latest.
        return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : null;
    }

    static void signJtl(AppRunner app) throws Exception {
        // Adds a signs row for customer 10001, so the area treats the JTL contract as signed;
        // jtlSignsTheEContract leaves this out and gets the unsigned dialog.
        app.server.table("signs").rows.add(new String[] { "10001", "J" });
    }

    @Test
    public void entryListsTheProductAreasAndClosesOnCancel() throws Exception {
        MainFrame main = new AppRunner().mainFrame();
        AppRunner.await(() -> Screens.texts().contains("资讯中心|"));
        Screens.find(GridView.class, null).performItemClick(null, 5, 5);
        FinancialManagement fm = AppRunner.next(main, FinancialManagement.class);
        // Checks every area title and their order in one run of text.
        see("|理财专区|金天利|资金管理|融资融券|开放式基金|金理财|智能定投|现金增利|新股申购|");
        fm.findViewById(R.id.CancelBtn).performClick();
        assertTrue(fm.isFinishing());
        // Cancel finishes the entry without a result intent, so main gets nothing to open.
        assertNull(shadowOf(fm).getResultIntent());
    }

    @Test
    public void jtlProductListBuysTheChosenProduct() throws Exception {
        AppRunner app = new AppRunner();
        signJtl(app);
        // The area opens on the buy form with the first product already filled in.
        MainFrame main = area(app, "金天利");
        // the buy form has its product list (a choice made before it comes shows another product's name)
        see("|金天利7天|产品代码|205007|");
        see("|金天利91天|");
        Screens.tap("金天利91天");
        // last picks the buy button, not an earlier view with the same text.
        last("买入").performClick();
        // The form now holds the product chosen in the list.
        see("|金天利91天|产品代码|205091|");
        EditText amount = main.findViewById(R.id.Commission);
        amount.setText("5000");
        main.findViewById(R.id.ConfirmBtn).performClick();
        JTLConfirm confirm = AppRunner.next(main, JTLConfirm.class);
        assertTrue(Screens.texts(confirm.getWindow().getDecorView()).contains("买入|产品代码：|205091|产品名称：|金天利91天|数量：|5000|"));
        Screens.whole(confirm.getWindow().getDecorView());
        confirm.findViewById(R.id.button1).performClick();
        // Closing hands the confirm's result to main, which then shows the new holding.
        close(dialog("委托已提交，请在当日委托中核查！"), confirm, main);
        see("|205091|金天利91天|5000.00|50|");
        Table holds = app.server.table("jtlholds");
        // The new holding is the last row added to the table.
        String[] row = holds.rows.get(holds.rows.size() - 1);
        assertEquals("205091|50|5000.00|0|持有", holds.get(row, "stkcode") + "|" + holds.get(row, "matchqty") + "|"
                + holds.get(row, "matchamt") + "|" + holds.get(row, "holdflag") + "|" + holds.get(row, "state"));
        Table accounts = app.server.table("accounts");
        // The cash falls from 100000.00 by the 5000 bought, giving 95000.00.
        assertEquals("95000.00", accounts.get(accounts.rows.get(0), "fundbal"));
    }

    @Test
    public void jtlEndsAHoldingEarly() throws Exception {
        AppRunner app = new AppRunner();
        signJtl(app);
        MainFrame main = area(app, "金天利");
        // The ended holding is shown as M0001.
        op(main, "提前终止");
        see("|M0001|");
        Screens.tap(first("M0001"));
        JTLConfirm confirm = AppRunner.next(main, JTLConfirm.class);
        String shown = Screens.texts(confirm.getWindow().getDecorView());
        // The confirm shows the seeded 14-day holding with a quantity of 100.
        assertTrue(shown, shown.contains("提前终止 |产品代码：|205014|") && shown.contains("|金天利14天|") && shown.contains("|数量：|100|"));
        confirm.findViewById(R.id.button1).performClick();
        dialog("委托已提交，请在当日委托中核查！");
        Table holds = app.server.table("jtlholds"), accounts = app.server.table("accounts");
        assertEquals("提前终止", holds.get(holds.rows.get(0), "state"));
        // Ending the holding early raises the cash from 100000.00 to 110000.00.
        assertEquals("110000.00", accounts.get(accounts.rows.get(0), "fundbal"));
    }

    @Test
    public void jtlChangesTheExtensionState() throws Exception {
        AppRunner app = new AppRunner();
        signJtl(app);
        MainFrame main = area(app, "金天利");
        op(main, "续做状态变更");
        see("|M0001|");
        Screens.tap(last("M0001"));
        JTLChangeStateConfirm confirm = AppRunner.next(main, JTLChangeStateConfirm.class);
        CheckBox extend = confirm.findViewById(R.id.CheckBox01);
        // The seeded holding starts with extension on.
        assertTrue(extend.isChecked());
        extend.setChecked(false);
        confirm.findViewById(R.id.button1).performClick();
        dialog("更改续做状态已提交，请查询");
        Table holds = app.server.table("jtlholds");
        // Unticking and confirming stores holdflag 0 on the holding.
        assertEquals("0", holds.get(holds.rows.get(0), "holdflag"));
    }

    @Test
    public void jtlSignsTheEContract() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "金天利");
        // Without signJtl, the area first shows the unsigned dialog, which is dismissed to reach
        // the operations.
        dialog("您尚未签署金天利电子合同，签署后方可买入。").dismiss();
        op(main, "电子签约");
        see("|您尚未签署金天利电子合同，签署后方可买入。|");
        // 确定 on the signing page opens the contract.
        last("确定").performClick();
        JTLEContractContent contract = AppRunner.next(main, JTLEContractContent.class);
        see("金天利签约须知");
        List<CheckBox> agree = new ArrayList<CheckBox>();
        all(contract.getWindow().getDecorView(), CheckBox.class, agree);
        // Every agreement box is ticked, and the looper is run after each so that box's listener
        // acts before the next one.
        for (CheckBox box : agree) {
            box.setChecked(true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        contract.findViewById(R.id.signBtn).performClick();
        dialog("电子合同签署成功");
        // Signing writes a signs row for customer 10001.
        assertNotNull(app.server.table("signs").find("custid", "10001"));
    }

    /** Taps the operation titled title in the operation list; the page the pager then shows. */
    static View op(MainFrame main, String title) throws Exception {
        ListView list = main.findViewById(R.id.OperList);
        ViewPager pager = main.findViewById(R.id.OperPager);
        // Waits until the pager has its adapter, so the operation's page exists before it is read.
        AppRunner.await(() -> pager.getAdapter() != null);
        int i = 0;
        // Searches the adapter's maps by their "title" value; the loop has no other stop, so the
        // title has to be in the list.
        while (!title.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("title"))) {
            i++;
        }
        // Clicks the operation by position, with the position also given as its id.
        list.performItemClick(null, i, i);
        // Lets the pager switch to the operation's page before it is read.
        AppRunner.settle();
        // ViewPagerAdapter keeps its pages in a field named pages; reflection reads it and the
        // current item picks the shown page.
        Field pages = ViewPagerAdapter.class.getDeclaredField("pages");
        pages.setAccessible(true);
        return (View) ((List<?>) pages.get(pager.getAdapter())).get(pager.getCurrentItem());
    }

    /** OK on the result dialog of a confirm screen; it closes and its result reaches main. */
    static void close(AlertDialog result, Activity confirm, Activity main) {
        // OK on the result dialog finishes the confirm screen.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.await(confirm::isFinishing);
        // The confirm's result code and intent are passed to main by hand, as area does for the
        // login.
        shadowOf(main).receiveResult(confirm.getIntent(), shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
    }

    /** The shown view under root with this text. */
    static TextView shownIn(View root, String text) {
        // Like shown, but only under root and returning the first match.
        List<TextView> found = new ArrayList<TextView>();
        all(root, TextView.class, found);
        found.removeIf(v -> !text.equals(v.getText().toString()));
        assertFalse("not on screen: " + text, found.isEmpty());
        return found.get(0);
    }

    /** The user picks option i of a drop-down (its wheel confirms it). */
    static void choose(DropDownTextView dropDown, int i) {
        // The click opens the drop-down's wheel, and onConfirm then acts as if option i had been
        // confirmed on it.
        dropDown.performClick();
        dropDown.onConfirm(Collections.singletonList(i));
    }

    static String cash(AppRunner app, String fundid) throws Exception {
        Table accounts = app.server.table("accounts");
        // Reads the balance from the accounts row whose fundid matches.
        return accounts.get(accounts.find("fundid", fundid), "fundbal");
    }

    @Test
    public void jsfShowsTheAccountsAndTheTransferRecords() throws Exception {
        AppRunner app = new AppRunner();
        area(app, "资金管理");
        // Both capital accounts are listed, each with its bank.
        see("|010100310001|主账户|人民币|100000.00|100000.00|工商银行|010100310009|辅账户|人民币|5000.00|5000.00|建设银行|");
        // The seeded transfer record is listed too.
        see("|T0001|20240105|093000|010100310001|银行转证券|人民币|工商银行|20000.00|70000.00|成功|");
    }

    @Test
    public void jsfTransfersBetweenCapitalAccounts() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "资金管理");
        View page = op(main, "资金内转");
        see("|主资金账号|010100310001|");
        // Option 1 of the second drop-down and option 0 of the third pick 010100310009 as the
        // source and 010100310001 as the target, as the confirm text below shows.
        choose(page.findViewById(R.id.DropDownText02), 1);
        choose(page.findViewById(R.id.DropDownText03), 0);
        ((EditText) page.findViewById(R.id.editText2)).setText("1500");
        page.findViewById(R.id.ConfirmBtn).performClick();
        TransferConfirm confirm = AppRunner.next(main, TransferConfirm.class);
        assertEquals("转帐类型: 资金帐户转帐\n货币类型: 人民币\n转出帐号: 010100310009(建设银行)\n转入帐号: 010100310001(工商银行)\n转帐金额: 1500元",
                ((TextView) confirm.findViewById(R.id.TextView02)).getText().toString());
        confirm.findViewById(R.id.button1).performClick();
        dialog("请求已提交，请在查询帐户资金中查询");
        // 5000.00 less the 1500 moved gives 3500.00, and the main account's 100000.00 grows to
        // 101500.00.
        assertEquals("3500.00", cash(app, "010100310009"));
        assertEquals("101500.00", cash(app, "010100310001"));
    }

    @Test
    public void jsfSweepsTheOtherAccountsIntoTheMainOne() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "资金管理");
        View page = op(main, "一键归集");
        page.findViewById(R.id.ConfirmBtn).performClick();
        TransferConfirm confirm = AppRunner.next(main, TransferConfirm.class);
        confirm.findViewById(R.id.button1).performClick();
        dialog("请求已提交，请在转帐查询中查看查询");
        // The sweep moves all 5000.00 out of the second account, so the main account reaches
        // 105000.00.
        assertEquals("0.00", cash(app, "010100310009"));
        assertEquals("105000.00", cash(app, "010100310001"));
    }

    @Test
    public void jsfAsksTheBankForItsBalance() throws Exception {
        AppRunner app = new AppRunner();
        View page = op(area(app, "资金管理"), "银行余额");
        ((EditText) page.findViewById(R.id.editText3)).setText("111111");
        page.findViewById(R.id.ConfirmBtn).performClick();
        // The balance query answers with a dialog, and its result is written to the transfers
        // table.
        dialog("请到转帐查询中查询余额！");
        Table transfers = app.server.table("transfers");
        String[] last = transfers.rows.get(transfers.rows.size() - 1);
        // The newest transfer row is the balance query, holding the bank balance 50000.00.
        assertEquals("查询余额|50000.00", transfers.get(last, "type") + "|" + transfers.get(last, "bankbal"));
    }

    @Test
    public void jsfMovesMoneyFromTheBankAndBack() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "资金管理");
        View page = op(main, "银证互转");
        // The bank and the main account are shown before any input.
        see("|工商银行(010100310001)|");
        ((EditText) page.findViewById(R.id.editText3)).setText("3000");
        ((EditText) page.findViewById(R.id.editText2)).setText("111111");
        // the keypad's 确定 tapped twice: one confirmation opens
        Screens.touch(page.findViewById(R.id.editText2));
        // 确定 is pressed twice on the keypad; the check below proves only one confirm screen
        // starts.
        Screens.press("确定", "确定");
        TransferConfirm confirm = AppRunner.next(main, TransferConfirm.class);
        // Nothing else was started after the one confirm screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        confirm.findViewById(R.id.button1).performClick();
        close(dialog("请求已提交，请在转帐查询中查看查询"), confirm, main);
        Table banks = app.server.table("banks");
        // 50000.00 less 3000 gives 47000.00 at the bank, and the account gets 100000.00 plus 3000,
        // 103000.00.
        assertEquals("47000.00", banks.get(banks.rows.get(0), "bankbal"));
        assertEquals("103000.00", cash(app, "010100310001"));
        // Option 1 turns the transfer the other way, so the page shows the account's 103000.00 as
        // the amount that can move.
        choose(page.findViewById(R.id.DropDownText01), 1);
        see("|可转资金|103000.00|");
        ((EditText) page.findViewById(R.id.editText3)).setText("500");
        ((EditText) page.findViewById(R.id.editText2)).setText("000000");
        page.findViewById(R.id.ConfirmBtn).performClick();
        confirm = AppRunner.next(main, TransferConfirm.class);
        confirm.findViewById(R.id.button1).performClick();
        // The wrong fund password is refused by the server, so the cash stays at 103000.00.
        dialog("资金密码错误");
        assertEquals("103000.00", cash(app, "010100310001"));
    }

    static String credit(AppRunner app, String field) throws Exception {
        Table credit = app.server.table("credit");
        // Reads a field of the single credit row.
        return credit.get(credit.rows.get(0), field);
    }

    @Test
    public void rzrqRepaysTheDebtWithCash() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "融资融券");
        View page = op(main, "直接还款");
        // The seeded debt is 20000.00, and all of it can be repaid.
        see("|可还金额|20000.00|应还金额|20000.00|");
        ((EditText) page.findViewById(R.id.EditText04)).setText("5000");
        page.findViewById(R.id.ConfirmBtn).performClick();
        MarginTradeConfirm confirm = AppRunner.next(main, MarginTradeConfirm.class);
        assertEquals("  委托：直接还款\n  币种：人民币\n  还款金额：5000\n", ((TextView) confirm.findViewById(R.id.TextView01)).getText().toString());
        confirm.findViewById(R.id.button1).performClick();
        close(dialog("委托已提交，请在当日委托中核查！"), confirm, main);
        // Repaying 5000 takes the debt from 20000.00 to 15000.00 and the cash from 100000.00 to
        // 95000.00.
        assertEquals("15000.00", credit(app, "findebt"));
        assertEquals("95000.00", cash(app, "010100310001"));
        // The page refreshes to the lower debt once the result is passed on.
        see("|可还金额|15000.00|应还金额|15000.00|");
    }

    @Test
    public void rzrqShowsCreditAssetsAndLimit() throws Exception {
        AppRunner app = new AppRunner();
        View page = op(area(app, "融资融券"), "信用资产");
        see("|信用资金|信用委托|历史委托|信用资金|币种|资金余额|");
        // Waits for the credit asset row, which loads after the titles.
        AppRunner.await(() -> Screens.texts(page).contains("|人民币|100000.00|33880.00|133880.00|20000.00|5300.00|529.17|"));
        // The 信用负债 tab shows the credit limit table.
        shownIn(page, "信用负债").performClick();
        see("|授信额度|已用额度|可用额度|");
        // The used limit 25300.00 leaves 174700.00 of the 200000.00 granted.
        see("|人民币|200000.00|25300.00|174700.00|");
    }

    @Test
    public void rzrqSetsAutomaticRepayment() throws Exception {
        AppRunner app = new AppRunner();
        View page = op(area(app, "融资融券"), "自动还款设置");
        List<CheckBox> boxes = new ArrayList<CheckBox>();
        all(page, CheckBox.class, boxes);
        // Ticking the first box turns automatic repayment on at once, with no confirm screen.
        boxes.get(0).setChecked(true);
        dialog("已开通自动还款");
        // The credit row stores the setting as "1".
        assertEquals("1", credit(app, "autorepay"));
    }

    @Test
    public void rzrqListsMarginSecuritiesByCode() throws Exception {
        AppRunner app = new AppRunner();
        View page = op(area(app, "融资融券"), "标的证券");
        ((Button) shownIn(page, "全部")).performClick();
        // 全部 lists all margin securities.
        see("|600036|招商银行|0.50|0.50|600000|浦发银行|");
        EditText code = page.findViewById(R.id.SearchStock);
        // Typing a code filters the list down to that stock.
        code.getText().append("600000");
        see("|上次更新|600000|浦发银行|0.50|0.50|上次更新|");
        assertFalse(Screens.texts(page).contains("招商银行"));
    }

    /** Types a code, a price (when given) and a quantity in a margin order form and submits it to its confirm screen. */
    static MarginTradeConfirm order(Activity host, View form, String code, String price, String qty) {
        // A null code leaves the code the form came with, as in the popups opened from a chosen
        // row.
        if (code != null) {
            ((EditText) form.findViewById(R.id.StockCode)).setText(code);
        }
        // Waits for the stock name, which appears once the code has been looked up; until then the
        // form isn't ready to submit.
        AppRunner.await(() -> ((TextView) form.findViewById(R.id.StockName)).getText().length() > 0);
        // A null price keeps whatever price the form already shows.
        if (price != null) {
            ((EditText) form.findViewById(R.id.Price)).setText(price);
        }
        ((EditText) form.findViewById(R.id.Number)).setText(qty);
        form.findViewById(R.id.ConfirmBtn).performClick();
        MarginTradeConfirm confirm = AppRunner.next(host, MarginTradeConfirm.class);
        // Presses confirm but leaves the result dialog to the caller.
        confirm.findViewById(R.id.button1).performClick();
        return confirm;
    }

    static long held(AppRunner app, String table, String code) throws Exception {
        Table t = app.server.table(table);
        String[] row = null;
        // Keeps the last row matching both the code and TradeRunner.FUNDID, so with no match the
        // quantity is 0.
        for (String[] r : t.rows) {
            row = t.get(r, "stkcode").equals(code) && t.get(r, "fundid").equals(TradeRunner.FUNDID) ? r : row;
        }
        return row == null ? 0 : Long.parseLong(t.get(row, "qty"));
    }

    @Test
    public void rzrqBuysOnCredit() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "融资融券");
        MarginTradeConfirm confirm = order(main, op(main, "融资买入"), "600036", "31.77", "1000");
        assertTrue(((TextView) confirm.findViewById(R.id.TextView01)).getText().toString()
                .startsWith("  委托：融资买入\n  代码：600036\n  名称：招商银行\n  价格：31.77\n  数量：1000\n"));
        dialog("委托已提交，请在当日委托中核查！");
        // 1000 shares at 31.77 add 31770 to the 20000.00 debt, making 51770.00.
        assertEquals("51770.00", credit(app, "findebt"));
        assertEquals(1000, held(app, "collateral", "600036"));
    }

    @Test
    public void rzrqCancelsAWaitingCreditOrder() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "融资融券");
        // At 31.00 the order stays waiting, so the debt below is unchanged and the order can still
        // be cancelled.
        MarginTradeConfirm confirm = order(main, op(main, "融资买入"), "600036", "31.00", "1000");
        close(dialog("委托已提交，请在当日委托中核查！"), confirm, main);
        assertEquals("20000.00", credit(app, "findebt"));
        View page = op(main, "信用撤单");
        Table orders = app.server.table("orders");
        // The order just placed is the last row of the orders table.
        String no = orders.get(orders.rows.get(orders.rows.size() - 1), "ordersno");
        // Waits until the cancel list shows the stock and this order number.
        AppRunner.await(() -> Screens.texts(page).contains("|600036|招商银行|") && Screens.texts(page).contains(no));
        Screens.tap(shownIn(page, no));
        TradeConfirm cancel = AppRunner.next(main, TradeConfirm.class);
        cancel.findViewById(R.id.button1).performClick();
        dialog("撤单请求已提交!");
        // The cancelled order's status is stored as "6".
        assertEquals("6", orders.get(orders.find("ordersno", no), "orderstatus"));
    }

    @Test
    public void rzrqSellsShort() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "融资融券");
        order(main, op(main, "融券卖出"), "600000", "7.76", "1000");
        dialog("委托已提交，请在当日委托中核查！");
        assertEquals(1000, held(app, "shorts", "600000"));
        // Selling 1000 short at 7.76 adds 7760 to the 100000.00 cash, giving 107760.00.
        assertEquals("107760.00", cash(app, TradeRunner.FUNDID));
    }

    @Test
    public void rzrqBuysSharesToReturnThem() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "融资融券");
        View page = op(main, "买券还券");
        // The short position in 000001 is 500 shares.
        see("|000001|平安银行|500|");
        Screens.tap(shownIn(page, "平安银行"));
        shownIn(page, "确定").performClick();
        PopupActivity popup = AppRunner.next(main, PopupActivity.class);
        // Buying 500 at 10.60 costs 5300, so the cash falls from 100000.00 to 94700.00 and the
        // short is closed.
        order(popup, popup.getWindow().getDecorView(), null, "10.60", "500");
        dialog("委托已提交，请在当日委托中核查！");
        assertEquals(0, held(app, "shorts", "000001"));
        assertEquals("94700.00", cash(app, TradeRunner.FUNDID));
    }

    @Test
    public void rzrqReturnsHeldShares() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "融资融券");
        View page = op(main, "现券还券");
        // 500 shares are owed and 1000 are held.
        see("|000001|平安银行|500|1000|");
        Screens.tap(shownIn(page, "平安银行"));
        shownIn(page, "确定").performClick();
        PopupActivity popup = AppRunner.next(main, PopupActivity.class);
        see("|可还数量：500 股|");
        order(popup, popup.getWindow().getDecorView(), null, null, "500");
        dialog("委托已提交，请在当日委托中核查！");
        assertEquals(0, held(app, "shorts", "000001"));
        // Returning 500 held shares clears the short and leaves 500 as collateral.
        assertEquals(500, held(app, "collateral", "000001"));
    }

    @Test
    public void rzrqSellsCollateralToRepay() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "融资融券");
        View page = op(main, "卖券还款");
        see("|600000|浦发银行|3000|");
        Screens.tap(shownIn(page, "浦发银行"));
        shownIn(page, "确定").performClick();
        PopupActivity popup = AppRunner.next(main, PopupActivity.class);
        // The popup shows the debt the sale repays.
        see("|融资负债：20000.00|");
        // Selling 2000 of the 3000 at 7.76 raises 15520, which takes the 20000.00 debt to 4480.00
        // and leaves 1000 shares.
        order(popup, popup.getWindow().getDecorView(), null, "7.76", "2000");
        dialog("委托已提交，请在当日委托中核查！");
        assertEquals(1000, held(app, "collateral", "600000"));
        assertEquals("4480.00", credit(app, "findebt"));
    }

    @Test
    public void rzrqMovesSharesIntoTheCreditAccount() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "融资融券");
        View page = op(main, "担保品划转");
        see("|600036|招商银行|1000|");
        Screens.tap(shownIn(page, "招商银行"));
        shownIn(page, "确定").performClick();
        PopupActivity popup = AppRunner.next(main, PopupActivity.class);
        ((EditText) popup.findViewById(R.id.EditText02)).setText("400");
        popup.findViewById(R.id.ConfirmBtn).performClick();
        // Here the confirm is started by the popup, so next looks on the popup, not main.
        MarginTradeConfirm confirm = AppRunner.next(popup, MarginTradeConfirm.class);
        assertTrue(((TextView) confirm.findViewById(R.id.TextView01)).getText().toString().startsWith("  委托：担保品划转\n  方向：普通账户转入信用账户\n  代码：600036\n"));
        confirm.findViewById(R.id.button1).performClick();
        dialog("委托已提交，请在当日委托中核查！");
        // Moving 400 of the 1000 shares splits them into 400 as collateral and 600 in the normal
        // account.
        assertEquals(400, held(app, "collateral", "600036"));
        assertEquals(600, held(app, "positions", "600036"));
    }

    /** The 新股申购 page with its issues listed. */
    static MainFrame sgb(AppRunner app) throws Exception {
        MainFrame main = area(app, "新股申购");
        // The listed issue date is today in ISO form, so the seeded issue has to be dated on the
        // day the test runs.
        see("|华夏新材|深圳智造|创新医疗|732888|12.50|" + LocalDate.now() + "|4000万股|22.98|12000|");
        return main;
    }

    /** Types the subscription of a stock on its page of the subscription popup. */
    static void amount(PopupActivity popup, String code, String value) {
        List<EditText> inputs = new ArrayList<EditText>();
        all(popup.getWindow().getDecorView(), EditText.class, inputs);
        // Each input is matched to its stock by walking up to the child of the ViewPager, the page
        // holding it, and reading that page's code.
        for (EditText input : inputs) {
            View panel = input;
            while (!(panel.getParent() instanceof ViewPager)) {
                panel = (View) panel.getParent();
            }
            if (((TextView) panel.findViewById(R.id.TextView04)).getText().toString().equals(code)) {
                // Only the page whose code matches gets the value.
                input.setText(value);
            }
        }
    }

    @Test
    public void sgbSubscribesTheTickedIssues() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = sgb(app);
        // Touching a name ticks that issue, so both issues go into the popup.
        Screens.touch(first("华夏新材"));
        Screens.touch(first("深圳智造"));
        Screens.tap("申购");
        PopupActivity popup = AppRunner.next(main, PopupActivity.class);
        see("|深圳智造(002999)|");
        see("|华夏新材(732888)|");
        amount(popup, "732888", "5000");
        amount(popup, "002999", "1500");
        popup.findViewById(R.id.ButtonConfirm).performClick();
        SGBSubscribeNewStockConfirm confirm = AppRunner.next(popup, SGBSubscribeNewStockConfirm.class);
        TextView summary = confirm.findViewById(R.id.TextView01);
        AppRunner.await(() -> summary.getText().length() > 0);
        // 12.50 by 5000 is 62500.00 and 18.20 by 1500 is 27300.00.
        assertEquals("可用资金：100000.00 元\n申购策略：自定义\n华夏新材(732888) \n价格：12.50 元   \n股数：5000 股 \n申购金额：62500.00 元 \n\n"
                + "深圳智造(002999) \n价格：18.20 元   \n股数：1500 股 \n申购金额：27300.00 元 \n\n", summary.getText().toString());
        confirm.findViewById(R.id.button1).performClick();
        dialog("732888: 申购成功，合同号S1001\n002999: 申购成功，合同号S1002\n");
        // Both amounts come off the 100000.00 cash: 100000.00 less 89800.00 is 10200.00.
        assertEquals("10200.00", cash(app, TradeRunner.FUNDID));
        Table subs = app.server.table("subscriptions");
        // The first subscription row stores its first number and a count of 5.
        assertEquals("10000001|5", subs.get(subs.rows.get(0), "firstno") + "|" + subs.get(subs.rows.get(0), "numbers"));
    }

    @Test
    public void sgbListsTheNewsOfNewStocksAndOpensOne() throws Exception {
        AppRunner app = new AppRunner();
        sgb(app);
        see("|华夏新材今日申购|");
        // Tapping a notice title shows its text.
        Screens.tap("深圳智造发行公告");
        see("|深圳智造（申购代码002999）发行价18.20元，今日网上申购，申购上限8000股。");
    }

    @Test
    public void sgbShowsTheNewsOfTheChosenIssue() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = sgb(app);
        ((View) first("002999").getParent()).performClick();
        // The news button opens a popup with news of the chosen issue.
        Screens.tap("新股资讯");
        PopupActivity popup = AppRunner.next(main, PopupActivity.class);
        AppRunner.await(() -> Screens.texts(popup.getWindow().getDecorView()).contains("深圳智造（申购代码002999）发行价18.20元"));
    }

    @Test
    public void sgbRefusesAClosedIssueAndAnEmptyChoice() throws Exception {
        AppRunner app = new AppRunner();
        sgb(app);
        // Touching a closed issue fails with a toast and does not tick it.
        Screens.touch(first("创新医疗"));
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        // With nothing ticked, 申购 asks for a choice first.
        Screens.tap("申购");
        dialog("请先选择要申购的新股");
    }

    @Test
    public void jtlRefusesABuyBeyondTheCash() throws Exception {
        AppRunner app = new AppRunner();
        signJtl(app);
        MainFrame main = area(app, "金天利");
        see("|金天利7天|产品代码|205007|");
        EditText amount = main.findViewById(R.id.Commission);
        // A non-numeric amount is refused with a toast before any confirm screen.
        amount.setText("一万");
        main.findViewById(R.id.ConfirmBtn).performClick();
        assertEquals("委托数据错误！", ShadowToast.getTextOfLatestToast());
        // 100100 is more than the 100000.00 cash, so the confirm opens but the server refuses it.
        amount.setText("100100");
        main.findViewById(R.id.ConfirmBtn).performClick();
        AppRunner.next(main, JTLConfirm.class).findViewById(R.id.button1).performClick();
        dialog("可用资金不足");
        // Only the seeded holding remains, so the refused buy added no row.
        assertEquals(1, app.server.table("jtlholds").rows.size());
    }

    @Test
    public void rzrqRefusesASecurityThatIsNoMarginTarget() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "融资融券");
        View form = op(main, "融资买入");
        ((EditText) form.findViewById(R.id.StockCode)).setText("000002");
        // A code that is not a margin security is refused as soon as it is typed.
        dialog("该证券不是融资融券标的证券");
        // The stock name stays empty after the refusal.
        assertEquals("", ((TextView) form.findViewById(R.id.StockName)).getText().toString());
    }

}
