package com.cyvotia.app413792.activity;

/**
 * Runs on the UI thread on each timer tick to refresh video progress.
 */
final class VideoTimerTickRunnable implements Runnable {

    private VideoProgressTimerTask task;

    VideoTimerTickRunnable(VideoProgressTimerTask task) {
        this.task = task;
    }

    public final void run() {
        task.videoActivity.updateProgress();
    }
}
