/*
 * Binder implementation that does the audio service's work on the shared AudioService fields. init
 * stores the URLs and title, and prepare builds a fresh MediaPlayer and starts asynchronous
 * preparation, whose completion reaches the client through AudioService.onPrepared. play and
 * resume start the player and post a notification, while pause and release stop it and cancel the
 * notification. getDuration and isPlaying answer an IllegalStateException by calling prepare to
 * rebuild the player, and play and seekTo do the same after a failure, so a rebuild resets
 * position and buffer progress.
 */
package com.cyvotia.app413792.media.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.activity.FeedLaunchActivity;
import com.cyvotia.app413792.activity.MainActivity;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.util.StringUtils;

final class AudioServiceStub extends com.cyvotia.aidl.IAudioServiceStub {

    final AudioService service;

    AudioServiceStub(AudioService service) {

        this.service = service;
    }

    @Override
    public final void init(String feedUrl, String mediaUrl, String title, String entryUrl) {

        try {
            LoggerModule.getLogger().info("MediaPlayerService init for " + entryUrl);
            // The previous media URL moves to lastUrl when a new one is set, e.g. init with B
            // after A leaves lastUrl A and mediaUrl B, so getCurrentUrl reports A until play sets
            // lastUrl to B.
            if ((!StringUtils.isBlank(service.mediaUrl))) {

                service.lastUrl = service.mediaUrl;
            }

            service.mediaUrl = mediaUrl;
            service.feedUrl = feedUrl;
            service.entryUrl = entryUrl;

            service.title = title;
        }
        catch (Exception ex) {

            service.reportError(ex);
        }

    }

    @Override
    public final String getCurrentUrl() {

        // Falls back to mediaUrl only when lastUrl is blank, as before the first play when there
        // was no earlier URL.
        return (StringUtils.isBlank(service.lastUrl)) ? service.mediaUrl : service.lastUrl;
    }

    @Override
    public final void seekTo(int pos) {

        try {

            if (service.mediaPlayer != null) {

                service.mediaPlayer.seekTo(pos);
            }
        }
        catch (Exception ex) {

            // A failed seek rebuilds the player before reporting, so the player returns to an
            // unprepared state and the position is lost.
            prepare();

            service.reportError(ex);
        }

    }

    @Override
    public final int getDuration() {

        if (service.mediaPlayer != null) {

            try {

                return service.mediaPlayer.getDuration();
            }
            catch (IllegalStateException ex) {

                // An IllegalStateException rebuilds the player, and the call returns 0.
                prepare();
            }
        }

        return 0;

    }

    @Override
    public final float getBufferProgress() {

        return service.bufferProgress;
    }

    @Override
    public final boolean isPlaying() {

        boolean result = false;

        try {

            result = (service.mediaPlayer != null) && service.mediaPlayer.isPlaying();
        }
        catch (IllegalStateException ex) {

            // Same rebuild on IllegalStateException; result stays false.
            prepare();
        }

        return result;
    }

    @Override
    public final void prepare() {

        try {

            if (service.mediaPlayer != null) {

                // An existing player is released first, which also stops the progress thread,
                // cancels the notification and sends onReleased.
                release();
            }

            // Reset so AudioService.onBufferingUpdate, which forwards only rising values, reports
            // the new stream from 0.
            service.bufferProgress = 0;

            // create MediaPlayer instance and register all necessary listeners:

            service.mediaPlayer = new MediaPlayer();

            service.mediaPlayer.setOnPreparedListener(service);

            service.mediaPlayer.setOnBufferingUpdateListener(service);

            service.mediaPlayer.setOnSeekCompleteListener(service);

            service.mediaPlayer.setOnCompletionListener(service);

            // A failure from here on is reported and leaves mediaPlayer as a new player that has
            // not been prepared.
            service.mediaPlayer.setDataSource(service, Uri.parse(service.mediaUrl));

            // prepare the player so it can load media metadata:
            service.mediaPlayer.prepareAsync();
        }
        catch (Exception ex) {


            service.reportError(ex);
        }

    }

    @Override
    public final void startProgressTracking() {

        startProgressThread();
    }

    @Override
    public final void stopProgressTracking() {

        if (service.progressThread != null) {

            // A finished thread cannot be restarted, so the reference is dropped and
            // startProgressThread builds a new one next time.
            service.progressThread.shutdown();

            service.progressThread = null;
        }

    }

