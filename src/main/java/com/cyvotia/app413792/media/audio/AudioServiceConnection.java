/*
 * Connects AudioPlayer to the bound service. On connection it wraps the binder and registers the
 * player's adapter as listener before calling initService, so errors from the service's init
 * already reach the client, then signals onConnected. Any failure is reported and skips the
 * remaining steps; disconnection only clears remote.
 */
package com.cyvotia.app413792.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app413792.error.ErrorReporter;

final class AudioServiceConnection implements ServiceConnection {

    private AudioPlayer player;

    AudioServiceConnection(AudioPlayer player) {

        this.player = player;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        try {

            player.remote = com.cyvotia.aidl.IAudioServiceStub.asInterface(service);

            player.remote.setListener(player.adapter);

            player.initService();

            if (player.listener != null) {

                player.listener.onConnected();
            }
        }
        catch (Exception ex) {

            ErrorReporter.report(ex);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

        player.remote = null;
    }
}
