/*
 * Marks the next star check change as user-made before the checkbox handles the touch.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.view.MotionEvent;
import android.view.View;

/**
 * 星标按钮触摸监听器
 */
final class StarTouchListener implements View.OnTouchListener {
    final PushMessageDetailView owner;

    StarTouchListener(PushMessageDetailView view) {
        owner = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        owner.ignoreCheckChange = true;
        // Returning false leaves the touch to the checkbox, which then toggles itself.
        return false;
    }
}
