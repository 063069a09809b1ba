/*
 * Toggles video playback on tap and keeps the button icon in step: playing video is paused and
 * shows the play icon, and stopped video is started and shows the pause icon.
 */
package com.cyvotia.app413792.activity;

import android.view.View;

import com.cyvotia.app413792.R;

final class VideoPlayPauseClickListener implements View.OnClickListener {

    private VideoViewActivityNew videoActivity;

    VideoPlayPauseClickListener(VideoViewActivityNew videoActivity) {
        this.videoActivity = videoActivity;
    }

    public final void onClick(View v) {
        // Only start/pause if controls are showing and we have a buffer
        if (videoActivity.controlsVisible && videoActivity.bufferReady) {
            // isPlaying picks the direction, so the icon set here matches the state the view has
            // just been put into.
            if (videoActivity.videoView.isPlaying()) {
                videoActivity.videoView.pause();
                videoActivity.playButton.setImageResource(R.drawable.play_icon);
            } else {
                videoActivity.videoView.start();
                videoActivity.playButton.setImageResource(R.drawable.pause_icon);
            }
        }
    }
}
