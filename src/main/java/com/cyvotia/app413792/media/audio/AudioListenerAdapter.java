/*
 * Receives the audio service's callbacks through the AIDL listener stub and relays each one to the
 * owning AudioPlayer's current listener, which is read fresh on every call and skipped while null.
 * onSeekComplete and onReleased are not relayed, and buffer updates also raise the player's
 * maxBuffered.
 */
package com.cyvotia.app413792.media.audio;

final class AudioListenerAdapter extends com.cyvotia.aidl.IAudioServiceListenerStub {

    private AudioPlayer player;

    AudioListenerAdapter(AudioPlayer player) {

        this.player = player;
    }
    
    @Override
    public void onStarted() {

        if (player.listener != null) {

            player.listener.onStarted();
        }

    }

    @Override
    public void onSeekComplete() {


    }

    @Override
    public void onResumed() {

        if (player.listener != null) {

            player.listener.onResumed();
        }
    }

    @Override
    public void onReleased() {

    }

    @Override
    public void onProgress(float progress) {

        if (player.listener != null) {

            player.listener.onProgress(progress);
        }
    }

    @Override
    public void onPrepared() {

        if (player.listener != null) {

            player.listener.onPrepared();
        }
    }

    @Override
    public void onPaused() {

        if (player.listener != null) {

            player.listener.onPaused();
        }
    }

    @Override
    public void onError(String error) {

        if (player.listener != null) {

            player.listener.onError(error);
        }
    }

    @Override
    public void onCompleted() {

        if (player.listener != null) {

            player.listener.onCompleted();
        }

    }

    @Override
    public void onBufferUpdate(float value) {

        // Keeps the highest value seen, e.g. 0.4 then 0.3 leaves maxBuffered at 0.4, while the
        // listener below still receives 0.3.
        if (value > player.maxBuffered) {

            player.maxBuffered = value;

        }

        if (player.listener != null) {

            player.listener.onBufferUpdate(value);
        }

    }
}
