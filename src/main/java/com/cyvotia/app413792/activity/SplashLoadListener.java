package com.cyvotia.app413792.activity;

import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.error.ErrorReporter;

/**
 * Load callback for the splash screen; only finished events and errors are acted on.
 */
final class SplashLoadListener implements ResultCallback {

    private SplashActivity activity;
    /**
     * Set by SplashTimerThread on timeout.
     */
    boolean loaded;

    SplashLoadListener(SplashActivity activity) {
        this.activity = activity;
        loaded = false;
    }

    public final void onFinished(Object token, Integer tag) {
        // Once loaded is true, finished events are ignored.
        if (!loaded)
            activity.getHandler().sendEmptyMessage(10001);
    }

    public final void onResult(Object token, Integer tag) {
        //  Unused for now
    }

    public final void onProgress(String progress) {
        // Unused for now
    }

    public final void onError(Exception e, Integer tag) {
        ErrorReporter.report(e);
    }


}
