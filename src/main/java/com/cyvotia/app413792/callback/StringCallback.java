/*
 * Receives progress updates as plain strings.
 */
package com.cyvotia.app413792.callback;

public interface StringCallback {
    public void onProgress(String progress);
}
