/*
 * Animation listener for fading a view in: it makes the view visible when the animation starts,
 * because a view that is GONE or INVISIBLE would not show the fade. Repeat and end do nothing.
 */
package com.cyvotia.app413792.activity;

import android.view.View;
import android.view.animation.Animation;

final class ViewFadeInListener implements Animation.AnimationListener {

    private VideoViewActivityNew videoActivity;
    private View view;

    ViewFadeInListener(VideoViewActivityNew videoActivity, View view) {
        this.videoActivity = videoActivity;
        this.view = view;
    }

    public final void onAnimationStart(Animation animation) {
        // Make sure the controls are visible at the start
        view.setVisibility(View.VISIBLE);
    }

    public final void onAnimationRepeat(Animation animation) {
        // Not used
    }

    public final void onAnimationEnd(Animation animation) {
        // Not used
    }
}
