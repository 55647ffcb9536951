/*
 * Forwards touches on the detail content frame to the owner's gesture detector.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.view.MotionEvent;
import android.view.View;

/**
 * 内容触摸监听器
 */
final class ContentTouchListener implements View.OnTouchListener {
    final PushMessageDetailView owner;

    ContentTouchListener(PushMessageDetailView view) {
        owner = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result, so the frame consumes a touch only when the detector
        // does.
        return owner.gestureDetector
            .onTouchEvent(event);
    }
}
