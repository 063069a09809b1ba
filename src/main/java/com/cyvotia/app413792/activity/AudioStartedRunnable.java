/*
 * Action to run on the UI thread once playback begins. It hides the spinner and play and shows
 * pause on the AudioPlaybackCallback, and leaves the player itself alone.
 */
package com.cyvotia.app413792.activity;

import android.view.View;

final class AudioStartedRunnable implements Runnable {

    private AudioPlaybackCallback task;

    AudioStartedRunnable(AudioPlaybackCallback task) {
        this.task = task;
    }

    /**
     * Run when playback starts: the spinner is gone and the pause button is shown.
     */
    public final void run() {
        task.progressBar.setVisibility(View.GONE);
        task.playView.setVisibility(View.GONE);
        task.pauseView.setVisibility(View.VISIBLE);
    }
}
