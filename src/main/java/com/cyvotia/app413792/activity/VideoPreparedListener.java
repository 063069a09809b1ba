/*
 * Once the media player is prepared, creates and starts the buffer-polling thread. It stores the
 * thread in the activity's progressThread, where the seek bar listener pauses and resumes its
 * polling, and passes this object to the thread together with the video view.
 */
package com.cyvotia.app413792.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoViewActivityNew videoActivity;
    final SeekBar seekBar;
    final ProgressDialog dialog;

    VideoPreparedListener(VideoViewActivityNew videoActivity, SeekBar seekBar,
                          ProgressDialog dialog) {
        this.videoActivity = videoActivity;
        this.seekBar = seekBar;
        this.dialog = dialog;
    }

    public final void onPrepared(MediaPlayer mp) {
        // Setup the buffer to call back
        videoActivity.progressThread = new VideoBufferListener(this, videoActivity.videoView);
        videoActivity.progressThread.start();
    }


}
