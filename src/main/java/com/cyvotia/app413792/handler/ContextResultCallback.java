/*
 * Routes loader outcomes for any Context. A result becomes an empty message with code 10005 on the
 * activity's handler when the context is a BaseActivity, errors go to ErrorReporter, and progress
 * and finish events are dropped.
 */
package com.cyvotia.app413792.handler;

import android.content.Context;

import com.cyvotia.app413792.activity.BaseActivity;
import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.error.ErrorReporter;

public final class ContextResultCallback implements ResultCallback {
	
    private Context context;
	
    public ContextResultCallback(Context context) {
		this.context = context;
	}

    @Override
    public final void onFinished(Object data, Integer code) {
    }
	
	@Override
	public final void onProgress(String message) {
    }
	
    @Override
    public final void onResult(Object data, Integer code) {
    	// Only a BaseActivity has a handler to notify; with any other context, a result does
    	// nothing.
    	if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.getHandler().sendEmptyMessage(10005);
    	}
    }

    @Override
    public final void onError(Exception e, Integer code) {
		// Only the exception is reported; the code argument is not used.
		ErrorReporter.report(e);
    }
}
