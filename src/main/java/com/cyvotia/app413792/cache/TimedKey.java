package com.cyvotia.app413792.cache;

/**
 * This class is an internal class to keep track of the expiry time
 * as well as the original key.
 * 
 * The key objects are assumed to be Comparable. 
 */

final class TimedKey implements Comparable {

	// A reference to the cache that owns the underlying data
    private BaseCache owner;
    
    // time at which the data should be purged
    private long expiry;
    
    // Key reference used by the cache.
    Comparable key;

    TimedKey(BaseCache cache, Comparable key, long expiry) {
        this.owner = cache;
        this.expiry = expiry;
        this.key = key;
    }

    /*
     * Orders by expiry time first, then by key.
     */
    
    @Override
	public final int compareTo(Object obj) {
    	TimedKey tk = (TimedKey) obj;
    	if (tk.expiry > expiry) {
    		return -1;
    	} else if (tk.expiry < expiry) {
    		return 1;
    	} else {
    		return tk.key.compareTo(key);
    	}
    }
    
    @Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + owner.hashCode();
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TimedKey other = (TimedKey) obj;
		if (!owner.equals(other.owner))
			return false;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		
		return true;
	}

	@Override
    public final String toString() {
    	return key.toString();
    }
}
