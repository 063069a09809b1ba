/*
 * Declares the calls a player makes on the audio service. init hands over the feed, media and
 * entry urls and the title. prepare, play, pause, resume, seekTo and release drive playback, and
 * the getters read its state. setListener registers the object that receives playback events until
 * clearListener removes it. Progress tracking is switched on and off separately from playback.
 */
package com.cyvotia.aidl;

import android.os.RemoteException;

/**
 * Calls the AudioPlayer makes on the AudioService binder. The service runs in the app's own
 * process, so these are plain calls on the binder object; RemoteException is kept in the
 * signatures as callers catch it.
 */
public interface IAudioService {

    void init(String feedUrl, String mediaUrl, String title, String entryUrl) throws RemoteException;

    String getCurrentUrl() throws RemoteException;

    void seekTo(int pos) throws RemoteException;

    int getDuration() throws RemoteException;

    /**
     * Buffered part as a percentage from 0 to 100.
     */
    float getBufferProgress() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void prepare() throws RemoteException;

    void startProgressTracking() throws RemoteException;

    void stopProgressTracking() throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void release() throws RemoteException;

    void setListener(IAudioServiceListener listener) throws RemoteException;

    void clearListener() throws RemoteException;
}
