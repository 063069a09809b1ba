/*
 * Started, sticky service that owns the MediaPlayer and the playback notification. Clients bind to
 * it and get binder, an AudioServiceStub that creates and controls the player. This class
 * registers itself as the player's prepared, buffering, seek and completion listener and forwards
 * each event to remoteListener, the client listener set through the stub. Its fields are
 * package-private state read and written by the stub and by AudioProgressThread.
 */
package com.cyvotia.app413792.media.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.media.PlaybackProgressThread;

public class AudioService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,

        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    MediaPlayer mediaPlayer;

    NotificationManager notificationManager;

    /**
     * Reuses a string resource id as the notification id, so each notify replaces the single
     * playback notification and cancelNotification removes it.
     */
    int notificationId = R.string.audio_service_started;

    com.cyvotia.aidl.IAudioServiceListener remoteListener;

    PlaybackProgressThread progressThread;

    String mediaUrl;

    String feedUrl;

    String entryUrl;

    String title;

    float bufferProgress = 0;

    String lastUrl;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LoggerModule.getLogger().info("MediaPlayerService onStartCommand");

        // Nothing is done with the start request; START_STICKY asks the system to recreate the
        // service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        
        // cancelNotification, called from onDestroy and from the stub, depends on this being set
        // here.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    }

    @Override
    public void onDestroy() {

        LoggerModule.getLogger().info("MediaPlayerService onDestroy");

        if (progressThread != null) {

            progressThread.shutdown();
        }
        
        if (mediaPlayer != null) {

            try {

                mediaPlayer.release();
            }
            catch (Exception ex) {

                reportError(ex);
            }
        }

        cancelNotification();

    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        if (remoteListener != null) {


            try {

                remoteListener.onPrepared();
            }
            catch (RemoteException ex) {

                reportError(ex);
            }
        }
        
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

        // Only rising values are forwarded, and only while a listener is set; bufferProgress keeps
        // the raw percent, e.g. 45, while the listener gets 45 / 100 = 0.45.
        if ((remoteListener != null) && (bufferProgress < percent)) {

            bufferProgress = percent;

            try {

                remoteListener.onBufferUpdate( (float) percent / 100);
            }
            catch (RemoteException ex) {

                reportError(ex);
            }
        }

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

        if (remoteListener != null) {

            try {

                remoteListener.onSeekComplete();
            }
            catch (RemoteException ex) {

                reportError(ex);
            }
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        if (remoteListener != null) {

            try {

                remoteListener.onCompleted();
            }
            catch (RemoteException ex) {

                reportError(ex);
            }
        }

    }

    /**
     * Reports locally, then sends the message to the client; a failure of that send is only
     * reported, not passed back into this method.
     */
    final void reportError(Exception ex) {

        ErrorReporter.report(ex);

        if (remoteListener != null) {

            try {

                remoteListener.onError(ex.getMessage());
            }
            catch (RemoteException inner) {

                ErrorReporter.report(inner);
            }
        }
    }

    private final com.cyvotia.aidl.IAudioServiceStub binder = new AudioServiceStub(this);

    final void cancelNotification() {

        notificationManager.cancel(notificationId);
    }

}
