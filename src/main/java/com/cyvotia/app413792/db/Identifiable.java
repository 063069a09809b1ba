/*
 * Supplies the key that sync code compares to find new and removed items.
 */
package com.cyvotia.app413792.db;

public interface Identifiable {

	public Object getIdentifier();

}
