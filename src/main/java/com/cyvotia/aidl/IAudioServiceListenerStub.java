/*
 * Base class for the listener: it is both a Binder and an IAudioServiceListener, so the same
 * object can be passed as a binder and cast back.
 */
package com.cyvotia.aidl;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder base of the listener the AudioPlayer registers with the service. In-process, the
 * listener is passed as this object itself.
 */
public abstract class IAudioServiceListenerStub extends Binder implements IAudioServiceListener {

    /**
     * Returns the listener interface behind a binder, or null for a null binder.
     */
    public static IAudioServiceListener asInterface(IBinder obj) {

        if (obj == null) {

            return null;
        }

        // A binder that does not implement IAudioServiceListener throws ClassCastException here.
        return (IAudioServiceListener) obj;
    }
}
