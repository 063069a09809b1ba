/*
 * Service-side progress poller. Each fraction reported by PlaybackProgressThread is sent to the
 * service's current remote listener, read fresh each time so that clearing it stops delivery, and
 * a failed send goes through AudioService.reportError.
 */
package com.cyvotia.app413792.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app413792.media.PlaybackProgressThread;

final class AudioProgressThread extends PlaybackProgressThread {

    private AudioServiceStub stub;

    AudioProgressThread(AudioServiceStub stub, MediaPlayer mediaPlayer) {

        super(mediaPlayer);

        this.stub = stub;
    }

    @Override
    public final void onProgress(float progress) {

        if (stub.service.remoteListener != null) {

            try {

                stub.service.remoteListener.onProgress(progress);
            }
            catch (Exception ex ) {

                stub.service.reportError(ex);
            }
        }

    }
}
