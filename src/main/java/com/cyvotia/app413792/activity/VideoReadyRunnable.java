/*
 * Runs when the video is ready: it dismisses the loading dialog, starts playback, shows the
 * controls with an auto-hide pending, and sets the button to the pause icon.
 */
package com.cyvotia.app413792.activity;

import com.cyvotia.app413792.R;

final class VideoReadyRunnable implements Runnable {

    private VideoBufferListener task;

    VideoReadyRunnable(VideoBufferListener task) {
        this.task = task;
    }

    public final void run() {
        task.videoHolder.dialog.dismiss();

        // Start the movie
        task.videoHolder.videoActivity.videoView.start();

        // Show controls when starting
        task.videoHolder.videoActivity.showControls();
        task.videoHolder.videoActivity.scheduleHide();

        // Update the button to pause
        task.videoHolder.videoActivity.playButton.setImageResource(R.drawable.pause_icon);
    }
}
