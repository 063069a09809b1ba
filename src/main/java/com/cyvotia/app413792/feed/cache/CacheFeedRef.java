package com.cyvotia.app413792.feed.cache;

import android.content.Context;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.cache.remote.RemoteCachePersistable;
import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.feed.components.Feed;
import com.cyvotia.app413792.feed.loader2.FeedLoadResult;
import com.cyvotia.app413792.log.LoggerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * A cache object that provides the hooks needed to perform cache specific logic
 * pertaining to remote cache objects and the loading of feeds.
 * 
 */
public class CacheFeedRef extends RemoteCachePersistable {

	// the cached feed
	private Feed feed;

	// the containing cache
	private FeedCache cache;

	/**
	 * Retrieves the contained feed from this cache object.
	 * 
	 * @return the feed
	 */
	public final Feed getFeed() {
		return feed;
	}

	/**
	 * @see RemoteCachePersistable#isCached()
	 */
	@Override
	public final boolean isCached() {
		// Cached means a feed is held in memory, not that a file exists on disk.
		return feed != null;
	}

	/**
	 * Overrides the default implementation to clear the in-memory reference the
	 * feed, then delegates to super impl.
	 * 
	 * @see RemoteCachePersistable#onRemove(Context, boolean)
	 */
	@Override
	public final boolean onRemove(Context context, boolean deleteFiles) {
		// Clearing first makes isCached() report false until checkCacheState or loadFromProvider
		// stores a feed again.
		feed = null;
		return super.onRemove(context, deleteFiles);
	}

	/**
	 * @see RemoteCachePersistable#writeToFile(android.content.Context)
	 */
	@Override
	public final boolean writeToFile(Context context) {
		return true;
	}

	/**
	 * @see RemoteCachePersistable#checkCacheState(Context)
	 */
	@Override
	protected final int checkCacheState(Context context) {

		// get the feed file from the local caching directory
		File feedFile = super.getFile(context);

		LoggerModule.getLogger().info(
				"Loading feed from [" + feedFile.getAbsolutePath() + "]");

		// only set status if file exists on file system
		if (feedFile.exists()) {

			InputStream in = null;
			try {
				in = new FileInputStream(feedFile);
				// The parsed feed is kept even when it has no entries. The check below only
				// chooses the returned flags.
				feed = cache.getLoader().getSource().parse(url, in);

				if (feed == null || feed.getEntries() == null
						|| feed.getEntries().size() <= 0) {
					return 268435457;
				}

				int flags = 16777233;
				// The limit is compared against a lastModified difference, so it is in
				// milliseconds. Zero or negative disables expiry. With 3600000 and a file written
				// 7200000 ms ago, the flags become 256.
				long timeout = AppContainer.getInstance().getConfigModule()
						.getConfig().getLong("feed.max.life", -1);
				if (timeout > 0) {
					long lm = feedFile.lastModified();
					long cur = System.currentTimeMillis();

					// the cached copy is older than the maximum feed life
					if (cur - lm > timeout) {
						// The stale feed stays in memory. Only the returned flags mark it as
						// expired.
						flags = 256;
					}
				}

				return flags;

			} catch (FileNotFoundException e) {
				// whoops. file could not be opened. don't persist state or load.
				ErrorReporter.report(e);
				return 268435457;
			} catch (SAXException e) {
				// parsing failure
				ErrorReporter.report(e);
				return 268435729;
			} catch (DOMException e) {
				// parsing failure
				ErrorReporter.report(e);
				return 268435729;
			} catch (ParserConfigurationException e) {
				// errore with parsing configuration
				ErrorReporter.report(e);
				return 268439569;
			} catch (IOException e) {
				// read failure
				ErrorReporter.report(e);
				return 268435473;
			} catch (Exception e) {
				// unspecified error
				ErrorReporter.report(e);
				return 268435712;
			} finally {
				// Closing here releases the file on every return path, including the early
				// empty-feed return.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						ErrorReporter.report(e);
					}
				}
			}
		}
		// Reached only when the file does not exist, because every path inside the try returns.
		LoggerModule.getLogger().info(
				"File [" + feedFile.getAbsolutePath() + "] does not exist");
		return 268435457;
	}

	/**
	 * @see RemoteCachePersistable#loadFromProvider(android.content.Context,
	 *      com.cyvotia.app413792.callback.ResultCallback)
	 */
	@Override
	protected final int loadFromProvider(Context context,
			ResultCallback callback) {

		if (cache.getLoader() == null) {
			// Without a loader nothing is fetched, and any earlier feed is left in place.
			return 268435713;
		}

		// pass the result of the load to the remote entity
		FeedLoadResult result = (FeedLoadResult) cache.getLoader().load(this,
				callback);

		// merge the flags returned from the loader
		int flags = result.getFlags();
		// When the loader returns no feed, its flags pass through unchanged and the previous feed
		// is kept. Otherwise the loader's flags are replaced, not combined.
		if (result.getFeed() != null) {
			this.feed = result.getFeed();

			if (feed == null || feed.getEntries() == null
					|| feed.getEntries().size() <= 0) {
				flags = 268435729;
			} else {
				flags = 16777217;
			}
		}

		// return the flags
		return flags;
	}

	/**
	 * Allow cache to set self on entry.
	 * 
	 * @param cache
	 *            to set
	 */
	protected final void setCache(FeedCache cache) {
		// FeedCache.put sets this before storing the ref. checkCacheState and loadFromProvider
		// both dereference it.
		this.cache = cache;
	}
}
