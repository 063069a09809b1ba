package com.cyvotia.app413792.feed.loader2;

import com.cyvotia.app413792.feed.components.Feed;
import com.cyvotia.app413792.resource.FlagsBase;

/**
 * A flag based result for {@link FeedLoader}.
 * 
 */
public final class FeedLoadResult extends FlagsBase {

	// the referenced feed
	private Feed feed;

	/**
	 * Retrieves the feed associated with this result object.
	 * 
	 * @return the feed
	 */
	public final Feed getFeed() {
		// Null until setFeed is called. BaseFeedLoader.parse stores whatever the parser returns,
		// which may be null.
		return feed;
	}

	/**
	 * Sets the feed associated with this result.
	 * 
	 * @param feed
	 *            to set
	 */
	public final void setFeed(Feed feed) {
		this.feed = feed;
	}
}
