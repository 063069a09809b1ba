/*
 * Wraps every test with setup and teardown. Before a test, the shadow TelephonyManager gets a
 * device id and a BackendServer is started. After it, the splash's modules are destroyed, then the
 * whole container, then the server, in that order, so nothing is left running into the next test.
 */
package com.cyvotia.app413792;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import backend.BackendServer;

import com.cyvotia.app413792.log.Module;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Base of the tests that run the app: the backend stand-in serves stubs/backend/www on the port
 * that the bundled config names, the device has an id, and the app's container is torn down after
 * each test so the next one starts the app afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Gives the app a device id to read while it starts up.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
        // Serves the stub files from disk relative to the working directory, on the port the
        // tests' URLs use.
        server = new BackendServer(8413, new File("stubs/backend/www"));
        server.start();
    }

    @After
    public void stopApp() throws Exception {
        // The splash creates its modules one by one, and the container's destroy only reaches the
        // modules of its own create (MainActivity's): a test that ends before MainActivity leaves
        // them (their database helper on this test's files, their threads) to the next test.
        AppContainer container = AppContainer.getInstance();
        // This runs after every test, including tests that never reach the splash. So these
        // destroy calls are made whether or not each module was ever created.
        Module[] splash = {container.getFeedDataModule(), container.getDatabaseModule(), container.getImageModule(),
                container.getActionModule(), container.getSessionModule(), container.getCompatModule(),
                container.getDisplayModule(), container.getConfigModule()};
        for (Module module : splash) {
            module.destroy(RuntimeEnvironment.getApplication());
        }
        container.destroy(RuntimeEnvironment.getApplication());
        // The server is stopped only after the app's modules and container have been shut down.
        server.stop();
    }
}
