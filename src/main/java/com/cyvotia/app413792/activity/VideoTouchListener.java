/*
 * On each finger-down, shows the video controls and restarts their auto-hide timer.
 */
package com.cyvotia.app413792.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {

    private VideoViewActivityNew videoActivity;

    VideoTouchListener(VideoViewActivityNew videoActivity) {
        this.videoActivity = videoActivity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            videoActivity.showControls();
            videoActivity.scheduleHide();
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
