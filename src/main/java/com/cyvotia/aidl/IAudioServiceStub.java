/*
 * Base class the audio service extends: it is both its Binder and its IAudioService, so
 * asInterface only has to cast the binder back.
 */
package com.cyvotia.aidl;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder base of the audio service. The service is bound in-process, so the binder handed to
 * onServiceConnected is this object itself and no marshalling takes place.
 */
public abstract class IAudioServiceStub extends Binder implements IAudioService {

    /**
     * Returns the service interface behind a binder received in onServiceConnected, or null for a
     * null binder.
     */
    public static IAudioService asInterface(IBinder obj) {

        if (obj == null) {

            return null;
        }

        // A binder that does not implement IAudioService, such as a proxy from another process,
        // throws ClassCastException here.
        return (IAudioService) obj;
    }
}
