/*
 * Stores a status bitmask, starting at 268435456 (0x10000000), which fails ResourceLoader's
 * success test.
 */
package com.cyvotia.app413792.resource;

public abstract class FlagsBase implements Flagged {

	private int flags = 268435456;
	
	@Override
	public final int getFlags() {
		return flags;
	}

	@Override
	public final void setFlags(int flags) {
		this.flags = flags;
	}

}
