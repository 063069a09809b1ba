package com.cyvotia.app413792.log;

import android.content.Context;

import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.session.Session;

import java.io.File;

/**
 * Daemon worker that drains SessionModule's queue, then sleeps until wakeUp or shutdown.
 */
final class SessionSender extends Thread {

    private SessionModule module;

    private Context context;

    // Set here, not in run, so a shutdown that comes before run begins still stops the thread.
    private boolean running = true;

    public SessionSender(SessionModule module, Context context) {
        super("Session Sender");

        this.module = module;
        this.context = context;
    }

    @Override
    public final void run() {
        while (running) {

            // Send queued sessions until the queue is empty or the sender is shut down.
            while (!module.queue.isEmpty() && running) {

                // The session is removed before the upload. A failed upload is not retried in this
                // loop, and its file stays on disk.
                final Session session = module.queue.dequeue();
                if (module.uploader != null) {
                    try {
                        LoggerModule.getLogger().info("Recording session " + session.getStartTimeMs());

                        // The session file is deleted only after a successful upload.
                        if (module.uploader.upload()) {

                            LoggerModule.getLogger().info("Destroying session " + session.getStartTimeMs());

                            File file = session.getFile(context);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    } catch (Exception e) {
                        ErrorReporter.logWarning("Failed to record session", e);
                    }

                } else {
                    // Without an uploader the dequeued session is dropped from the queue and only
                    // a warning is logged.
                    LoggerModule.getLogger().warn("No transport for session recording");
                }
            }

            synchronized (this) {
                // running and the queue are rechecked under the same monitor that shutdown and
                // wakeUp hold, so a shutdown or a wakeUp that already ran does not leave the
                // thread waiting.
                if (running && module.queue.isEmpty()) {
                    //noinspection EmptyCatchBlock
                    try {
                        // An interrupt is ignored; the outer loop rechecks running and drains
                        // again.
                        this.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * Stops the loop once the current upload finishes and releases any wait.
     */
    public final synchronized void shutdown() {
        running = false;
        this.notifyAll();
    }

    /**
     * Call after enqueuing so a waiting sender drains the queue.
     */
    public final synchronized void wakeUp() {
        this.notifyAll();
    }
}
