/*
 * Declares the events the audio service reports: one call per playback state change, progress and
 * buffer fractions, and an error message. The fractions run from 0 to 1, while
 * IAudioService.getBufferProgress reports a percentage.
 */
package com.cyvotia.aidl;

import android.os.RemoteException;

/**
 * Events the AudioService sends to its one registered listener.
 */
public interface IAudioServiceListener {

    void onPrepared() throws RemoteException;

    void onStarted() throws RemoteException;

    void onPaused() throws RemoteException;

    void onResumed() throws RemoteException;

    void onReleased() throws RemoteException;

    void onCompleted() throws RemoteException;

    void onSeekComplete() throws RemoteException;

    /**
     * Playback position as a fraction of the duration.
     */
    void onProgress(float progress) throws RemoteException;

    /**
     * Buffered part as a fraction from 0 to 1.
     */
    void onBufferUpdate(float value) throws RemoteException;

    void onError(String error) throws RemoteException;
}
