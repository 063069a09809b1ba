// Stand-in for com.crittercism.app.Crittercism (crash-report SDK, not served as a package):
// init records the ids and installs, once, an uncaught-exception handler that logs the crash
// locally (android.util.Log) before passing it on to the handler that was there before.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

public class Crittercism {
    private static final String TAG = "Crittercism";

    private static String appId;
    private static boolean handlerInstalled;

    public static synchronized void init(Context context, String id, String key, String secret) {
        appId = id;
        Log.i(TAG, "init app=" + id + " key set=" + (key != null) + " secret set=" + (secret != null));
        if (!handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread t, Throwable e) {
                    Log.e(TAG, "crash in thread " + t.getName() + " (app " + appId + ")", e);
                    if (previous != null) previous.uncaughtException(t, e);
                }
            });
        }
    }
}
