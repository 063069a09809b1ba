/*
 * Audio player listener tied to one VideoViewActivityNew. Only the connect and error events act;
 * connect pauses audio that is playing, and error reports the message.
 */
package com.cyvotia.app413792.activity;

import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.media.audio.AudioPlayerListener;

/**
 * Listens to the audio service while a video is shown. Once connected it pauses any audio that
 * is still playing, so the sound of the video is not mixed with it; other events are not used.
 */
final class VideoAudioCallback implements AudioPlayerListener {

    /**
     * The activity whose audioPlayer field is checked when the connection arrives.
     */
    private VideoViewActivityNew videoActivity;

    VideoAudioCallback(VideoViewActivityNew videoActivity) {
        this.videoActivity = videoActivity;
    }

    public final void onConnected() {
        // The null check covers a connection that arrives while audioPlayer is unset. Audio that
        // is not playing is left as it is.
        if (videoActivity.audioPlayer != null && videoActivity.audioPlayer.isPlaying()) {
            videoActivity.audioPlayer.pause();
        }
    }

    public final void onStarted() {
        // Not used
    }

    public final void onResumed() {
        // Not used
    }

    public final void onPrepared() {
        // Not used
    }

    public final void onPaused() {
        // Not used
    }

    public final void onCompleted() {
        // Not used
    }

    public final void onProgress(float progress) {
        // Not used
    }

    public final void onBufferUpdate(float progress) {
        // Not used
    }

    public final void onError(String error) {
        // The error string becomes the message of a new Exception so that ErrorReporter can take
        // it; the playback state is not changed.
        ErrorReporter.report(new Exception(error));
    }
}
