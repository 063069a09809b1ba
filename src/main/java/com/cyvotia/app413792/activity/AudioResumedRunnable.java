/*
 * Action to run on the UI thread when paused audio resumes. It puts the AudioPlaybackCallback's
 * controls back in the playing state and does not call the player.
 */
package com.cyvotia.app413792.activity;

import android.view.View;

final class AudioResumedRunnable implements Runnable {

    private AudioPlaybackCallback task;

    AudioResumedRunnable(AudioPlaybackCallback task) {
        this.task = task;
    }

    /**
     * Run for onResumed; it leaves the same button state as AudioStartedRunnable.
     */
    public final void run() {
        task.progressBar.setVisibility(View.GONE);
        task.playView.setVisibility(View.GONE);
        task.pauseView.setVisibility(View.VISIBLE);
    }
}
