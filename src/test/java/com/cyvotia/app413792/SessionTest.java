/*
 * Checks that each launch records a session and uploads it to the backend, and that its file is
 * deleted only when the upload succeeds. sessionFiles counts the files in the app's files
 * directory that pass SessionFileFilter, and launch follows the splash to its next screen. The
 * second test swaps the backend for a server that answers 500, then restores it and expects both
 * the pending and the new session to arrive.
 */
package com.cyvotia.app413792;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvotia.app413792.session.SessionFileFilter;
import com.sun.net.httpserver.HttpServer;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Sessions: each launch records a session, uploaded to the backend with its key, kept until a 200. */
public class SessionTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private int sessionFiles() {
        // The count covers only the files SessionFileFilter accepts, not everything else in the
        // directory.
        return app.getFilesDir().listFiles(new SessionFileFilter()).length;
    }

    /** Launches as the launcher does and follows the splash to its next screen. */
    private static void launch() throws Exception {
        assertNotNull(Host.awaitStarted(Host.launch(), 15000));
    }

    @Test
    public void launchUploadsItsSessionAndDeletesTheFile() throws Exception {
        launch();
        // Waits up to 15000 ms for both conditions: the backend has one session and no session
        // file is left.
        assertTrue(Host.await(() -> server.getSessions().size() == 1 && sessionFiles() == 0, 15000));
        Map<String, String> session = server.getSessions().get(0);
        assertEquals("device-1", session.get("udid"));
        assertEquals("413792", session.get("app"));
        // The session names the device, the application and its build.
        assertEquals("1", session.get("build"));
    }

    @Test
    public void failedUploadKeepsTheSessionForTheNextLaunch() throws Exception {
        // The backend answers every request with 500 during the first launch.
        server.stop();
        final AtomicInteger uploads = new AtomicInteger();
        // After server.stop the same port 8413 is free, and the app sends here; only requests to
        // SESSION_PATH are counted, since every request gets a 500.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 8413), 0);
        failing.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().equals(BackendServer.SESSION_PATH)) {
                uploads.incrementAndGet();
            }
            // Length -1 sends the 500 with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        try {
            launch();
            assertTrue(Host.await(() -> uploads.get() == 1, 15000));
        } finally {
            failing.stop(0);
        }
        // The failed upload must leave exactly one session file behind.
        assertEquals(1, sessionFiles());
        // The container is torn down for the application before the second launch.
        AppContainer.getInstance().destroy(app);

        // A new BackendServer on 8413 is stored in the shared server field, so the waits below
        // read its sessions.
        server = new BackendServer(8413, new File("stubs/backend/www"));
        server.start();
        launch();
        // The pending session and the new one are both sent, and both files go.
        assertTrue(Host.await(() -> server.getSessions().size() == 2 && sessionFiles() == 0, 15000));
    }
}
