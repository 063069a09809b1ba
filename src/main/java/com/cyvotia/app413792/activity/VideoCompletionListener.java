/*
 * When playback ends, rewinds the video view to the start and switches the button back to the play
 * icon, so the next tap plays from the beginning.
 */
package com.cyvotia.app413792.activity;

import android.media.MediaPlayer;

import com.cyvotia.app413792.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    private VideoViewActivityNew videoActivity;

    VideoCompletionListener(VideoViewActivityNew videoActivity) {
        this.videoActivity = videoActivity;
    }

    public final void onCompletion(MediaPlayer mp) {
        videoActivity.videoView.seekTo(0);
        videoActivity.playButton.setImageResource(R.drawable.play_icon);
    }
}
