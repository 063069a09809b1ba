package com.cyvotia.app413792.activity;

import com.cyvotia.app413792.AppContainer;

/**
 * Thread which runs and keeps track of how long
 * the splash screen has been running.  After the
 * timer goes off, it opens the next screen.
 */
final class SplashTimerThread extends Thread {
    private SplashActivity activity;
    private int timeoutMillis;
    private SplashLoadListener listener;

    public SplashTimerThread(SplashActivity activity,
                             int timeoutMillis, SplashLoadListener listener) {
        super();
        this.activity = activity;
        this.timeoutMillis = timeoutMillis;
        this.listener = listener;
    }

    public final void run() {
        long timer = System.currentTimeMillis();
        // Polls every 100 ms until the timeout since startTime has passed or the splash has
        // finished loading.
        while ((timer - activity.startTime) < timeoutMillis && !activity.splashLoaded) {
            // An interrupt only cuts one sleep short; the loop keeps polling.
            try {
                Thread.sleep(100);
                timer = System.currentTimeMillis();
            } catch (InterruptedException e) {
            }
        }

        if (activity.markLoaded()) {
            // On timeout the loader is cancelled and loaded is set, so the listener stops posting
            // start messages before the next screen opens.
            AppContainer.getInstance().getFeedDataModule().getFeedRepository().close();

            listener.loaded = true;
            activity.openNextScreen();
        }
    }
}
