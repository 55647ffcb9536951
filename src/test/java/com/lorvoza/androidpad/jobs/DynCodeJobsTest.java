package com.lorvoza.androidpad.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvoza.androidpad.AppRunner;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.ui.TradeLogin;
import com.lorvoza.androidpad.ui.dyncode.DynCodeUsage;
import com.lorvoza.androidpad.ui.dyncode.DynamicTimer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.broker.Table;

/** Jobs of ref/jobs.md §8 from the launcher: the phone token (dynamic code) and the account link. */
@RunWith(RobolectricTestRunner.class)
public class DynCodeJobsTest {
    private static final String DIRECTION = "1、手机令牌绑定您的资金帐号与本机号码";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** MainFrame with the customer service popup on its token page (CustServIcon, 手机令牌). */
    private static MainFrame home(AppRunner app) {
        MainFrame main = app.mainFrame();
        main.findViewById(R.id.CustServIcon).performClick();
        idle();
        Screens.find(android.widget.Button.class, "手机令牌").performClick();
        // its texts (3501/4) come: the reminder and the terms show them
        AppRunner.await(() -> ColumnConfig.dynCodeRiskInfo.length() > 0);
        return main;
    }

    /** From the token home through the reminder and the agreed terms to the apply page, its branches loaded. */
    private static void toApplyPage() {
        Screens.tap("申请手机令牌");
        idle();
        Screens.tap("确定");
        idle();
        Screens.find(CheckBox.class, null).performClick();
        Screens.tap("确定");
        AppRunner.await(() -> Screens.texts().contains("北京中关村营业部"));
    }

    /** Applies for a token for capital account 00310001 of the first branch (0101 + 00310001). */
    private static void apply(String password) {
        toApplyPage();
        type(R.id.Account, "00310001");
        type(R.id.Pwd, password);
        Screens.tap("提交");
    }

