/*
 * Lazily builds four 500 ms view animations on first request and returns the same instance on
 * every later call, so a change one caller makes to a returned Animation reaches every other
 * caller. The scale pair stretch only along X, and the rotate pair turn about the view centre to 0
 * degrees, starting from 90 or -90.
 */
package com.lorvoza.androidpad.utils;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

public final class AnimationCache {
    private static Animation rotateIn = null;
    private static Animation rotateOut = null;
    private static Animation scaleIn = null;
    private static Animation scaleOut = null;

    public static Animation getScaleIn() {
        if (scaleIn == null) {
            // The constant 1 is Animation.RELATIVE_TO_SELF, so pivot 1.0f is the view's far edge;
            // X grows from 0 to full width while Y stays at 1.
            scaleIn = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, 1, 1.0f, 1, 1.0f);
            scaleIn.setDuration(500);
        }
        return scaleIn;
    }

    public static Animation getScaleOut() {
        if (scaleOut == null) {
            scaleOut = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, 1, 1.0f, 1, 1.0f);
            scaleOut.setDuration(500);
        }
        return scaleOut;
    }

    public static Animation getRotateIn() {
        if (rotateIn == null) {
            rotateIn = new RotateAnimation(90.0f, 0.0f, 1, 0.5f, 1, 0.5f);
            rotateIn.setDuration(500);
        }
        return rotateIn;
    }

    public static Animation getRotateOut() {
        if (rotateOut == null) {
            rotateOut = new RotateAnimation(-90.0f, 0.0f, 1, 0.5f, 1, 0.5f);
            rotateOut.setDuration(500);
        }
        return rotateOut;
    }
}
