package com.cyvotia.app413792.log;

/**
 * Connectivity state held by NetworkModule.
 */
public enum NetworkState {

    /**
     * Connected to a provider
     */
    CONNECTED,

    /**
     * Airplane mode on.
     */
    AIRPLANE_MODE;

}
