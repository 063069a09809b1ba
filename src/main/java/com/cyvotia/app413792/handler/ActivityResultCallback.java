/*
 * Routes loader outcomes for a BaseActivity: each result posts an empty message with code 10002 to
 * the activity's handler, errors go to ErrorReporter, and progress and finish events are ignored.
 */
package com.cyvotia.app413792.handler;

import com.cyvotia.app413792.activity.BaseActivity;
import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.error.ErrorReporter;

public final class ActivityResultCallback implements ResultCallback {
	
    private BaseActivity activity;
	
    public ActivityResultCallback(BaseActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onFinished(Object data, Integer code) {
    }
	
	@Override
	public final void onProgress(String message) {
    }

	@Override
	public final void onResult(Object data, Integer code) {
		// Neither the data nor the code is passed on; the handler sees only the message code.
		activity.getHandler().sendEmptyMessage(10002);
    }

    @Override
    public final void onError(Exception e, Integer code) {
		ErrorReporter.report(e);
    }
}
