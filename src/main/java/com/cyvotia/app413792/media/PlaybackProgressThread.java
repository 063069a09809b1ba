/*
 * Daemon thread that polls a MediaPlayer about every pollIntervalMs milliseconds and passes the
 * position, as a fraction of the duration, to the subclass's onProgress. It reports only while the
 * player is playing and only when the position has changed. The loop runs until shutdown is called
 * or the player throws IllegalStateException. shutdown takes the same monitor as the wait and
 * wakes it, so the thread stops without waiting out the interval.
 */
package com.cyvotia.app413792.media;

import android.media.MediaPlayer;

import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.log.LoggerModule;

public abstract class PlaybackProgressThread extends Thread {

    private long pollIntervalMs = 500; // poll the playback position every 500 milliseconds by default

    private int duration;

    private int lastPosition = -1;

    private MediaPlayer mediaPlayer;

    private boolean running = true;

    private boolean waitIndefinitely = false;

    public abstract void onProgress(float progress);

    public PlaybackProgressThread(MediaPlayer mediaPlayer) {

        this.mediaPlayer = mediaPlayer;

        // Read once here, so progress is currentPosition / duration, e.g. 30000 / 120000 = 0.25;
        // the division is done in float, so a duration of 0 gives Infinity or NaN rather than an
        // exception.
        duration = mediaPlayer.getDuration();

        setDaemon(true);
    }

    @Override
    public void run() {

        while (running) {

            try {

                if ((mediaPlayer.isPlaying())) {

                    int currentPosition = mediaPlayer.getCurrentPosition();

                    if (lastPosition != currentPosition) {

                        LoggerModule.getLogger().debug("MediaPlayer current position is " + currentPosition);

                        onProgress((float) currentPosition / duration);

                        lastPosition = currentPosition;
                    }
                }
            }
            catch (IllegalStateException ex ) {

                ErrorReporter.report(ex);

                running = false;
            }
            catch (Exception ex ) {

                ErrorReporter.report(ex);
            }

            synchronized (this) {

                if (running) {

                    try {

                        if (waitIndefinitely) {
                            wait();
                        }
                        else {
                            wait(pollIntervalMs);
                        }
                    } catch (InterruptedException ex) {
                    }
                }
            }

        }

    }

    public synchronized final void shutdown() {

        running = false;

        notifyAll();
    }

    /**
     * True from construction, so a shutdown before run starts is kept; false after shutdown or an
     * IllegalStateException.
     */
    public final boolean isRunning() {

        return running;
    }
}
