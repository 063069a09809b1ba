package com.cyvotia.app413792;

/**
 * Callback for the outcome of a background task: success, or failure with an error code.
 */
public interface Listener {

    void onSuccess();

    void onFailure(int errorCode);
}
