package com.cyvotia.app413792.cache;

/**
 * Looks up cached values by key.
 */
public interface CacheStore {

    /**
     * Keys are Comparable, so a String such as a URL can serve as one.
     */
    public abstract CachedValue get(Comparable key);

}
