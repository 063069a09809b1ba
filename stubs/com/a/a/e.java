// Stand-in for com.a.a.e, the (obfuscated) Flurry analytics SDK entry point, not served as a
// package. Its three static calls: a(context, apiKey) starts a session, a(context) ends it,
// a(name, message, className) reports an error. Calls are logged (android.util.Log) and kept
// here; nothing is sent.
package com.a.a;

import android.content.Context;
import android.util.Log;

public final class e {
    private static final String TAG = "FlurryAgent";

    private static String sessionKey;
    private static int sessionContexts;

    /** Starts (or joins) the session for apiKey. */
    public static synchronized void a(Context context, String apiKey) {
        sessionKey = apiKey;
        sessionContexts++;
        Log.i(TAG, "start session key=" + apiKey + " contexts=" + sessionContexts);
    }

    /** Ends the session when the last context that started it leaves. */
    public static synchronized void a(Context context) {
        if (sessionContexts > 0) sessionContexts--;
        Log.i(TAG, "end session key=" + sessionKey + " contexts=" + sessionContexts);
        if (sessionContexts == 0) sessionKey = null;
    }

    /** Reports an error: id (message), message (stack trace), error class. */
    public static synchronized void a(String errorId, String message, String errorClass) {
        Log.w(TAG, "error id=" + errorId + " class=" + errorClass + " open session=" + (sessionContexts > 0)
                + " message=" + message);
    }
}
