package com.lorvoza.androidpad.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorvoza.androidpad.AppRunner;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.ui.TradeLogin;

import java.lang.reflect.Field;


/** Test helper: the trade login, as the user does it, with an account of stubs/data/accounts.tsv. */
public final class TradeRunner {
    /** A capital account of the stand-in (its branch 0101 + 8 digits) and its trade password. */
    public static final String FUNDID = "010100310001", PASSWORD = "123456";

    /** MainFrame, trade-logged in with FUNDID through the title bar's trading icon. */
    public static MainFrame loggedIn(AppRunner app) {
        MainFrame main = app.mainFrame();
        main.findViewById(R.id.TradingIcon).performClick();
        login(main, FUNDID, PASSWORD);
        return main;
    }

    /** The TradeLogin that from started, up and with its branch list loaded. */
    public static TradeLogin open(Activity from) {
        TradeLogin login = start(from, TradeLogin.class);
        // stage 2: the branch list came (the branches saved earlier show before it); a login sent
        // sooner would be read as the branch list
        AppRunner.await(() -> {
            try {
                Field stage = TradeLogin.class.getDeclaredField("stage");
                stage.setAccessible(true);
                return stage.getInt(login) >= 2;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return login;
    }

    /** Types account (capital account type) and password and taps 登录. */
    public static void submit(TradeLogin login, String account, String password) {
        ((EditText) login.findViewById(R.id.Account)).setText(account);
        ((EditText) login.findViewById(R.id.Pwd)).setText(password);
        login.findViewById(R.id.Login).performClick();
    }

    /**
     * Logs in on the TradeLogin that from started (e.g. after a tap on a login-gated item) and hands
     * its result (13) back to from, as Android does when it finishes.
     */
    public static TradeLogin login(Activity from, String account, String password) {
        TradeLogin login = open(from);
        submit(login, account, password);
        AppRunner.await(login::isFinishing);
        result(from, login);
        return login;
    }

    /** Brings up (created, started, resumed) the activity of type that from started, leaving its intent for result(). */
    public static <T extends Activity> T start(Activity from, Class<T> type) {
        AppRunner.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return AppRunner.up(type, intent);
    }

    /** Hands the result of the finished activity done back to from, which started it. */
    public static void result(Activity from, Activity done) {
        Intent started = shadowOf(from).getNextStartedActivity();
        shadowOf(from).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }
}
