package com.cyvotia.app413792;

/**
 * Callback for progress updates and one final completion signal.
 */
public interface Listener {

    void onProgress(int percent);

    void onComplete();
}
