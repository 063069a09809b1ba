package com.cyvotia.app413792.cache;

import android.content.Context;

/**
 * This defines the contract that objects must present for keeping it in a cache.
 */

public interface CachedValue {

    /**
     * Called when the value leaves the cache; with deleteFiles true it deletes its files.
     */
    public abstract boolean onRemove(Context context, boolean deleteFiles);

    /**
     * Reads the value back from its file.
     * @return true if it was read
     */
    public abstract boolean read(Context context);

    /**
     * Writes the value to its file.
     * @return true if it was written
     */

    public abstract boolean write(Context context);
	
    /**
     * Returns the key for this cache value.
     * 
     * @return
     */
    public abstract Comparable getKey();

    /**
     * Returns the size of the value on disk, in bytes.
     * @param context An Android Context.
     * @return the size
     */
    public abstract long getSizeBytes(Context context);
}
