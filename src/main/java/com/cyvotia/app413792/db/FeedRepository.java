/*
 * Database-backed feed repository: lookups go through FeedLoader's static queries. updateFeed
 * starts a FeedLoadTask that prefers the stored feed and falls back to a network fetch. Only one
 * task is tracked; starting another cancels the previous one first, and close cancels it too.
 * Lookup failures are reported through ErrorReporter and returned as null.
 */
package com.cyvotia.app413792.db;

import android.content.Context;

import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.feed.FeedLoader;
import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.feed.components.Feed;

import java.sql.SQLException;
import java.util.List;

final public class FeedRepository implements com.cyvotia.app413792.feed.FeedRepository {

	private Context context;
	private FeedLoadTask currentTask;

	public FeedRepository(Context context) {
		this.context = context;
	}

	/**
	 * Shared with FeedLoadTask. When noentity is true, entries are not attached and only the feed
	 * record is returned. Returns null when no feed matches the identifier.
	 */
	static Feed loadFeed(String identifier, boolean noentity) throws SQLException {
		Feed feed = FeedLoader.findFeedByUrl(identifier);

		if (feed != null) {
			if (!noentity) {
				List<Entity> entities = FeedLoader.getFeedEntries(feed);
				feed.setEntries(entities);
			}
		}
		return feed;
	}

	@Override
	public Feed findFeed(String identifier) {
		Feed feed = null;
		try {
			feed = loadFeed(identifier, false);
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
		return feed;
	}

	@Override
	public Entity findEntity(String feedIdentifier, String entityIdentifier) {
		Entity entity = null;
		try {
			entity = FeedLoader.findEntityByUrl(entityIdentifier);
		} catch (SQLException ex) {
			ErrorReporter.report(ex);
		}
		return entity;
	}

	@Override
	public Feed findFeedById(String identifier) {
		Feed feed = null;
		try {
			feed = loadFeed(identifier, true);
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
		return feed;
	}

	@Override
	public void updateFeed(String identifier, ResultCallback callback) {
		if (currentTask != null) {
			close();
		}
		currentTask = new FeedLoadTask(FeedRepository.this, context, callback);
		currentTask.execute(identifier);
	}

	@Override
	public void close() {
		if (currentTask != null) {
			// After cancel, AsyncTask skips onPostExecute, so onFinished and onError are not sent.
			// Callbacks already made from load stay delivered.
			currentTask.cancel(true);
			currentTask = null;
		}
	}

}
