package com.cyvotia.app413792.callback;

/**
 * Adds start, success and error events to progress reports; each carries an Integer code.
 */
public interface ResultCallback extends StringCallback {
    public void onStart(Object data, Integer code);
	public void onSuccess(Object data, Integer code);
	public void onError(Exception e, Integer code);
}
