/*
 * Keeps a push connection running from a started service, driven only by intent actions. START
 * connects only when settings 18 and 19 are non-empty and setting 33 equals 1. PULL reconnects now
 * or schedules a reconnect, depending on the network type, and STOP disconnects. onCreate sends
 * START to itself, and onDestroy also disconnects.
 */
package com.lorvoza.androidpad.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.pushmessage.PushConnection;
import com.lorvoza.androidpad.utils.StringUtils;

/*
 * 后台推送消息 Service
 */
public class PushService extends Service {
    public static String pushTag = "金太阳消息";
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Both helpers go through startService, so stopping is an onStart action handled by the
     * service, not a stopService call.
     */
    public static void startPushService(Context context) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction("com.lorvoza.androidpad.START");
        context.startService(intent);
    }

    public static void stopPushService(Context context) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction("com.lorvoza.androidpad.STOP");
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startPushService(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PushConnection.disconnect();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        Context appContext = getApplicationContext();
        // SessionState is initialised on every start command, before the settings below are read.
        SessionState.init(appContext);

        if (null == intent) return;
        String action = intent.getAction();
        if (null == action) return;

        if (action.equals("com.lorvoza.androidpad.START")) {
            String saddr = LocalDb.getSetting(18);

            String sport = LocalDb.getSetting(19);

            String spushswitch = LocalDb.getSetting(33);

            // The address and port settings are only checked for presence; the connection opens
            // with the fixed host name given here.
            if (null != saddr && saddr.length() > 0 && null != sport && sport.length() > 0 && null != spushswitch && spushswitch.equals("1")) {
                PushConnection.connect("push.example", appContext);
            }
        } else
        //重新连接,判断网络
        if (action.equals("com.lorvoza.androidpad.PULL")) {
            int type = StringUtils.getNetworkType(appContext);
            if (type == 0) { //无网络链接
                // Type 0 schedules the reconnect with a zero delay instead of reconnecting at
                // once.
                PushConnection.scheduleReconnect(0L);
            } else {//有网络连接
                PushConnection.reconnect();
            }
        } else
        //注销
        if (action.equals("com.lorvoza.androidpad.STOP")) {
            PushConnection.disconnect();
        }
    }
}