    private static void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** The shown view of this id in the topmost window that has one. */
    private static View view(int id) {
        for (int i = Screens.windows().size() - 1; i >= 0; i--) {
            View v = Screens.windows().get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("not on screen: " + id);
    }

    private static Table table(AppRunner app, String name) {
        try {
            return app.server.table(name);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Test
    public void tokenHomeWithoutAnAccount() throws Exception {
        // reached from the trade login's phone icon (result 66)
        MainFrame main = new AppRunner().mainFrame();
        main.findViewById(R.id.TradingIcon).performClick();
        TradeLogin login = TradeRunner.open(main);
        login.findViewById(R.id.CellView).performClick();
        TradeRunner.result(main, login);
        AppRunner.await(() -> Screens.texts().contains("申请手机令牌|使用说明|"));
        assertTrue(Screens.texts(), Screens.texts().contains("您尚未申请手机令牌|"));
    }

    @Test
    public void reminderShowsTheRiskText() throws Exception {
        home(new AppRunner());
        Screens.tap("申请手机令牌");
        AppRunner.await(() -> Screens.texts().contains("申请提示：手机令牌只在本机有效"));
        // its 返回 goes back to the token home
        view(R.id.button2).performClick();
        idle();
        assertTrue(Screens.texts().contains("申请手机令牌|使用说明|"));
    }

    @Test
    public void termsMustBeAgreedBeforeApplying() throws Exception {
        home(new AppRunner());
        Screens.tap("申请手机令牌");
        idle();
        Screens.tap("确定");
        idle();
        assertTrue(Screens.texts(), Screens.texts().contains(DIRECTION));
        assertFalse(Screens.find(android.widget.Button.class, "确定").isEnabled());
        Screens.find(CheckBox.class, null).performClick();
        Screens.tap("确定");
        AppRunner.await(() -> Screens.texts().contains("北京中关村营业部"));
    }

    @Test
    public void applyingGetsATokenForThePhone() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = home(app);
        // an account of the second branch (0102 + 00310002): the account-type drop-down opens its wheel, the branch one
        // too, turned a row down to the second branch
        toApplyPage();
        view(R.id.DropDownText02).performClick();
        Screens.tap("确定");
        view(R.id.DropDownText01).performClick();
        QuoteJobsTest.turn(0, 1);
        Screens.tap("确定");
        assertEquals("上海浦东营业部", ((TextView) view(R.id.DropDownText01)).getText().toString());
        type(R.id.Account, "00310002");
        type(R.id.Pwd, "654321");
        Screens.tap("提交");
        DynamicTimer timer = AppRunner.next(main, DynamicTimer.class);
        // the device now holds the seed; the server the token of the customer for this phone
        Table tokens = table(app, "tokens");
        assertEquals(AppRunner.MOBILE, tokens.get(tokens.find("custid", "10002"), "mobile"));
        assertEquals("010200310002", LocalDb.getSetting(34));
        assertEquals(AppRunner.MOBILE, LocalDb.getSetting(35));
        // 30 s later the countdown ends, and the success dialog shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(timer.isFinishing());
        shadowOf(main).receiveResult(new Intent(main, DynamicTimer.class), 0, null);
        idle();
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("手机令牌申请成功", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the token home shows the account now
        view(R.id.ButtonBack).performClick();
        view(R.id.button2).performClick();
        AppRunner.await(() -> Screens.texts().contains("帐号: 010200310002|手机号码: 13800000001|"));
    }

    @Test
    public void applyingWithAShanghaiBHolderAccountTypedWithoutItsLetter() throws Exception {
        AppRunner app = new AppRunner();
        table(app, "holders").rows.add(new String[] { "10001", "3", "C900000001" });
        MainFrame main = home(app);
        // account type 上海B股, the account's 9 digits: the page adds its 'C' and the token comes
        toApplyPage();
        view(R.id.DropDownText02).performClick();
        QuoteJobsTest.turn(0, 4);
        Screens.tap("确定");
        assertEquals("上海B股", ((TextView) view(R.id.DropDownText02)).getText().toString());
        type(R.id.Account, "900000001");
        type(R.id.Pwd, "123456");
        Screens.tap("提交");
        AppRunner.next(main, DynamicTimer.class);
        assertEquals("C900000001", LocalDb.getSetting(34));
    }

    @Test
    public void applyingNeedsTheRightPassword() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = home(app);
        toApplyPage();
        // no password: the page asks for it and sends nothing
        type(R.id.Account, "00310001");
        Screens.tap("提交");
        idle();
        AlertDialog asked = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请输入账号和密码", shadowOf(asked).getMessage().toString());
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Robolectric prepares (sets the text of) a dialog only when it creates it: the app's dialog 99 is made anew
        main.removeDialog(99);
        // a wrong one: the server refuses
        type(R.id.Pwd, "111111");
        Screens.tap("提交");
        AppRunner.await(() -> ShadowAlertDialog.getLatestAlertDialog() != asked);
        assertEquals("帐号或交易密码错误", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(table(app, "tokens").rows.isEmpty());
    }

    @Test
    public void tradeLoginUsesTheGeneratedCode() throws Exception {
        AppRunner app = new AppRunner();
        MainFrame main = home(app);
        apply("123456");
        AppRunner.next(main, DynamicTimer.class);
        main.findViewById(R.id.TradingIcon).performClick();
        TradeLogin login = TradeRunner.open(main);
        ((EditText) login.findViewById(R.id.Account)).setText(TradeRunner.FUNDID);
        // the password field's focus shows the code of the stored seed
        login.findViewById(R.id.Pwd).requestFocus();
        String code = ((TextView) login.findViewById(R.id.TextView08)).getText().toString();
        assertTrue(code, code.matches("[0-9]{6}"));
        TradeRunner.submit(login, TradeRunner.FUNDID, TradeRunner.PASSWORD);
        AppRunner.await(login::isFinishing);
        // the server took the code: the token's counter passed it
        Table tokens = table(app, "tokens");
        assertEquals("2", tokens.get(tokens.find("custid", "10001"), "counter"));
    }

    @Test
    public void usageHelpShowsTheDirection() throws Exception {
        MainFrame main = home(new AppRunner());
        Screens.tap("使用说明");
        DynCodeUsage usage = AppRunner.next(main, DynCodeUsage.class);
        AppRunner.await(() -> ((TextView) usage.findViewById(R.id.Usage)).getText().toString().startsWith(DIRECTION));
    }

    @Test
    public void linkingAnAccountImportsItsHoldings() throws Exception {
        AppRunner app = new AppRunner();
        Table lists = table(app, "watchlists");
        lists.rows.remove(lists.find("mobile", AppRunner.MOBILE));
        MainFrame main = app.mainFrame();
        main.findViewById(R.id.CustServIcon).performClick();
        AppRunner.await(() -> Screens.texts().contains("关联|"));
        view(R.id.LinkButton).performClick();
        AppRunner.await(() -> Screens.texts().contains("北京中关村营业部"));
        type(R.id.Account, "00310001");
        type(R.id.Pwd, "123456");
        ((CheckBox) view(R.id.CheckBox01)).setChecked(true);
        Screens.tap("提交");
        AppRunner.await(() -> "资金账号关联成功".equals(ShadowToast.getTextOfLatestToast()));
        Table links = table(app, "links");
        assertEquals("010100310001", links.get(links.find("mobile", AppRunner.MOBILE), "fundid"));
        assertEquals("600036.2|000002.1", lists.get(lists.find("mobile", AppRunner.MOBILE), "codes"));
        // back on the profile, which shows the account
        AppRunner.await(() -> Screens.texts().contains("010100310001"));
    }
}
