package com.cyvotia.app413792.cache;

/**
 * Something that can expire.
 */
public interface Expirable {

    /**
     * @return true if the resource is expired
     */
    public abstract boolean isExpired();
}
