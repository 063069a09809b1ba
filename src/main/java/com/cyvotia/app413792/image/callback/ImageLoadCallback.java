/*
 * Result callback for image loads. It signals the calling activity's handler when a result arrives
 * and reports errors; progress and finish events are ignored.
 */
package com.cyvotia.app413792.image.callback;

import android.content.Context;

import com.cyvotia.app413792.activity.BaseActivity;
import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.error.ErrorReporter;

public final class ImageLoadCallback implements ResultCallback {

	private Context context;

	public ImageLoadCallback (Context context) {
		this.context = context;
	}

	@Override
	public final void onProgress(final String key) {
	}

	@Override
	public final void onFinished(final Object object, final Integer token) {
	}

	@Override
	public final void onResult(final Object object, final Integer token) {
		// Any other kind of context gets no message, so only a BaseActivity is signalled.
		if (context instanceof BaseActivity) {
			((BaseActivity)context).getHandler().sendEmptyMessage(10004);
		}
	}

	@Override
	public final void onError(final Exception e, final Integer token) {
		ErrorReporter.report(e);
	}

}
