package com.cyvotia.app413792.resource;

/**
 * ResourceLoader tests these bits under mask 0x11000000 against 16777216.
 */
public interface Flagged {

	/**
	 * Get the flags bitmask for this object.
	 */
	public int getFlags();

	/**
	 * Set the flags bitmask for this object.
	 * 
	 * @param flags the bitmask
	 */
	public void setFlags(int flags);

}
