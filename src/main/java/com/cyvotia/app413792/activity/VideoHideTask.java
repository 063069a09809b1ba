/*
 * Timer task that hides the video controls of a VideoViewActivityNew. It hands the work to
 * VideoTimerTickRunnable.
 */
package com.cyvotia.app413792.activity;

import java.util.TimerTask;

final class VideoHideTask extends TimerTask {

    final VideoViewActivityNew videoActivity;

    VideoHideTask(VideoViewActivityNew videoActivity) {
        this.videoActivity = videoActivity;
    }


    @Override
    public final void run() {
        // A TimerTask runs on the timer thread, so hiding the controls is posted to the UI thread.
        videoActivity.runOnUiThread(new VideoTimerTickRunnable(this));
    }
}
