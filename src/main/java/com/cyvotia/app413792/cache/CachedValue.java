package com.cyvotia.app413792.cache;

import android.content.Context;

/**
 * This defines the contract that objects must present for keeping it in a cache.
 */

public interface CachedValue {

    /**
     * Loads the value, in another thread when loadInOtherThread is true; what the returned boolean
     * means is left to implementations.
     */
    public abstract boolean load(Context context, boolean loadInOtherThread);

    /**
     * Returns true if the value should be refreshed.
     * @return
     */
    public abstract boolean needsRefresh(Context context);

    /**
     * Returns true if the value is ready to use.
     * @return true if a value is ready
     */

    public abstract boolean isReady(Context context);
	
    /**
     * Returns the key for this cache value.
     * 
     * @return
     */
    public abstract Comparable getKey();

    /**
     * Returns the ttl to use with the CachedValue.
     * @param context An Android Context.
     * @return the ttl
     */
    public abstract long getTtl(Context context);
}
