/*
 * Forwards fetch progress to the task's own listener and records fetch errors on the task. Result
 * and finish events are ignored because FeedLoadTask reports those itself; it creates this object
 * only when its listener is non-null.
 */
package com.cyvotia.app413792.db;

import com.cyvotia.app413792.callback.ResultCallback;

final class TaskListener implements ResultCallback {

	private FeedLoadTask task;

	TaskListener(FeedLoadTask task) {
		this.task = task;
	}

	@Override
	public void onFinished(Object result, Integer status) {
	}

	@Override
	public void onResult(Object result, Integer status) {
	}

	@Override
	public void onProgress(String message) {
		task.listener.onProgress(message);
	}

	@Override
	public void onError(Exception ex, Integer status) {
		// load checks this to skip onResult with a null feed.
		task.error = ex;
	}

}
