package com.cyvotia.app413792.activity;

import android.view.View;

/**
 * Pause button handler; it hides the audio bar and does nothing once the bar is already hidden.
 */
final class AudioBarPauseClickListener implements View.OnClickListener {

    private WebViewActivity activity;

    AudioBarPauseClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // Only hide the audio bar if it is visible
        if (activity.audioBarShown) {
            activity.hideAudioBar();
        }
    }
}
