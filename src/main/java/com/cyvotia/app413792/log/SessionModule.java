/*
 * Records app sessions and uploads them in the background. onInit loads pending sessions into a
 * queue, prepares an HTTP uploader and starts a daemon SessionSender thread that drains the queue.
 * It then records a new session to a file, queues it and wakes the sender. onDestroy shuts the
 * sender down.
 */
package com.cyvotia.app413792.log;

import android.content.Context;

import com.cyvotia.app413792.session.Session;
import com.cyvotia.app413792.session.SessionQueue;
import com.cyvotia.app413792.session.SessionUploader;
import com.cyvotia.app413792.session.http.HttpSessionUploader;

import java.io.IOException;

public final class SessionModule extends BaseModule {

    private SessionSender sender = null;
    SessionUploader uploader;
    SessionQueue queue;

    @Override
    protected final boolean onInit(Context context) throws IOException {
        queue = new SessionQueue();

        queue.loadPendingSessions(context);

        HttpSessionUploader uploader = new HttpSessionUploader();
        uploader.buildUrl();
        this.uploader = uploader;

        // A sender left from an earlier init is shut down before a new one starts.
        if (sender != null) {
            sender.shutdown();
        }

        sender = new SessionSender(this, context);
        sender.setDaemon(true);
        sender.start();

        final Session session = new Session();

        session.markStart();
        session.writeToFile(context);

        queue.enqueue(session);
        sender.wakeUp();

        return true;
    }

    @Override
    protected final void onDestroy(Context context) {

        if (sender != null) {
            sender.shutdown();
            sender = null;
        }
    }
}
