package com.cyvotia.app413792.feed.loader2;

import com.cyvotia.app413792.net.Downloader;
import com.cyvotia.app413792.feed.FeedParser;
import com.cyvotia.app413792.resource.Addressable;
import com.cyvotia.app413792.resource.Flagged;
import com.cyvotia.app413792.resource.ResourceLoader;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * A component which initializes a default loader that ties together the
 * {@link FeedParser} and the {@link Downloader} to populate a {@link Feed} into
 * memory for use with the caches.
 * 
 */
public abstract class BaseFeedLoader extends ResourceLoader {

	// the feed parser used to translate input stream to feed
	private FeedParser source;

	/**
	 * @see ResourceLoader#createResult()
	 */
	@Override
	public final Flagged createResult() {
		return new FeedLoadResult();
	}

	/**
	 * @see ResourceLoader#parse(Flagged, Addressable, InputStream)
	 */
	@Override
	public final void parse(Flagged result, Addressable address, InputStream in) throws SAXException, ParserConfigurationException {

		// The result must come from createResult, since it is cast to FeedLoadResult here.
		FeedLoadResult feedResult = (FeedLoadResult) result;
		feedResult.setFeed(source.parse(address.getAddress(), in));

		// Flags are set the same way whether or not the parser returned a feed.
		feedResult.setFlags(16777217);
	}

	/**
	 * Constructs a new instance of the loader using the specified parser and
	 * downloader.
	 * 
	 * @param parser
	 *            to utilize
	 * @param downloader
	 *            to utilize
	 */
	public BaseFeedLoader(FeedParser parser, Downloader downloader) {

		super(downloader);

		// Kept for parse() and exposed through getSource, so CacheFeedRef can reuse it to read
		// feed files from disk.
		this.source = parser;
	}

	/**
	 * Retrieves the feed parser used by this loader.
	 * 
	 * @return the source
	 */
	public final FeedParser getSource() {
		return source;
	}
}
