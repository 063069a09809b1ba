/*
 * Animation listener for the audio bar's exit animation. It holds the activity, whose flag it
 * reads, and the bar view, whose visibility it changes.
 */
package com.cyvotia.app413792.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Takes the audio bar out of view once its slide-out animation has finished; showAudioBar makes
 * it visible again.
 */
final class AudioBarHideListener implements Animation.AnimationListener {

    private WebViewActivity activity;
    private View playerView;

    AudioBarHideListener(WebViewActivity activity, View playerView) {
        this.activity = activity;
        this.playerView = playerView;
    }

    public final void onAnimationStart(Animation animation) {
        // Not used
    }

    public final void onAnimationRepeat(Animation animation) {
        // Not used
    }

    public final void onAnimationEnd(Animation animation) {
        // The bar stays hidden only if it was not shown again while sliding out
        if (!activity.audioBarShown) {
            // GONE rather than INVISIBLE, so the bar also gives its space back to the layout.
            playerView.setVisibility(View.GONE);
        }
    }
}
