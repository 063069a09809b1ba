/*
 * Holds the network state, set once at init from the airplane-mode setting and changed afterwards
 * only through setState.
 */
package com.cyvotia.app413792.log;

import android.content.Context;

import com.cyvotia.app413792.util.NetworkUtils;

public final class NetworkModule extends BaseModule {

    /**
     * Reads CONNECTED until onInit runs.
     */
    private NetworkState state = NetworkState.CONNECTED;

    @Override
    protected final boolean onInit(Context context) {

        // Only airplane mode is checked, so a device with no connection still starts as CONNECTED.
        if (NetworkUtils.isAirplaneModeOn(context)) {
            state = NetworkState.AIRPLANE_MODE;
        } else {
            state = NetworkState.CONNECTED;
        }
        return true;
    }

    public final NetworkState getState() {
        return state;
    }

    public final void setState(NetworkState state) {
        this.state = state;
    }
}
