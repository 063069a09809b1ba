/*
 * Back button handler for the video screen that acts like a system back press, but only while the
 * player controls are visible.
 */
package com.cyvotia.app413792.activity;

import android.view.View;

final class VideoBackClickListener implements View.OnClickListener {

    private VideoViewActivityNew videoActivity;

    VideoBackClickListener(VideoViewActivityNew videoActivity) {
        this.videoActivity = videoActivity;
    }

    public final void onClick(View v) {
        if (videoActivity.controlsVisible) {
            videoActivity.onBackPressed();
        }
    }
}
