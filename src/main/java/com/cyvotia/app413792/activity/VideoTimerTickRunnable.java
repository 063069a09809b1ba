package com.cyvotia.app413792.activity;

/**
 * Runs on the UI thread when the 5 s hide timer fires, and hides the video controls.
 */
final class VideoTimerTickRunnable implements Runnable {

    private VideoHideTask task;

    VideoTimerTickRunnable(VideoHideTask task) {
        this.task = task;
    }

    public final void run() {
        task.videoActivity.hideControls();
    }
}
