/*
 * Callbacks for AudioPlayer users: onConnected comes from AudioServiceConnection, and the rest are
 * relayed from the service by AudioListenerAdapter.
 */
package com.cyvotia.app413792.media.audio;

public interface AudioPlayerListener {

    void onConnected();

    void onStarted();

    void onResumed();

    void onPrepared();

    void onPaused();

    void onCompleted();

    void onProgress(float progress);

    void onBufferUpdate(float progress);

    void onError(String error);
}
