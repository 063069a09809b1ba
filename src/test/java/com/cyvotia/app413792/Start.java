/*
 * Runs the launch flow as a program: main starts the backend on port 8413 serving
 * stubs/backend/www, runs Run through JUnitCore, stops the backend, prints any failure traces and
 * exits. Run launches the app, saves a screenshot of each screen it reaches and starts the next
 * intent, until nothing new starts within ten seconds; it then shoots the last screen once more.
 */
package com.cyvotia.app413792;

import android.app.Activity;
import android.content.Intent;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (see README): runs the backend stand-in on this machine, then launches the app under
 * Robolectric as Android's launcher does and follows it from the splash to the next screen,
 * saving a PNG of each screen reached into target/screens.
 */
public final class Start {

    public static void main(String[] args) throws Exception {
        // Set before runClasses so Robolectric reads it when it loads Run.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        BackendServer server = new BackendServer(8413, new File("stubs/backend/www"));
        server.start();
        Result result = JUnitCore.runClasses(Run.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status 0 only when Run passed, otherwise 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static final class Run {
        @Test
        public void launch() throws Exception {
            File dir = new File("target/screens");
            Activity activity = Host.launch();
            while (true) {
                System.out.println("Screen: " + activity.getClass().getName() + " -> " + Host.shoot(activity, dir));
                // Waits up to 10000 ms for the current screen to start another; null ends the
                // loop.
                Intent next = Host.awaitStarted(activity, 10000);
                if (next == null) {
                    // Nothing more is started: the screen as it stands after its loads.
                    System.out.println("Screen: " + activity.getClass().getName() + " -> " + Host.shoot(activity, dir));
                    return;
                }
                // Starts the intent the previous screen asked for and continues from that screen.
                activity = Host.start(next);
            }
        }
    }
}
