package com.lorvoza.androidpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.client.net.http.ConnectionWorker;
import com.client.net.http.RequestBuilder;
import com.client.net.http.RequestQueue;
import com.lorvoza.androidpad.component.RefreshScheduler;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.LorvozaLogon;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.broker.BrokerServer;

/** Test helper: the stand-in server with fresh state, the device's settings, the app from its launcher on. */
public final class AppRunner {
    /** The registered device of stubs/data/devices.tsv. */
    public static final String MOBILE = "13800000001", SERIAL = "20240001";
    public final BrokerServer server;
    private static final String SINGLETONS = "component.popup.MainMenuPopup component.popup.InputPopup "
            + "component.popup.CenterPopup component.popup.CustomerServicePopup component.popup.InfoPopup "
            + "component.popup.DropdownPopup component.popup.SelectionPopup component.popup.ProfilePopup "
            + "component.RefreshScheduler data.WatchList data.AppOpenHelper ui.pushmessage.PushConnection";

    public AppRunner() throws Exception {
        // the timers of an earlier test's screens stop (the refresher, each view's auto refresh, the lock), its trade login ends
        RefreshScheduler.initListeners();
        RefreshScheduler.getInstance().stop();
        RefreshScheduler.clearListeners();
        if (SessionState.lockTimer != null) {
            SessionState.lockTimer.cancel();
            SessionState.lockTimer = null;
        }
        SessionState.setFundRecords(null);
        // the transport stops: no reply to an earlier test's screens reaches this test
        ConnectionWorker.stopAll();
        synchronized (RequestQueue.queueLock) {
            RequestQueue.queue.clear();
        }
        server = BrokerServer.start();
        RequestBuilder.sessionId = "";
        // the app's singletons go, as in a fresh process (Robolectric keeps the app's statics): the popups, whose windows
        // belong to an earlier test, the refresher, the watch list, the database helper (its SQLite data), push
        for (String name : SINGLETONS.split(" ")) {
            Field instance = Class.forName("com.lorvoza.androidpad." + name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        LocalDb.settingsCache.clear();
    }

    /** Stores a setting as the app does (LocalDb, setting number key). */
    public AppRunner set(int key, String value) {
        new LocalDb(RuntimeEnvironment.getApplication()).setSetting(key, value);
        return this;
    }

    /** The settings of a registered device: its mobile (18), serial (19), the usage notes accepted (31). */
    public AppRunner registered() {
        return set(18, MOBILE).set(19, SERIAL).set(31, "1");
    }

    /** Starts the launcher (created, started, resumed); it sends the device login. */
    public LorvozaLogon launch() {
        return Robolectric.buildActivity(LorvozaLogon.class).setup().get();
    }

    /** Runs the main looper (and its clock) while the app's threads talk to the server, until done holds (20 s at most). */
    public static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                throw new RuntimeException(ex);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits until from starts an activity, checks its class and brings it up (created, started, resumed). */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A registered device from the launcher through its login and config download to MainFrame. */
    public MainFrame mainFrame() {
        registered();
        return next(launch(), MainFrame.class);
    }
}
