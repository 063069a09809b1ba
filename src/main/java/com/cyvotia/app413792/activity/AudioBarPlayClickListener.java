/*
 * Click handler for the audio bar's play button that starts the activity's audio player, but only
 * while the activity marks the audio bar as shown.
 */
package com.cyvotia.app413792.activity;

import android.view.View;

final class AudioBarPlayClickListener implements View.OnClickListener {

    private WebViewActivity activity;

    AudioBarPlayClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // Only start audio if audio bar is visible
        if (activity.audioBarShown) {
            activity.audioPlayer.play();
        }
    }


}
