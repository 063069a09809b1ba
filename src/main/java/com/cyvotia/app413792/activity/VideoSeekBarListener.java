/*
 * Seeks the video when a seek bar drag ends, and pauses the buffer-polling thread during the drag
 * while the video plays. The controls' auto-hide is cancelled when a drag starts and scheduled
 * again after the seek.
 */
package com.cyvotia.app413792.activity;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private VideoViewActivityNew videoActivity;

    VideoSeekBarListener(VideoViewActivityNew videoActivity) {
        this.videoActivity = videoActivity;
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (videoActivity.controlsVisible) {
            float percent = ((float) seekBar.getProgress()) / seekBar.getMax();
            // With max 1000 and progress 250 over a 120000 duration, percent is 0.25 and the seek
            // target is 30000.
            int position = (int) (percent * videoActivity.videoView.getDuration());
            videoActivity.videoView.seekTo(position);
            if (videoActivity.videoView.isPlaying()) videoActivity.progressThread.resumePolling();
            videoActivity.scheduleHide();
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Cancelled on every drag start, even when the controls are hidden or the video is paused.
        videoActivity.cancelHideTask();

        if (videoActivity.controlsVisible && videoActivity.videoView.isPlaying()) {
            videoActivity.progressThread.pause();
        }
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }
}
