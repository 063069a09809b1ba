package com.cyvotia.app413792.db;

/**
 *
 * Results object for the synchronization process
 *
 */

final public class SyncResult {
	/**
	 * added and removed come from insertAll and deleteAll. processed also counts deletions.
	 */
	public int added;
	public int removed;
	public int processed;
}
