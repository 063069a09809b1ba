/*
 * Loads one feed on a background thread: it returns the copy stored in the database when one
 * exists, otherwise it fetches the feed over the network if connected. The listener gets onResult
 * from the background thread inside load. It then gets onFinished or onError on the main thread in
 * onPostExecute, chosen by masking the returned status with 0x11000000. The error field is shared
 * with TaskListener, which records errors during the fetch.
 */
package com.cyvotia.app413792.db;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.feed.FeedLoader;
import com.cyvotia.app413792.feed.components.Feed;
import com.cyvotia.app413792.feed.loader2.FeedLoadResult;
import com.cyvotia.app413792.util.NetworkUtils;

final class FeedLoadTask extends AsyncTask<String, Integer, Integer> {

	private FeedRepository owner;
	private Context context;
	/**
	 * Set either by load's catch or by TaskListener.onError, and read by both load and
	 * onPostExecute.
	 */
	Exception error;
	ResultCallback listener;
	private Feed feed;

	public FeedLoadTask(FeedRepository owner, Context context, ResultCallback listener) {
		this.owner = owner;
		this.listener = listener;
		this.context = context;
	}

	// handle loading in background
	final private Integer load(final String... params) {
		FeedLoadResult result = null;
		// Kept when a stored feed is found. 268435457 masked with 0x11000000 gives 0x10000000, so
		// onPostExecute sends no onFinished.
		int status = 268435457;

		try {
			// return previously stored feed
			feed = FeedRepository.loadFeed(params[0], false);

			// if not previously stored, load
			if (feed == null) {
				if (NetworkUtils.isConnected(context)) {
					// if some listener, listen for progress changes 
					TaskListener taskListener = null;
					if (listener != null) {
						taskListener = new TaskListener(this);
					}
					
					// load remote feed
					FeedLoader loader = FeedLoader.getInstance();
					result = loader.fetchFeed(context, params[0], taskListener);
					if (result != null) {
						status = result.getFlags();
					}
				} else {
					// With no connection, result stays null, so this status goes to onResult
					// unchanged.
					status = 268439824;
				}
			}

			// notify listener
			if (listener != null) {
				if (feed != null) {
					// 16777216 is 0x01000000, the value that onPostExecute's mask tests for.
					listener.onResult(feed, 16777216);
				} else if (result != null) {
					feed = result.getFeed();
					if (feed != null) {
						listener.onResult(feed, 16777216);
					} else if (error == null) {
						listener.onResult(null, result.getFlags());
					}
				} else {
					listener.onResult(null, status);
				}
			}

		} catch (Exception ex) {
			error = ex;
		}

		return status;
	}

	final protected Integer doInBackground(final String... params) {
		return load(params);
	}

	final protected void onPostExecute(final Integer status) {
		// notify listener of completion
		if ((status & 0x11000000) == 16777216) {
			if (listener != null) {
				if (feed != null) {
					listener.onFinished(feed, 16777216);
				} else {
					listener.onFinished(null, 268435457);
				}
			}
		} else if (error != null && listener != null) {
			listener.onError(error, status);
		}
	}

}
