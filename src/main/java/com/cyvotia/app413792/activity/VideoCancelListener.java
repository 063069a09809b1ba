/*
 * Cancel listener for a dialog on the video screen; cancelling the dialog closes the whole video
 * activity, not just the dialog.
 */
package com.cyvotia.app413792.activity;

import android.content.DialogInterface;

final class VideoCancelListener implements DialogInterface.OnCancelListener {

    private VideoViewActivityNew videoActivity;

    VideoCancelListener(VideoViewActivityNew videoActivity) {
        this.videoActivity = videoActivity;
    }

    public final void onCancel(DialogInterface dialog) {
        videoActivity.finish();
    }
}
