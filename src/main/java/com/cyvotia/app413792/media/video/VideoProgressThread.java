/*
 * Daemon thread that polls a VideoView about every pollIntervalMs milliseconds. During playback it
 * passes the position, as a fraction of the duration, to onProgress when it changes, and it passes
 * the buffer percentage to onBufferUpdate whenever that changes. pause makes the loop wait until
 * resumePolling or shutdown wakes it.
 */
package com.cyvotia.app413792.media.video;

import android.widget.VideoView;

public abstract class VideoProgressThread extends Thread  {

    private long pollIntervalMs = 500; // poll the playback position every 500 milliseconds by default

    private int duration;

    private int lastPosition = -1;

    private int lastBufferPercent = -1;

    private VideoView videoView;

    private boolean running = true;

    private boolean waitIndefinitely = false;

    public abstract void onProgress(float progress);

    public abstract void onBufferUpdate(float percent);

    public VideoProgressThread(VideoView view) {

        videoView = view;

        // Read once at construction, so progress is currentPosition / duration in float, e.g.
        // 15000 / 60000 = 0.25.
        duration = videoView.getDuration();

        setDaemon(true);
    }

    @Override
    public void run()
    {

        while (running) {

            if (videoView.isPlaying()) {

                int currentPosition = videoView.getCurrentPosition();

                if (lastPosition != currentPosition) {

                    // report progress:
                    onProgress((float) currentPosition / duration);

                    lastPosition = currentPosition;

                }

            }

            // Checked even when not playing, and passed as the raw 0 to 100 value rather than a
            // fraction; starting lastBufferPercent at -1 means the first value is always reported.
            int percent = videoView.getBufferPercentage();

            if (lastBufferPercent != percent) {

                // report buffering progress:
                onBufferUpdate(percent);

                lastBufferPercent = percent;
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

    /**
     * Takes effect at the next wait: a timed wait already in progress runs out, and one more poll
     * happens before the thread blocks.
     */
    public synchronized final void pause() {

        waitIndefinitely = true;
    }

    public synchronized final void resumePolling() {

        waitIndefinitely = false;

        notifyAll();
    }

    /**
     * The notify also wakes an indefinite wait left by pause, so the loop sees running false and
     * exits.
     */
    public synchronized final void shutdown() {

        running = false;

        notifyAll();
    }
}
