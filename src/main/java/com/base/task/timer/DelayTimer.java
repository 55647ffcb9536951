package com.base.task.timer;

import android.os.Handler;
import android.os.Looper;

/** A one-shot callback on the main thread after a delay. */
public final class DelayTimer {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private DelayTimer() {
    }

    /** Calls listener.onRefreshSignal(-1) on the main thread after delayMs milliseconds. */
    public static void schedule(final DelayTimerListener listener, long delayMs) {
        HANDLER.postDelayed(new Runnable() {
            public void run() {
                listener.onRefreshSignal(-1);
            }
        }, delayMs);
    }
}
