/*
 * Wraps one cached value with its key and an absolute expiry time, worked out from a lifetime in
 * milliseconds when the entry is built. A positive lifetime sets expiresAt, while zero or a
 * negative lifetime marks the entry eternal and leaves expiresAt at zero.
 */
package com.cyvotia.app413792.cache;

final class CacheEntry {

    private BaseCache owner;
    private CachedValue value;
    private Comparable key;

    long expiresAt;
    long lifetime;
    private boolean eternal;

    public CacheEntry(BaseCache owner, CachedValue value, Comparable key,
            long lifetime) {

        this.owner = owner;
        this.eternal = false;
        this.value = value;
        this.key = key;
        this.lifetime = lifetime;

        // Example: a lifetime of 60000 at now 1000 gives expiresAt 61000; the strict check takes
        // the else branch only when the sum would reach or pass Long.MAX_VALUE.
        if (lifetime > 0) {
            long now = System.currentTimeMillis();
            if (lifetime < Long.MAX_VALUE - now ) {
                this.expiresAt = now + lifetime;
            } else {
                // adding the lifetime to now would overflow,
                // so the lifetime itself is used as the expiry time
                this.expiresAt = lifetime;
            }
        } else {
            eternal = true;
        }
    }

    public final long getExpiresAt() {
        return expiresAt;
    }

    public final long getLifetime() {
        return lifetime;
    }
    
    public final CachedValue getValue() {
    	return value;
    }
    
    public final Comparable getKey() {
    	return key;
    }

    @Override
    public final boolean equals(Object o) {
        return value.equals(o);
    }

    @Override
    public final int hashCode() {
        return value.hashCode();
    }

    @Override
    public final String toString() {
    	return value.toString();
    }

	public final boolean isEternal() {
		return eternal;
	}

	/**
	 * Changing this flag does not recompute expiresAt.
	 */
	public final void setEternal(boolean eternal) {
		this.eternal = eternal;
	}

}
