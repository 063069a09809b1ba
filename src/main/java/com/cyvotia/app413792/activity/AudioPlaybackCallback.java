/*
 * Receives audio player events, which may arrive off the UI thread, and turns each one into a UI
 * update for the web view activity. Start, resume, connect, prepare, pause, error and completion
 * events are posted through runOnUiThread as small Runnables. Each Runnable gets this object and
 * reads its shared spinner, play view and pause view. Progress and buffer updates are sent instead
 * to the activity's handler as messages 10001 and 10002, each carrying a "progress" int.
 */
package com.cyvotia.app413792.activity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.media.audio.AudioPlayerListener;

final class AudioPlaybackCallback implements AudioPlayerListener {

    final ProgressBar progressBar;
    final ImageView playView;
    final ImageView pauseView;
    final WebViewActivity activity;


    AudioPlaybackCallback(WebViewActivity activity, ProgressBar progressBar,
                          ImageView playView, ImageView pauseView) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.playView = playView;
        this.pauseView = pauseView;
    }

    public final void onStarted() {
        activity.runOnUiThread(new AudioStartedRunnable(this));
    }

    public final void onResumed() {
        activity.runOnUiThread(new AudioResumedRunnable(this));
    }

    public final void onConnected() {
        activity.runOnUiThread(new ShowAudioBarRunnable(this));
    }

    public final void onProgress(float progress) {
        // Skipped while the user drags the seek bar, which sets audioSeekBarTracking.
        if (!activity.audioSeekBarTracking) {
            // Scales the 0..1 fraction to seek bar units and rounds up, so with max 100 and
            // progress 0.421 the bar gets 43.
            int progressInt = (int) Math.ceil(activity.audioSeekBar.getMax() * progress);

            Message msg = Message.obtain();
            msg.what = 10001;
            msg.getData().putInt("progress", progressInt);
            activity.getHandler().sendMessage(msg);
        }
    }

    public final void onPrepared() {
        activity.runOnUiThread(new AudioPreparedRunnable(this));
    }

    public final void onPaused() {
        activity.runOnUiThread(new AudioShowPlayRunnable(this));
    }

    public final void onError(String e) {
        ErrorReporter.report(new Exception(e));
        activity.runOnUiThread(new AudioErrorRunnable(this));
    }

    public final void onBufferUpdate(float progress) {
        int progressInt = (int) Math.ceil(activity.audioSeekBar.getMax() * progress);

        Message msg = Message.obtain();
        // Buffer updates use code 10002 and, unlike onProgress, are sent even while the user is
        // dragging the seek bar.
        msg.what = 10002;
        msg.getData().putInt("progress", progressInt);
        activity.getHandler().sendMessage(msg);
    }

    public final void onCompleted() {
        activity.runOnUiThread(new AudioCompletedRunnable(this));
    }


}
