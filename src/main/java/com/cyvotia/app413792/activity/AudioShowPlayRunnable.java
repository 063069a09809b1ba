package com.cyvotia.app413792.activity;

import android.view.View;

final class AudioShowPlayRunnable implements Runnable {

    private AudioPlaybackCallback task;

    AudioShowPlayRunnable(AudioPlaybackCallback task) {
        this.task = task;
    }

    /**
     * Run on pause so the play button is offered again.
     */
    public final void run() {
        task.playView.setVisibility(View.VISIBLE);
        task.pauseView.setVisibility(View.GONE);
    }
}
