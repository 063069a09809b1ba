/*
 * Result callback that waits for a result, then starts the prepared intent and finishes the
 * launching activity without a transition animation. Errors are only passed to ErrorReporter, so
 * the launching activity stays open when an error occurs. Progress and finish events are ignored.
 */
package com.cyvotia.app413792.activity;

import android.content.Intent;

import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.error.ErrorReporter;

final class FeedLaunchListener implements ResultCallback {
    private FeedLaunchActivity activity;
    private Intent intent;
    
    FeedLaunchListener(FeedLaunchActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onResult(Object result, Integer requestCode) {
        activity.startActivity(intent);
        activity.finish();
        // This is called after finish() with zero animation ids, so the switch between the two
        // activities shows no transition.
        activity.overridePendingTransition(0, 0);
    }


    @Override
    public final void onFinished(Object result, Integer requestCode) {
    }

    @Override
    public final void onProgress(String message) {  
    }

    @Override
    public final void onError(Exception e, Integer requestCode) {
        ErrorReporter.report(e);       
    }
}
