/*
 * Holds a static scale animation for a like button, run through the view's ViewPropertyAnimator;
 * the private constructor keeps the class from being instantiated.
 */
package com.symeto.pqapp.utils.common;

import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * View动画帮助类
 */
public class ViewHelper {

    private ViewHelper() {
    }

    /**
     * 点赞动画：先放大再弹回原大小
     */
    public static void animateLike(View view) {
        if (view == null) return;
        // Cancelling and resetting the scale first means a quick second tap restarts from normal
        // size instead of growing from a half-finished 1.3x state.
        view.animate().cancel();
        view.setScaleX(1f);
        view.setScaleY(1f);
        // Two chained steps: 150 ms up to 1.3x, then, from the end action, 200 ms back to 1x with
        // an overshoot that briefly dips past normal size.
        view.animate()
                .scaleX(1.3f)
                .scaleY(1.3f)
                .setDuration(150)
                .withEndAction(() -> view.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(200)
                        .setInterpolator(new OvershootInterpolator())
                        .start())
                .start();
    }
}
