package com.lorvoza.androidpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.client.net.http.ConnectionWorker;
import com.client.net.http.RequestBuilder;
import com.client.net.http.RequestQueue;
import com.lorvoza.androidpad.component.RefreshScheduler;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.LorvozaLogon;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.ui.pushmessage.PushConnection;
import com.lorvoza.androidpad.ui.pushmessage.PushHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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

    /**
     * The test application (robolectric.properties): at each test's end, before Robolectric clears the main looper,
     * the app's threads stop, so none posts to an old test's screens while the next test sets up.
     */
    public static final class App extends Application {
        @Override
        public void onTerminate() {
            stopApp();
        }
    }

    public AppRunner() throws Exception {
        stopApp();
        server = BrokerServer.start();
        reset();
    }

    /** Stops what runs on the app's threads. */
    static void stopApp() {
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
        // an earlier test's push channel stops (its thread would poll the new server and take this test's messages)
        PushConnection.disconnect();
        // the workers end; the dispatcher may still be handing on an earlier request; done, it removes the queue's
        // head, which would be the next test's first request: wait till it waits on the empty queue
        for (long end = System.currentTimeMillis() + 5000; !quiet() && System.currentTimeMillis() < end;) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /** The app's state as in a fresh process. */
    private static void reset() throws Exception {
        RequestBuilder.sessionId = "";
        PushHelper.sessionId = "";
        // the app's singletons go, as in a fresh process (Robolectric keeps the app's statics): the popups, whose windows
        // belong to an earlier test, the refresher, the watch list, the database helper (its SQLite data), push
        for (String name : SINGLETONS.split(" ")) {
            Field instance = Class.forName("com.lorvoza.androidpad." + name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        LocalDb.settingsCache.clear();
        // the sys.conf blob that LocalDb keeps for the process
        SessionState.cipherKey = null;
        // the phone-token texts (3501/4, 100/5) kept in statics
        ColumnConfig.dynCodeDirection = ColumnConfig.dynCodeRiskInfo = ColumnConfig.dynCodePromotion = "";
    }

    /** The workers, the dispatcher and the push threads wait or have ended, and the queue is empty. */
    private static boolean quiet() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement e : t.getValue()) {
                if (e.getMethodName().equals("run") && t.getKey().getState() != Thread.State.WAITING
                        && (e.getClassName().equals(ConnectionWorker.class.getName()) || e.getClassName().equals(RequestQueue.class.getName())
                        || e.getClassName().startsWith(PushConnection.class.getPackage().getName() + ".Push"))) {
                    return false;
                }
            }
        }
        return RequestQueue.queue.isEmpty();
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
        return up(LorvozaLogon.class, null);
    }

    /**
     * Brings an activity up (created, started, resumed) in one go, as Android does: a request its onCreate or onStart
     * sends leaves only once it is resumed (a BasicActivity drops a reply that comes while it is not resumed).
     */
    public static <T extends Activity> T up(Class<T> type, Intent intent) {
        synchronized (RequestQueue.queueLock) {
            return Robolectric.buildActivity(type, intent).setup().get();
        }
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
        if (!done.getAsBoolean()) {
            // what the user saw last tells why
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            fail("timed out; last dialog: " + (dialog == null ? null : shadowOf(dialog).getMessage())
                    + "; last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Waits until no request is queued or on its way, as a user waits for a screen to load before acting on it (the
     * dispatcher drops a request of a screen whose earlier request is still being sent or handed back).
     */
    public static void settle() {
        await(() -> RequestQueue.queue.isEmpty() && Arrays.stream(ConnectionWorker.workers)
                .allMatch(w -> w == null || w.getRequest() == null || w.getRequest().getCallback() == null));
    }

    /** Waits until from starts an activity, checks its class and brings it up (created, started, resumed). */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return up(type, intent);
    }

    /** A registered device from the launcher through its login and config download to MainFrame. */
    public MainFrame mainFrame() {
        registered();
        return next(launch(), MainFrame.class);
    }
}
