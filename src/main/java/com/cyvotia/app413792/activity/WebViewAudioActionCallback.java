/*
 * Handles an audio link from the web view: it shows the audio bar, then uses the player's current
 * URL and playing state to decide whether to keep the running stream or set up the entry's audio
 * again.
 */
package com.cyvotia.app413792.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.web.UrlCallback;

final class WebViewAudioActionCallback implements UrlCallback {

    private WebViewActivity activity;

    WebViewAudioActionCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    public final void onUrl(String payload) {

        activity.showAudioBar();

        boolean wasPlaying = activity.audioPlayer.isPlaying();
        // differentUrl stays true when nothing has been loaded yet, because a null current URL
        // skips the comparison.
        boolean differentUrl = true;
        String currentUrl = activity.audioPlayer.getCurrentUrl();

        // Verify the urls are different
        if (currentUrl != null && activity.entry.getPlayableAudioUrl().equals(currentUrl))
            differentUrl = false;

        // Remove player if different url and already running audio.
        if (differentUrl && wasPlaying) {
            activity.audioPlayer.release();
        }

        // Prepare new audio player
        if (!wasPlaying || differentUrl) {
            View v = activity.findViewById(R.id.audio_player);
            ImageView pauseView = (ImageView) v.findViewById(R.id.audiobar_pause);
            ImageView playView = (ImageView) v.findViewById(R.id.audiobar_play);

            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.audiobar_spinner);
            progressBar.setVisibility(View.VISIBLE);

            playView.setVisibility(View.GONE);
            pauseView.setVisibility(View.GONE);

            // Remove old progress if there was any
            activity.audioSeekBar.setProgress(0);
            activity.audioSeekBar.setSecondaryProgress(0);

            // Start the audio player
            activity.audioPlayer.prepare();
        }
    }
}
