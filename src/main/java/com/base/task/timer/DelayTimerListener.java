package com.base.task.timer;

/** The callback of DelayTimer. */
public interface DelayTimerListener {

    /** Called once on the main thread when the delay is over, with signal -1. */
    void onRefreshSignal(int signal);
}
