/*
 * UI-thread step run after an audio error: it hides the callback's loading spinner, then shows an
 * error dialog with the activity's audio error text.
 */
package com.cyvotia.app413792.activity;

import android.view.View;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.util.DialogUtils;

final class AudioErrorRunnable implements Runnable {
    private AudioPlaybackCallback task;

    AudioErrorRunnable(AudioPlaybackCallback task) {
        this.task = task;
    }

    public final void run() {
        task.progressBar.setVisibility(View.GONE);
        DialogUtils.showErrorDialog(task.activity, task.activity.getText(R.string.audio_error_message));
    }
}
