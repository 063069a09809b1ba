/*
 * Click handler tied to one WebViewActivity. The activity's audioBarShown flag decides whether
 * hideAudioBar is called, so repeated clicks on a hidden bar do nothing.
 */
package com.cyvotia.app413792.activity;

import android.view.View;

/**
 * Close button handler on the audio bar; it hides the bar and does nothing once the bar is
 * already hidden.
 */
final class AudioBarCloseClickListener implements View.OnClickListener {

    private WebViewActivity activity;

    AudioBarCloseClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // Only hide the audio bar if it is visible
        if (activity.audioBarShown) {
            activity.hideAudioBar();
        }
    }
}
