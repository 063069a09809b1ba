/*
 * Animation listener for the fade-out of one control view of a VideoViewActivityNew. The
 * activity's controlsVisible flag is read when the fade ends.
 */
package com.cyvotia.app413792.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view when a fade-out ends, so faded controls no longer take touches; the fade-in
 * listener makes it visible again.
 */
final class ViewFadeOutListener implements Animation.AnimationListener {

    private VideoViewActivityNew videoActivity;
    private View view;

    ViewFadeOutListener(VideoViewActivityNew videoActivity, View view) {
        this.videoActivity = videoActivity;
        this.view = view;
    }

    public final void onAnimationStart(Animation animation) {
        // Not used
    }

    public final void onAnimationRepeat(Animation animation) {
        // Not used
    }

    public final void onAnimationEnd(Animation animation) {
        // Only hide if the controls were not shown again during the fade
        if (!videoActivity.controlsVisible) {
            // INVISIBLE keeps the view's space in the layout, so the other controls do not shift
            // when this one disappears.
            view.setVisibility(View.INVISIBLE);
        }
    }
}
