package com.lorvoza.androidpad.jobs;

import static com.lorvoza.androidpad.jobs.WealthJobsTest.area;
import static com.lorvoza.androidpad.jobs.WealthJobsTest.dialog;
import static com.lorvoza.androidpad.jobs.WealthJobsTest.see;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvoza.androidpad.AppRunner;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.BaseView;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionChecker;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.EditSelectedFund;
import com.lorvoza.androidpad.ui.PopupActivity;
import com.lorvoza.androidpad.ui.financialmgr.*;
import com.lorvoza.androidpad.ui.transactions.TransactionOperation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.broker.BrokerServer;
import stubs.broker.Table;

/** ref/jobs.md §6: the open-end funds (KFSJJ), JLC, fund plans (ZNDT) and cash management (XJZL). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class FundJobsTest {

    /** Operation page i of the area (pager page i, as a tap on its list entry shows it). */
    static BaseView page(int i) throws Exception {
        calm();
        Field f = TransactionOperation.class.getDeclaredField("pageViews");
        f.setAccessible(true);
        List<?> pages = (List<?>) f.get(SessionState.tradeState);
        AppRunner.await(() -> pages.size() > i);
        SessionState.tradeState.onItemClick(null, null, i, i);
        return (BaseView) pages.get(i);
    }

    /**
     * Lets real time pass as between a user's taps: RequestQueue keeps one waiting request per
     * screen (PageCache.enqueueRequest drops or replaces a second one), and a test acts much faster
     * than a user.
     */
    static void calm() throws InterruptedException {
        Thread.sleep(500);
    }

    static View root(int i) throws Exception {
        return page(i).getRootView();
    }

    static TextView text(View v, int id) {
        return (TextView) v.findViewById(id);
    }

    static void awaitText(View v, int id, String text) {
        AppRunner.await(() -> text(v, id).getText().toString().equals(text));
    }

    /** Types into the field as a keyboard does, a character at the cursor at a time. */
    static void type(View v, int id, String text) {
        EditText e = (EditText) v.findViewById(id);
        for (char c : text.toCharArray()) {
            e.getText().insert(e.getSelectionEnd(), "" + c);
        }
    }

    /** Types a fund code into a fund trade page, waits for the fund, types the amount and taps 确定. */
    static void order(View p, String code, String name, String amount) {
        type(p, R.id.FundCodeText, code);
        awaitText(p, R.id.FundNameText, name);
        type(p, R.id.SumText, amount);
        p.findViewById(R.id.ConfirmBtn).performClick();
    }

    private static long lastBack;

    /** Hands the result of child back to the activity that started it, as Android does when it finishes. */
    static void back(Activity from, Activity child) throws InterruptedException {
        assertTrue(child.isFinishing());
        calm();
        // a user takes over 2 s a step: the dispatcher answers a query asked again sooner from its cache (RequestQueue)
        Thread.sleep(Math.max(0, lastBack + 2500 - System.currentTimeMillis()));
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        lastBack = System.currentTimeMillis();
    }

    /** Taps the positive button of the latest dialog. */
    static void ok() throws InterruptedException {
        calm();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The FundOperationConfirm that from started: the risk notice agreed to when it asks, submitted. */
    static FundOperationConfirm confirm(Activity from, String summary) {
        FundOperationConfirm c = AppRunner.next(from, FundOperationConfirm.class);
        assertTrue(text(c.getWindow().getDecorView(), R.id.TextView01).getText().toString().startsWith(summary));
        if (c.findViewById(R.id.CheckBox01).isShown()) {
            AppRunner.await(() -> text(c.getWindow().getDecorView(), R.id.TextView03).getText().length() > 0);
            assertFalse(c.findViewById(R.id.button1).isEnabled());
            ((CheckBox) c.findViewById(R.id.CheckBox01)).setChecked(true);
        }
        c.findViewById(R.id.button1).performClick();
        return c;
    }

    /** confirm, its reply "请求已提交！" acknowledged and the result handed back. */
    static void submit(Activity from, String summary) throws Exception {
        FundOperationConfirm c = confirm(from, summary);
        dialog("请求已提交！");
        ok();
        back(from, c);
    }

    /** confirm, refused by the stand-in with message, the message acknowledged and the result handed back. */
    static void refused(Activity from, String summary, String message) throws Exception {
        FundOperationConfirm c = confirm(from, summary);
        dialog(message);
        ok();
        back(from, c);
    }

    static void select(View v, int id, int index) {
        DropDownTextView d = (DropDownTextView) v.findViewById(id);
        d.performClick();
        d.onConfirm(Collections.singletonList(index));
    }

    /** Taps the list row showing text (under root) and then option of its panel's option button. */
    static void option(View root, String text, String option) {
        View row = row(root, text);
        assertNotNull("no row " + text, row);
        Screens.tap(row);
        View v = row;
        while (!shown(v, R.id.DropdownBtn) && !shown(v, R.id.LeftDropDownBtn)) {
            v = (View) v.getParent();
        }
        v.findViewById(shown(v, R.id.DropdownBtn) ? R.id.DropdownBtn : R.id.LeftDropDownBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(option);
    }

    static boolean shown(View v, int id) {
        return v.findViewById(id) != null && v.findViewById(id).isShown();
    }

    /** The shown list row under v holding the text as a cell. */
    static View row(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getParent() instanceof AdapterView && ("|" + Screens.texts(v)).contains("|" + text + "|")) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = row(((ViewGroup) v).getChildAt(i), text);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    static View tabs(MainFrame main) {
        return main.findViewById(R.id.TableContainer);
    }

    static String cell(BrokerServer s, String table, String key, String value, String field) {
        try {
            Table t = s.table(table);
            return t.get(t.find(key, value), field);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String[] last(BrokerServer s, String table) throws Exception {
        List<String[]> rows = s.table(table).rows;
        return rows.get(rows.size() - 1);
    }

    static String cash(BrokerServer s) throws Exception {
        return cell(s, "accounts", "custid", "10001", "fundbal");
    }

    static String shares(BrokerServer s, String ofcode) throws Exception {
        for (String[] r : s.table("fundshares").rows) {
            if (r[1].equals(ofcode)) {
                return r[2];
            }
        }
        return "";
    }

    @Test
    public void fundOrdersSubscribeRedeemConvertCancelAndDividend() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "开放式基金");
        // subscribe (认购) a fund in its subscription period
        View p = root(0);
        type(p, R.id.FundCodeText, "000103");
        awaitText(p, R.id.FundNameText, "长河新兴产业股票");
        assertEquals("发行认购", text(p, R.id.FundStateText).getText().toString());
        assertEquals("100000.00", text(p, R.id.AvailableFundsText).getText().toString());
        type(p, R.id.SumText, "10000");
        p.findViewById(R.id.ConfirmBtn).performClick();
        // the confirm screen: the risk hint, its details (HintText), the agree box, then the submit
        FundOperationConfirm sc = AppRunner.next(main, FundOperationConfirm.class);
        AppRunner.await(() -> text(sc.getWindow().getDecorView(), R.id.TextView03).getText().toString()
                .equals("该产品风险等级为中等风险，您的风险承受能力为平衡型，与您的风险承受能力相匹配。"));
        sc.findViewById(R.id.TextView04).performClick();
        AppRunner.next(sc, com.lorvoza.androidpad.ui.HintText.class);
        see("基金投资有风险，过往业绩不代表未来表现。");
        assertFalse(sc.findViewById(R.id.button1).isEnabled());
        ((CheckBox) sc.findViewById(R.id.CheckBox01)).setChecked(true);
        sc.findViewById(R.id.button1).performClick();
        dialog("请求已提交！");
        ok();
        back(main, sc);
        assertEquals("90000.00", cash(app.server));
        // the orders tab (基金委托) opens with the order
        AppRunner.await(() -> row(tabs(main), "认购") != null);
        // redeem 1000 of the first held fund
        View r = root(2);
        awaitText(r, R.id.FundCodeText, "000101");
        AppRunner.await(() -> text(r, R.id.NetValueText).getText().toString().equals("1.2345"));
        assertEquals("5000.00", text(r, R.id.AvailableShareText).getText().toString());
        type(r, R.id.RedemptionText, "1000");
        r.findViewById(R.id.ConfirmBtn).performClick();
        submit(main, "交易类型：基金赎回");
        assertEquals("91234.50", cash(app.server));
        assertEquals("4000.00", shares(app.server, "000101"));
        // convert 500 shares into a fund of the same company
        View c = root(3);
        awaitText(c, R.id.FundCodeOutText, "000101");
        type(c, R.id.FundCodeInText, "000102");
        awaitText(c, R.id.FundNameInText, "长河稳健债券");
        type(c, R.id.TransferShareText, "500");
        c.findViewById(R.id.ConfirmBtn).performClick();
        submit(main, "交易类型：基金转换");
        assertEquals("3500.00", shares(app.server, "000101"));
        assertEquals("586.74", shares(app.server, "000102"));
        // cancel the conversion: the shares move back
        View x = root(4);
        AppRunner.await(() -> row(x, "转换") != null);
        Screens.tap(row(x, "转换"));
        submit(main, "交易类型：基金撤单");
        assertEquals("4000.00", shares(app.server, "000101"));
        assertEquals("4", last(app.server, "fundorders")[10]);
        // the dividend method of the held fund
        View d = root(6);
        AppRunner.await(() -> text(d, R.id.NetValueText).getText().toString().equals("1.2345"));
        select(d, R.id.DropDownText02, 1);
        d.findViewById(R.id.ConfirmBtn).performClick();
        dialog("设置已提交，请在当日委托中查询。");
        assertEquals("1", cell(app.server, "fundshares", "ofcode", "000101", "dividmethod"));
    }

    @Test
    public void theSecondCapitalAccountOfACustomerRedeemsConvertsAndSetsItsOwnFunds() throws Exception {
        AppRunner app = new AppRunner();
        // 李四's second capital account holds 2000 shares of 000102, as a purchase leaves them
        app.server.table("fundshares").rows.add(new String[] { "010100310003", "000102", "2000.00", "0" });
        area(app, "开放式基金", "010100310003", "654321");
        View r = root(2);
        awaitText(r, R.id.FundCodeText, "000102");
        assertEquals("2000.00", text(r, R.id.AvailableShareText).getText().toString());
        awaitText(root(3), R.id.FundCodeOutText, "000102");
        awaitText(root(6), R.id.NetValueText, "1.0520");
    }

    @Test
    public void fundAccountThenPurchaseFromTheFundListWithTheRiskNotice() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "开放式基金");
        // purchase (申购) before the fund account at its company is opened: refused
        View b = root(1);
        order(b, "000201", "远山蓝筹股票", "5000");
        refused(main, "交易类型：基金申购", "您尚未开立远山基金的基金账户，请先开户");
        // open the fund account (基金开户)
        View o = root(5);
        awaitText(o, R.id.NameText, "张三");
        assertEquals("110101198001010011", text(o, R.id.CreditialNumText).getText().toString());
        select(o, R.id.DropDownText01, 1);
        assertEquals("远山基金", text(o, R.id.DropDownText01).getText().toString());
        o.findViewById(R.id.ConfirmBtn).performClick();
        assertEquals("请输入联系号码", ShadowToast.getTextOfLatestToast());
        type(o, R.id.ContactNumText, "13800000001");
        type(o, R.id.PostCodeText, "100033");
        o.findViewById(R.id.ConfirmBtn).performClick();
        FundOpenAccoutConfirm oc = AppRunner.next(main, FundOpenAccoutConfirm.class);
        see("基金开户风险揭示书");
        oc.findViewById(R.id.button1).performClick();
        dialog("开户请求已提交");
        ok();
        back(main, oc);
        assertEquals("02", last(app.server, "fundaccts")[1]);
        // purchase again, the fund picked from the list (查询): its risk is above the customer's
        b.findViewById(R.id.SearchBtn).performClick();
        FundListActivity list = AppRunner.next(main, FundListActivity.class);
        AppRunner.await(() -> row(list.getWindow().getDecorView(), "000201") != null);
        assertNull(row(list.getWindow().getDecorView(), "000103"));
        Screens.tap(row(list.getWindow().getDecorView(), "000201"));
        Screens.tap("确定");
        back(main, list);
        awaitText(b, R.id.FundNameText, "远山蓝筹股票");
        assertEquals("高风险", text(b, R.id.RiskLevelText).getText().toString());
        type(b, R.id.SumText, "5000");
        b.findViewById(R.id.ConfirmBtn).performClick();
        FundOperationConfirm c = confirm(main, "交易类型：基金申购");
        dialog("您的风险承受能力低于此基金的风险级别，您确认要执行此委托？");
        assertEquals(1, app.server.table("fundorders").rows.size());
        ok();
        dialog("请求已提交！");
        assertEquals("95000.00", cash(app.server));
        assertEquals("申购", last(app.server, "fundorders")[4]);
    }

    @Test
    public void fundRulesRefuseWhatTheAccountCannotDo() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "开放式基金");
        View s = root(0);
        // a subscription needs a code and an amount; a fund open for purchase is not in subscription
        s.findViewById(R.id.ConfirmBtn).performClick();
        assertEquals("请输入基金代码", ShadowToast.getTextOfLatestToast());
        type(s, R.id.FundCodeText, "000102");
        awaitText(s, R.id.FundNameText, "长河稳健债券");
        s.findViewById(R.id.ConfirmBtn).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(s, R.id.SumText, "1000");
        s.findViewById(R.id.ConfirmBtn).performClick();
        refused(main, "交易类型：基金认购", "该基金当前状态（正常开放）不可认购");
        // an unknown code
        ((EditText) s.findViewById(R.id.FundCodeText)).setText("");
        type(s, R.id.FundCodeText, "999999");
        dialog("无此基金数据");
        ok();
        // more cash than available
        View b = root(1);
        order(b, "000102", "长河稳健债券", "200000");
        refused(main, "交易类型：基金申购", "可用资金不足");
        // more shares than held
        View r = root(2);
        AppRunner.await(() -> text(r, R.id.NetValueText).getText().length() > 0);
        type(r, R.id.RedemptionText, "6000");
        r.findViewById(R.id.ConfirmBtn).performClick();
        refused(main, "交易类型：基金赎回", "可用份额不足");
        // conversion only into the same company's funds
        View t = root(3);
        awaitText(t, R.id.FundCodeOutText, "000101");
        type(t, R.id.FundCodeInText, "000202");
        awaitText(t, R.id.FundNameInText, "远山货币A");
        type(t, R.id.TransferShareText, "100");
        t.findViewById(R.id.ConfirmBtn).performClick();
        refused(main, "交易类型：基金转换", "只能转换为同一基金公司的其他基金");
        assertEquals(1, app.server.table("fundorders").rows.size());
        assertEquals("100000.00", cash(app.server));
    }

    @Test
    public void fundListsHoldingsRankingSearchMyFundsAndNews() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "开放式基金");
        // holdings (基金份额) → 赎回 opens the redemption page on that fund
        AppRunner.await(() -> row(tabs(main), "960002") != null);
        option(tabs(main), "960002", "赎回");
        View r = root(2);
        awaitText(r, R.id.FundCodeText, "960002");
        // → 基金资讯: the fund's overview, then its manager
        option(tabs(main), "000101", "基金资讯");
        FundNewsActivity news = AppRunner.next(main, FundNewsActivity.class);
        see("长河成长混合成立于2015年");
        news.findViewById(R.id.OptionBtn).performClick();
        see("王明，经济学硕士");
        // ranking of the stock funds over a day; one of them into my funds
        View k = root(7);
        AppRunner.await(() -> row(k, "000201") != null);
        assertTrue(Screens.texts(k).contains("区间收益(%)|"));
        option(k, "000201", "加入自选基金");
        assertEquals("000201", LocalDb.getSetting(26));
        View mine = SessionState.getMainView().getRootView();
        AppRunner.await(() -> row(mine, "远山蓝筹股票") != null);
        // 参数设置: the bond funds over a year
        k.findViewById(R.id.LeftBtn).performClick();
        ((FundRankingPage) page(7)).onConfirm(java.util.Arrays.asList(1, 4));
        AppRunner.await(() -> row(k, "000102") != null && row(k, "000201") == null);
        // rating
        View g = root(8);
        AppRunner.await(() -> Screens.texts(g).contains("|★★★★★|"));
        // search by name, then by fund company (筛选 → 按基金公司)
        View q = root(9);
        AppRunner.await(() -> row(q, "000101") != null);
        EditText in = q.findViewById(R.id.SearchStock);
        in.setText("货币");
        calm();
        in.onEditorAction(3);
        AppRunner.await(() -> row(q, "000101") == null);
        assertNotNull(row(q, "000202"));
        q.findViewById(R.id.AllBtn).performClick();
        ((FundQueryPanel) page(9)).onConfirm(Collections.singletonList(1));
        FundQuerySelections ta = AppRunner.next(main, FundQuerySelections.class);
        AppRunner.await(() -> row(ta.getWindow().getDecorView(), "示例资管") != null);
        Screens.tap(row(ta.getWindow().getDecorView(), "示例资管"));
        back(main, ta);
        AppRunner.await(() -> row(q, "960001") != null);
        assertNull(row(q, "000202"));
        // edit my funds: add a code by typing it (a seventh key before the fund is found: the
        // found code is the one added), back to the page, which reloads
        option(mine, "远山蓝筹股票", "编辑自选基金");
        EditSelectedFund edit = AppRunner.next(main, EditSelectedFund.class);
        View list = edit.getWindow().getDecorView();
        AppRunner.await(() -> Screens.texts(list).contains("远山蓝筹股票(000201)"));
        type(list, R.id.SearchStock, "0001020");
        AppRunner.await(() -> Screens.texts(list).contains("长河稳健债券(000102)"));
        assertEquals("000201,000102", LocalDb.getSetting(26));
        edit.findViewById(R.id.CancelBtn).performClick();
        back(main, edit);
        AppRunner.await(() -> row(mine, "长河稳健债券") != null);
    }

    @Test
    public void jlcSubscribeAndProductAndHoldingOptions() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "金理财");
        View s = root(0);
        type(s, R.id.FundCodeText, "960001");
        awaitText(s, R.id.FundNameText, "金理财1号");
        // the risk disclosure first; an amount not a multiple of 1000 is refused there
        type(s, R.id.SumText, "2500");
        s.findViewById(R.id.ConfirmBtn).performClick();
        FundOpenAccoutConfirm o = AppRunner.next(main, FundOpenAccoutConfirm.class);
        see("金理财1号为集合资产管理计划，不保证本金和收益。");
        o.findViewById(R.id.button1).performClick();
        dialog("认购金额必须是1000的倍数。");
        ok();
        back(main, o);
        awaitText(s, R.id.SumText, "");
        type(s, R.id.SumText, "3000");
        s.findViewById(R.id.ConfirmBtn).performClick();
        FundOpenAccoutConfirm o2 = AppRunner.next(main, FundOpenAccoutConfirm.class);
        see("金理财1号为集合资产管理计划，不保证本金和收益。");
        o2.findViewById(R.id.button1).performClick();
        confirm(o2, "交易类型：基金认购");
        dialog("请求已提交！");
        assertEquals("3000.00", shares(app.server, "960001"));
        // the products (side panel): 申购 opens the purchase page on the product
        View products = SessionState.tradeState.getRootView().findViewById(R.id.RightFrame);
        AppRunner.await(() -> row(products, "960002") != null);
        option(products, "960002", "申购");
        awaitText(root(1), R.id.FundNameText, "金理财2号");
        // the holdings tab: 赎回 opens the redemption page on the product
        AppRunner.await(() -> row(tabs(main), "金理财2号") != null);
        option(tabs(main), "金理财2号", "赎回");
        awaitText(root(2), R.id.FundCodeText, "960002");
    }

    @Test
    public void zndtOpenModifyAndStopAPlan() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "智能定投");
        // a fund of the fixed-investment list (without the funds closed to it) opens the plan page with its code
        View list = root(3);
        AppRunner.await(() -> row(list, "000201") != null);
        Screens.tap(row(list, "000201"));
        awaitText(root(0), R.id.FundNameText, "远山蓝筹股票");
        root(3);
        Screens.tap(row(list, "000101"));
        View k = root(0);
        awaitText(k, R.id.FundNameText, "长河成长混合");
        type(k, R.id.Money_Text, "800");
        select(k, R.id.DropDownText01, 1);
        select(k, R.id.DropDownText02, 9);
        assertEquals("10日", text(k, R.id.DropDownText02).getText().toString());
        k.findViewById(R.id.RightBtn).performClick();
        FundOperationConfirm c = confirm(main, "交易类型：开通智能定投");
        assertTrue(text(c.getWindow().getDecorView(), R.id.TextView01).getText().toString().contains("扣款周期：每月\n扣款日：10日"));
        dialog("请求已提交！");
        ok();
        back(main, c);
        String[] plan = last(app.server, "fundplans");
        assertEquals("000101,800,2,10,0", String.join(",", plan[2], plan[3], plan[6], plan[7], plan[8]));
        // my plans (side panel) → 修改定投: the plan's values, a new amount
        View mine = SessionState.tradeState.getRootView().findViewById(R.id.RightFrame);
        AppRunner.await(() -> row(mine, "长河成长混合") != null);
        option(mine, "长河稳健债券", "修改定投");
        View m = root(1);
        awaitText(m, R.id.Money_Text, "500");
        assertEquals("20240101", text(m, R.id.StartDate).getText().toString());
        ((EditText) m.findViewById(R.id.Money_Text)).setText("600");
        m.findViewById(R.id.RightBtn).performClick();
        submit(main, "交易类型：修改智能定投");
        assertEquals("600", cell(app.server, "fundplans", "ofcode", "000102", "orderamt"));
        assertEquals("20240101", cell(app.server, "fundplans", "ofcode", "000102", "begindate"));
        // → 终止定投: the plan list, a tap stops one
        option(mine, "长河成长混合", "终止定投");
        View t = root(2);
        AppRunner.await(() -> row(t, "长河成长混合(000101)   净值：1.2345") != null);
        Screens.tap(row(t, "长河成长混合(000101)   净值：1.2345"));
        submit(main, "交易类型：终止智能定投");
        assertEquals("1", last(app.server, "fundplans")[8]);
        AppRunner.await(() -> row(mine, "长河成长混合") == null);
    }

    /** Checks the agree box of each EContractAgreeView field of the activity. */
    static void agree(Activity a, String... fields) throws Exception {
        for (String name : fields) {
            Field f = a.getClass().getDeclaredField(name);
            f.setAccessible(true);
            for (CheckBox box : views((View) f.get(a), CheckBox.class, new ArrayList<CheckBox>())) {
                box.setChecked(true);
            }
        }
    }

    static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            views(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    @Test
    public void xjzlOpeningProcessFromThePurchasePage() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = area(app, "现金增利");
        see("931204");
        // the opening page reads the steps: not complete; back on the purchase page, the opening process
        View dz = root(5);
        AppRunner.await(() -> Screens.texts(dz).contains(main.getString(R.string.open_not_complete)));
        page(0);
        XJZLOpenProcess x = AppRunner.next(main, XJZLOpenProcess.class);
        dialog(x.getString(R.string.xjzl_buy_error));
        ok();
        AppRunner.await(() -> x.findViewById(R.id.RelativeLayout01).isClickable());
        assertFalse(x.findViewById(R.id.RelativeLayout02).isClickable());
        // step 1: the fund account at 中登深圳
        x.findViewById(R.id.RelativeLayout01).performClick();
        PopupActivity pop = AppRunner.next(x, PopupActivity.class);
        awaitText(pop.getWindow().getDecorView(), R.id.NameText, "张三");
        assertEquals("中登深圳", text(pop.getWindow().getDecorView(), R.id.DropDownText01).getText().toString());
        type(pop.getWindow().getDecorView(), R.id.ContactNumText, "13800000001");
        type(pop.getWindow().getDecorView(), R.id.PostCodeText, "100033");
        pop.findViewById(R.id.ConfirmBtn).performClick();
        FundOpenAccoutConfirm oc = AppRunner.next(pop, FundOpenAccoutConfirm.class);
        oc.findViewById(R.id.button1).performClick();
        dialog("开户请求已提交");
        ok();
        back(pop, oc);
        back(x, pop);
        AppRunner.await(() -> x.findViewById(R.id.RelativeLayout02).isClickable());
        // step 2: the risk test
        x.findViewById(R.id.RelativeLayout02).performClick();
        XJZLRiskAbilityTest t = AppRunner.next(x, XJZLRiskAbilityTest.class);
        dialog("风险承受能力测评问卷");
        ok();
        ListView questions = t.findViewById(R.id.questionList);
        AppRunner.await(() -> views(questions, Spinner.class, new ArrayList<Spinner>()).size() == 4);
        for (Spinner answer : views(questions, Spinner.class, new ArrayList<Spinner>())) {
            answer.setSelection(4);
        }
        shadowOf(Looper.getMainLooper()).idle();
        calm();
        Screens.find(android.widget.Button.class, "提交测评").performClick();
        dialog("测评完成，您的风险承受能力为成长型");
        assertEquals("4", cell(app.server, "accounts", "custid", "10001", "ofriskvalue"));
        ok();
        back(x, t);
        AppRunner.await(() -> x.findViewById(R.id.RelativeLayout03).isClickable());
        // step 3: the e-signature convention, both documents agreed to
        x.findViewById(R.id.RelativeLayout03).performClick();
        XJZLESignConvention e = AppRunner.next(x, XJZLESignConvention.class);
        see("电子签名约定书");
        assertFalse(e.findViewById(R.id.signBtn).isEnabled());
        agree(e, "firstAgreeView", "secondAgreeView");
        e.findViewById(R.id.signBtn).performClick();
        AppRunner.await(() -> !cell(app.server, "fundcusts", "custid", "10001", "signatureno").isEmpty());
        dialog("签署序号：" + cell(app.server, "fundcusts", "custid", "10001", "signatureno"));
        ok();
        back(x, e);
        AppRunner.await(() -> x.findViewById(R.id.RelativeLayout04).isClickable());
        // step 4: the e-contract, three documents
        x.findViewById(R.id.RelativeLayout04).performClick();
        XJZLEContractContent ec = AppRunner.next(x, XJZLEContractContent.class);
        see("现金增利风险揭示书");
        agree(ec, "firstAgreeView", "secondAgreeView", "thirdAgreeView");
        ec.findViewById(R.id.signBtn).performClick();
        dialog("电子合同签署成功");
        ok();
        back(x, ec);
        // (its message dialog shown again: Robolectric's shadow keeps the first text, the activity has the new one)
        AppRunner.await(() -> "您已成功完成电子签约，可登录申购进行购买现金增利1号产品。".equals(x.message)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(SessionChecker.getInstance().isXjzlOpened());
        ok();
        back(main, x);
        see("现金增利申购|基金代码|931204|");
    }

    /** The XJZL confirm screen that main started: confirmed, its message. */
    static void common(MainFrame main, String message) throws Exception {
        XJZLCommonConfirm c = AppRunner.next(main, XJZLCommonConfirm.class);
        Screens.tap("确定");
        dialog(message);
        ok();
        back(main, c);
    }

    @Test
    public void xjzlPurchaseRedeemReservationsAndParticipation() throws Exception {
        AppRunner app = new AppRunner();
        // the customer has completed the opening
        app.server.table("fundaccts").rows.add(new String[] { "10001", "8", "F8000001" });
        String[] c = app.server.table("fundcusts").find("custid", "10001");
        c[6] = "1";
        c[7] = "ES0000000001";
        c[8] = "1";
        MainFrame main = area(app, "现金增利");
        // the opening page reads the steps: complete
        View dz = root(5);
        AppRunner.await(() -> Screens.texts(dz).contains(main.getString(R.string.open_complete)));
        // purchase
        View b = root(0);
        awaitText(b, R.id.FundNameText, "现金增利1号");
        type(b, R.id.SumText, "20000");
        b.findViewById(R.id.ConfirmBtn).performClick();
        submit(main, "交易类型：基金申购");
        assertEquals("20000.00", shares(app.server, "931204"));
        // the holdings tab
        Screens.tap("现金增利份额");
        AppRunner.await(() -> row(tabs(main), "931204") != null);
        // reserve a withdrawal, then cancel the reservation
        View y = root(2);
        awaitText(y, R.id.ProductionCode, "931204");
        type(y, R.id.Commission, "5000");
        y.findViewById(R.id.ConfirmBtn).performClick();
        common(main, "预约取款已受理，预约序号3");
        View yc = root(3);
        AppRunner.await(() -> row(yc, "5000.00") != null);
        Screens.tap(row(yc, "5000.00"));
        common(main, "预约取款已撤销");
        assertEquals("4", last(app.server, "fundorders")[10]);
        // sign the automatic participation and exit; back, the page of the reserved amount
        page(4);
        XJZLAutoCYTC auto = AppRunner.next(main, XJZLAutoCYTC.class);
        see("签署后，资金账户可用资金超过保留额度的部分将自动参与现金增利计划");
        agree(auto, "agreeView");
        auto.findViewById(R.id.signBtn).performClick();
        dialog("已签署自动参与、退出确认书");
        ok();
        back(main, auto);
        Field pager = TransactionOperation.class.getDeclaredField("operPager");
        pager.setAccessible(true);
        assertEquals(6, ((android.support.v4.view.ViewPager) pager.get(SessionState.tradeState)).getCurrentItem());
        View reserve = root(6);
        assertEquals("1", cell(app.server, "fundcusts", "custid", "10001", "auto"));
        // the reserved amount, the participation amount
        awaitText(reserve, R.id.ProductionCode, "931204");
        awaitText(reserve, R.id.Commission, "0.00");
        ((EditText) reserve.findViewById(R.id.Commission)).setText("3000");
        reserve.findViewById(R.id.ConfirmBtn).performClick();
        common(main, "保留额度已设置为3000.00元");
        View part = root(7);
        awaitText(part, R.id.ProductionCode, "931204");
        awaitText(part, R.id.Commission, "0.00");
        ((EditText) part.findViewById(R.id.Commission)).setText("8000");
        part.findViewById(R.id.ConfirmBtn).performClick();
        common(main, "参与额度已设置为8000.00元");
        assertEquals("3000.00,8000.00", cell(app.server, "fundcusts", "custid", "10001", "cashonhand") + ","
                + cell(app.server, "fundcusts", "custid", "10001", "actamt"));
        // apply to cancel the automatic participation
        View q = root(8);
        // a tap before the status is read does nothing
        q.findViewById(R.id.confirmButton).performClick();
        AppRunner.await(() -> Screens.texts(q).contains("取消参与|"));
        q.findViewById(R.id.confirmButton).performClick();
        dialog("已取消自动参与");
        ok();
        AppRunner.await(() -> Screens.texts(q).contains("申请参与|"));
        // redeem
        View r = root(1);
        awaitText(r, R.id.FundCodeText, "931204");
        type(r, R.id.RedemptionText, "1000");
        r.findViewById(R.id.ConfirmBtn).performClick();
        submit(main, "交易类型：基金赎回");
        assertEquals("19000.00", shares(app.server, "931204"));
    }
}
