package com.cyvotia.app413792.db;

import com.cyvotia.app413792.callback.StringCallback;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * Database synchronization engine<p>
 *
 * Uses identifiable keys of incoming items or entities stored at database to find new items beased sequence of ignoring existing items, inserting new of ones remaining in database and deleting (!)
 * stored ones that are not contained within incoming list
 *
 */
public abstract class SyncEngine {

	/**
	 * Incoming items win: stored ids absent from items are deleted, new items inserted. Progress
	 * reaches 100% after items plus deletions.
	 */
	public final SyncResult sync(final Collection<? extends Identifiable> items, final StringCallback listener) {
		final SyncResult result = new SyncResult();

		// find existing items
		final Collection<Object> ids = findExisting(items);

		// divide items stored in database into existing with current source and deleted set
		final Collection<Object> deleted = getStoredItems();
		if (deleted != null && ids != null) {
			// This leaves only stored ids that findExisting did not return for the incoming items.
			deleted.removeAll(ids);
		}

		// calculate total number of items to process for the database updates
		final int total = deleted.size() + items.size();

		// store added item ids
		List<Identifiable> added = new LinkedList<Identifiable>();
		List<Object> removed = new LinkedList<Object>();

		// get lookup strategy
		if (ids == null || ids.size() <= 0) {
			// skip check for added if no existing elements
			for (Identifiable r: items) {
				added.add(r);
				result.processed++;
				reportProgress(result, listener, total);
			}
		} else {
			// find added ones
			for (Identifiable r: items) {
				final Object id = r.getIdentifier();
				// ids is changed below, so findExisting must return a modifiable collection. An
				// existing id repeated in items is added on its second occurrence.
				if (!ids.contains(id)) {
					added.add(r);
				}

				// remove id from unfilled ids set afterwards to have all unfilled at the end
				ids.remove(id);

				// report process progress
				result.processed++;
				reportProgress(result, listener, total);
			}

			// clear the remaining ids
			ids.clear();
		}

		// convert remaining items to deleted
		if (deleted.size() > 0) {
			for (Object id : deleted) {
				removed.add(id);

				// report process progress
				result.processed++;
				reportProgress(result, listener, total);
			}
		}

		// write updates to database
		if (added.size() > 0) {
			// Inserts run before deletes. The counts are whatever the subclass returns, not the
			// list sizes.
			result.added = insertAll(added);
		}

		if (removed.size() > 0) {
			result.removed = deleteAll(removed);
		}

		return result;
	}

	private static void reportProgress(final SyncResult result, final StringCallback listener, final int total) {
		if (listener != null) {
			// For example, 3 processed of 8 gives round(37.5) = 38%. total is never 0 here, since
			// calls happen only inside non-empty loops.
			final int progress = Math.round(result.processed / (float) total * 100);
			listener.onProgress("Updating..." + String.valueOf(progress) + '%');
		}
	}

	abstract public Collection findExisting(final Collection<? extends Identifiable> items);

	abstract public Collection getStoredItems();

	abstract public int insertAll(final Collection items);

	abstract public int deleteAll(final Collection items);

}
