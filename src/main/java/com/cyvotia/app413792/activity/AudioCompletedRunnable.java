/*
 * Action to run on the UI thread. It puts the play and pause buttons of an AudioPlaybackCallback
 * back to the stopped state when playback completes.
 */
package com.cyvotia.app413792.activity;

import android.view.View;

final class AudioCompletedRunnable implements Runnable {

    private AudioPlaybackCallback task;

    AudioCompletedRunnable(AudioPlaybackCallback task) {
        this.task = task;
    }

    /**
     * Run on completion; it shows the play button and hides pause.
     */
    public final void run() {
        task.playView.setVisibility(View.VISIBLE);
        // The progress bar is not touched here.
        task.pauseView.setVisibility(View.GONE);
    }
}
