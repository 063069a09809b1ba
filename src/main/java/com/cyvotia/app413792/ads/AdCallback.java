/*
 * Callback that an ad provider calls once its ad work is finished.
 */
package com.cyvotia.app413792.ads;

public interface AdCallback {
    public void onComplete ();
}
