package com.cyvotia.app413792.feed.loader2;

import com.cyvotia.app413792.net.Downloader;
import com.cyvotia.app413792.feed.FeedParser;

/**
 * An implementation of the base loader feature that utilizes the feed parser
 * and a downloader to load a {@link Feed} into memory for use with the caches.
 * 
 */
public final class FeedLoader extends BaseFeedLoader {

	/**
	 * Constructs a new instance using the specified parser to handle the
	 * translatation for uhttp resource when loaded from a downloader.
	 * 
	 * @param parser
	 * @param downloader
	 */
	public FeedLoader(FeedParser parser, Downloader downloader) {
		// Adds nothing to BaseFeedLoader. Its createResult and parse are final there, so they
		// cannot be changed here.
		super(parser, downloader);
	}
}