    @Override
    public final void play() {

        try {

            if (service.mediaPlayer != null) {

                service.mediaPlayer.start();

                service.cancelNotification();

                CharSequence text = service.getText(R.string.audio_service_started);

                int icon = android.R.drawable.ic_media_play;

                Notification.Builder builder = new Notification.Builder(service).setSmallIcon(icon).setTicker(text).setWhen(System.currentTimeMillis());

                Intent notificationIntent;

                // The notification opens FeedLaunchActivity with the feed URL and entry URL as
                // extras when an entry is known, and MainActivity otherwise.
                if (!StringUtils.isBlank(service.entryUrl)) {

                    notificationIntent = new Intent(service, FeedLaunchActivity.class);
                    Bundle data = new Bundle();
                    data.putString("url", service.feedUrl);
                    data.putString("entry_url", service.entryUrl);
                    LoggerModule.getLogger().info("Audio Service setting notification for entry ["+data.toString()+"]");
                    notificationIntent.putExtras(data);

                }
                else {

                    notificationIntent = new Intent(service, MainActivity.class);
                }

                PendingIntent contentIntent = PendingIntent.getActivity(service, 0, notificationIntent, 268500992 | PendingIntent.FLAG_IMMUTABLE);

                Notification notification = builder.setContentTitle(service.title).setContentText(service.getText(R.string.audio_service_hint)).setContentIntent(contentIntent).build();

                // Pass the notification to the NotificationManager:
                service.notificationManager.notify(service.notificationId, notification);

                if (service.remoteListener != null) {

                    service.remoteListener.onStarted();
                }


                // Playing makes this URL the one getCurrentUrl reports.
                service.lastUrl = service.mediaUrl;

                // Starts polling unless a live thread already exists.
                startProgressThread();
            }

        }
        catch (Exception ex) {

            service.reportError(ex);

            // After reporting, the player is rebuilt from mediaUrl and must finish preparing again
            // before play.
            prepare();
        }

    }

    @Override
    public final void pause() {

        
        try {


            if (service.mediaPlayer != null) {

                // The progress thread keeps running through a pause but reports nothing while the
                // player is not playing.
                service.mediaPlayer.pause();

                service.cancelNotification();

                if (service.remoteListener != null) {

                    service.remoteListener.onPaused();
                }
            }
        }
        catch (Exception ex) {

            service.reportError(ex);
        }

    }

    /**
     * Same as play, but sends onResumed, leaves lastUrl and the progress thread alone, and lets
     * exceptions reach the caller instead of reporting them.
     */
    @Override
    public final void resume() throws RemoteException {

        if (service.mediaPlayer != null) {

            service.mediaPlayer.start();

            service.cancelNotification();

            CharSequence text = service.getText(R.string.audio_service_started);

            int icon = android.R.drawable.ic_media_play;

            Notification.Builder builder = new Notification.Builder(service).setSmallIcon(icon).setTicker(text).setWhen(System.currentTimeMillis());

            Intent notificationIntent;

            if (!StringUtils.isBlank(service.entryUrl)) {

                notificationIntent = new Intent(service, FeedLaunchActivity.class);
                Bundle data = new Bundle();
                data.putString("url", service.feedUrl);
                data.putString("entry_url", service.entryUrl);
                LoggerModule.getLogger().info("Audio Service setting notification for entry ["+data.toString()+"]");
                notificationIntent.putExtras(data);

            }
            else {

                notificationIntent = new Intent(service, MainActivity.class);
            }

            PendingIntent contentIntent = PendingIntent.getActivity(service, 0, notificationIntent, 268500992 | PendingIntent.FLAG_IMMUTABLE);

            Notification notification = builder.setContentTitle(service.title).setContentText(service.getText(R.string.audio_service_hint)).setContentIntent(contentIntent).build();

            // Pass the notification to the NotificationManager:
            service.notificationManager.notify(service.notificationId, notification);

            if (service.remoteListener != null) {

                service.remoteListener.onResumed();
            }
        }

    }

    @Override
    public final void release() {

        
        try {

            if (service.mediaPlayer != null) {

                // The thread is shut down first so it stops polling the player being released.
                if (service.progressThread != null) {

                    service.progressThread.shutdown();

                    service.progressThread = null;
                }

                service.mediaPlayer.release();

                service.cancelNotification();

                if (service.remoteListener != null) {

                    service.remoteListener.onReleased();
                }
            }

            // Reset even when there was no player, so buffer progress starts at 0 for the next
            // stream.
            service.bufferProgress = 0;
        }
        catch (Exception ex) {

            service.reportError(ex);
        }


    }

    @Override
    public final void setListener(com.cyvotia.aidl.IAudioServiceListener listener) {

        // Only one listener is kept; a new call replaces the previous client's listener.
        service.remoteListener = listener;
    }

    @Override
    public final void clearListener() {

        service.remoteListener = null;
    }

    private final void startProgressThread() {

        // A new thread is made only when none exists or the last one stopped, e.g. after an
        // IllegalStateException, so repeated play or startProgressTracking calls don't stack
        // threads; with no player, nothing starts.
        if ((service.progressThread == null) || !service.progressThread.isRunning()) {

            if (service.mediaPlayer != null) {

                service.progressThread = new AudioProgressThread(this,  service.mediaPlayer);

                service.progressThread.start();
            }
        }

    }
}
