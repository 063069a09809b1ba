package com.cyvotia.app413792.callback;

/**
 * Adds result, finished and error events to progress reports; each carries an Integer code. A
 * loader calls onResult with each result, failures included, then onFinished (a queued load sends
 * it from its task's onPostExecute).
 */
public interface ResultCallback extends StringCallback {
    public void onFinished(Object data, Integer code);
	public void onResult(Object data, Integer code);
	public void onError(Exception e, Integer code);
}
