/*
 * Turns touch gestures on a Panel into drag offsets and slide requests. onDown starts a gesture
 * only when the panel is READY, and sets reverse when the content is already visible. onScroll
 * adds the scroll distance to the local offsets, bounds them by the panel's size along its
 * orientation, and redraws when the result changes. onFling and onSingleTapUp post the panel's
 * animation runnable; onFling first records the velocity along the active axis. onPositionChanged
 * writes the same local offsets directly.
 */
package com.lorvoza.androidpad.component;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class PanelGestureListener implements GestureDetector.OnGestureListener, PositionListener {
    float offsetX;
    float offsetY;
    final Panel panel;

    PanelGestureListener(Panel panel) {
        this.panel = panel;
    }

    public final void onPositionChanged(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Offsets restart at zero for each gesture, so values from onPositionChanged given before
        // onDown are cleared.
        offsetY = 0.0F;
        offsetX = 0.0F;
        if(panel.state != PanelState.READY)
            return false;
        panel.state = PanelState.ABOUT_TO_ANIMATE;
        // Visible content means this gesture slides the panel back, and the animation end then
        // hides it; otherwise the content is made visible first so it can be dragged into view.
        panel.reverse = panel.contentView.getVisibility() == View.VISIBLE;
        if(!panel.reverse)
            panel.contentView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        panel.state = PanelState.FLYING;
        panel.velocity = panel.orientation != 1 ? velocityX : velocityY;
        panel.post(panel.animationRunnable);
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        panel.state = PanelState.TRACKING;
        float f1 = 0.0F;
        float f2;
        if(panel.orientation == 1) {
        	// GestureDetector reports distance as previous minus current position, so subtracting
        	// it adds the finger's movement. For example, an offsetY of -50 with a distanceY of 20
        	// gives -70 before Panel.clamp is applied with bounds -sizeY and 0.
        	offsetY -= distanceY;
            if(panel.direction == 0) {
                f2 = Panel.clamp(offsetY, -panel.sizeY, 0);
            } else {
                f2 = Panel.clamp(offsetY, 0, panel.sizeY);
            }
        } else {
        	offsetX -= distanceX;
            if(panel.direction == 2) {
                f1 = Panel.clamp(offsetX, -panel.sizeX, 0);
                f2 = 0.0F;
            } else {
                f1 = Panel.clamp(offsetX, 0, panel.sizeX);
                f2 = 0.0F;
            }
        }
        // Compares against the panel's own offsets so invalidate runs only when the drawn position
        // actually moves.
        if(f1 != panel.offsetX || f2 != panel.offsetY) {
            panel.offsetX = f1;
            panel.offsetY = f2;
            panel.invalidate();
        }
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        panel.post(panel.animationRunnable);
        return true;
    }
}
