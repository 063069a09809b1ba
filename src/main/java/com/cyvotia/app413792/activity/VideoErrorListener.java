/*
 * Media error handler for the video screen: it dismisses the loading dialog it was given and shows
 * the activity's video error message in an error dialog.
 */
package com.cyvotia.app413792.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.util.DialogUtils;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    private VideoViewActivityNew videoActivity;
    private ProgressDialog dialog;

    VideoErrorListener(VideoViewActivityNew videoActivity, ProgressDialog dialog) {
        this.videoActivity = videoActivity;
        this.dialog = dialog;
    }

    public final boolean onError(MediaPlayer mp, int what, int extra) {
        //  Dismiss the dialog
        dialog.dismiss();

        // Show message.
        DialogUtils.showErrorDialog(videoActivity, videoActivity.getText(R.string.video_error_message));
        // Returning true tells MediaPlayer that the error was handled, so the completion listener
        // is not called afterwards.
        return true;
    }
}
