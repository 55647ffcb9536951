/*
 * Ties a slide animation's lifecycle to a Panel's state. The panel is marked ANIMATING when the
 * animation starts and READY when it ends. At the end, the content view is hidden after a reverse
 * slide, and then Panel is left to finish the slide.
 */
package com.lorvoza.androidpad.component;

import android.view.View;
import android.view.animation.Animation;

final class PanelAnimationListener implements Animation.AnimationListener {
    final Panel panel;

    PanelAnimationListener(Panel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        panel.state = PanelState.READY;
        if(panel.reverse)
            panel.contentView.setVisibility(View.GONE);
        Panel.finishSlide(panel);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        panel.state = PanelState.ANIMATING;
    }
}
