/*
 * Action to run on the UI thread. It switches the controls of an AudioPlaybackCallback to the
 * playing state and then starts the player.
 */
package com.cyvotia.app413792.activity;

import android.view.View;

final class AudioPreparedRunnable implements Runnable {

    private AudioPlaybackCallback task;

    AudioPreparedRunnable(AudioPlaybackCallback task) {
        this.task = task;
    }

    /**
     * Run for onPrepared; it hides the spinner and play, shows pause, then calls play on the player.
     */
    public final void run() {
        task.progressBar.setVisibility(View.GONE);
        task.playView.setVisibility(View.GONE);
        task.pauseView.setVisibility(View.VISIBLE);

        // Playback is started from this prepared event, so play is called only once the player
        // reports it is prepared.
        task.activity.audioPlayer.play();
    }
}
