package com.lorvoza.androidpad.component;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Reads the panel's position and motion state, works out where the panel slides from,
 * where it slides to and how long the slide takes, then starts a TranslateAnimation on it.
 */
final class PanelSlider implements Runnable {
    /**
     * The panel is read and written directly: reverse, state and both offsets change during run().
     */
    final Panel panel;

    PanelSlider(final Panel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        int initialX = 0;
        int initialY = 0;
        int finalX = 0;
        int finalY = 0;
        int duration = 0;

        if (panel.state == PanelState.FLYING) {
            // A fling picks its way from the velocity sign. With direction 0 or 2, a positive
            // velocity makes reverse false; with any other direction it makes it true.
            panel.reverse = ((panel.velocity > 0) ^ (panel.direction == 0 || panel.direction == 2));
        }

        // orientation 1 slides along the y axis, anything else along the x axis
        if (panel.orientation == 1) {
            int length = panel.sizeY;
            if (!panel.reverse) {
                // Not reversed means sliding in from off-screen to rest. For example, sizeY 300
                // and direction 0 give -300 to 0; other directions give 300 to 0.
                initialY = panel.direction == 0 ? -length : length;
                finalY = 0;
            } else {
                initialY = 0;
                finalY = panel.direction == 0 ? -length : length;
            }
            if (panel.state == PanelState.TRACKING) {
                // head back to the start when the drag ended closer to it
                if (Math.abs(panel.offsetY - initialY) < Math.abs(panel.offsetY - finalY)) {
                    panel.reverse = !panel.reverse;
                    finalY = initialY;
                }
                // A drag or fling continues from where the finger left the panel, not from the
                // edge.
                initialY = (int) panel.offsetY;
            } else if (panel.state == PanelState.FLYING) {
                initialY = (int) panel.offsetY;
            }
            if (panel.state == PanelState.FLYING && panel.linear) {
                // Time is distance over velocity in seconds, turned into milliseconds, with a
                // floor of 20. For example, 300 px at 1500 px/s gives 200 ms.
                duration = Math.max((int) (Math.abs((finalY - initialY) / panel.velocity) * 1000.0f), 20);
            } else {
                // The configured speed is scaled by the share of the full length still to travel.
                // For example, speed 400 with 150 of 300 px gives 200 ms.
                duration = (panel.speed * Math.abs(finalY - initialY)) / panel.sizeY;
            }
        } else {
            int length = panel.sizeX;
            if (!panel.reverse) {
                initialX = panel.direction == 2 ? -length : length;
                finalX = 0;
            } else {
                initialX = 0;
                finalX = panel.direction == 2 ? -length : length;
            }
            if (panel.state == PanelState.TRACKING) {
                // head back to the start when the drag ended closer to it
                if (Math.abs(panel.offsetX - initialX) < Math.abs(panel.offsetX - finalX)) {
                    panel.reverse = !panel.reverse;
                    finalX = initialX;
                }
                initialX = (int) panel.offsetX;
            } else if (panel.state == PanelState.FLYING) {
                initialX = (int) panel.offsetX;
            }
            if (panel.state == PanelState.FLYING && panel.linear) {
                duration = Math.max((int) (Math.abs((finalX - initialX) / panel.velocity) * 1000.0f), 20);
            } else if (panel.sizeX != 0) {
                duration = (panel.speed * Math.abs(finalX - initialX)) / panel.sizeX;
            }
        }

        // Offsets are cleared so that the next drag measures from zero.
        panel.offsetY = 0;
        panel.offsetX = 0;

        // With nothing to travel there is no animation, and the slide finishes at once. A reversed
        // slide also hides the content.
        if (duration == 0) {
            panel.state = PanelState.READY;
            if (panel.reverse) {
                panel.contentView.setVisibility(View.GONE);
            }
            Panel.finishSlide(panel);
        } else {
            final TranslateAnimation trans = new TranslateAnimation(initialX, finalX, initialY, finalY);
            trans.setDuration(duration);
            trans.setAnimationListener(panel.animationListener);
            if (panel.state == PanelState.FLYING && panel.linear) {
                trans.setInterpolator(new LinearInterpolator());
            } else if (panel.interpolator != null) {
                trans.setInterpolator(panel.interpolator);
            }
            panel.startAnimation(trans);
        }
    }
}
