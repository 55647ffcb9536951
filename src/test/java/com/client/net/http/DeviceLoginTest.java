/*
 * Runs the logon activity under Robolectric against BrokerServer, started before each test, and
 * checks what the app's worker threads bring back. startApp writes two settings before it builds
 * the activity, and await pumps the main looper until a condition holds or 20 seconds pass. One
 * test expects a session id and a stored sys.menu packet, the other an alert carrying the server's
 * message and no session.
 */
package com.client.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.LorvozaLogon;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.broker.BrokerServer;

/** The launcher's device login (100/1) and config download (100/2) through the app's transport. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {

    @Before
    public void startServer() throws Exception {
        BrokerServer.start();
        // sessionId is static and outlives each test, so it is reset to "" here; both tests then
        // compare it with "".
        RequestBuilder.sessionId = "";
    }

    private static void startApp(String mobile, String serial) {
        LocalDb settings = new LocalDb(RuntimeEnvironment.getApplication());
        // Both settings are written before the activity is built, so they are already in place
        // when LorvozaLogon sets up.
        settings.setSetting(18, mobile);
        settings.setSetting(19, serial);
        Robolectric.buildActivity(LorvozaLogon.class).setup();
    }

    // Runs the main looper while the app's worker threads talk to the stand-in.
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass advances the main looper by 100 ms and sleeps 20 ms of real time so the worker
        // threads can make progress; the 20000 ms deadline is wall-clock time, and the final
        // assert turns a timeout into a failure.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void registeredDeviceGetsSessionAndMenu() throws Exception {
        startApp("13800000001", "20240001");
        // A stored sys.menu packet is what this test waits for, and by then the session id must
        // already be set.
        await(() -> SessionState.getPreferences().getSysMenu() != null);
        assertFalse(RequestBuilder.sessionId.equals(""));
        ResponseData menu = new ResponseData(SessionState.getPreferences().getSysMenu());
        assertEquals("sys.menu", menu.getFunctionName());
        assertEquals("自选股", menu.getString(2));
    }

    @Test
    public void wrongSerialGetsTheLoginError() throws Exception {
        startApp("13800000001", "99999999");
        // With a serial the server rejects, no menu ever arrives, so the test waits for any alert
        // and then checks its text and that no session was set.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("终端认证失败，请重新注册", shadowOf(dialog).getMessage().toString());
        assertEquals("", RequestBuilder.sessionId);
    }
}
