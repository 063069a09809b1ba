/*
 * Starts feed and album loads for the slider screen and runs the path that downloads a feed and
 * stores it. loadFeed and loadAlbum set the loading text, switch to the loader view and register a
 * new FeedLoadHandler with the feed repository through updateFeed. loadFeed also keeps its handler
 * in currentLoad, so the next loadFeed call can cancel it. performFeedDownload runs on the calling
 * thread through fetchFeed, or on a background thread through startFeedDownload. It loads the
 * address, saves a new Feed, syncs its entries, re-reads them from the database and then reports
 * to the listener.
 */
package com.cyvotia.app413792.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.activity.BaseActivity;
import com.cyvotia.app413792.cache.ResultMessages;
import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.feed.components.Feed;
import com.cyvotia.app413792.feed.components.FeedEntity;
import com.cyvotia.app413792.feed.loader.FeedLoadHandler;
import com.cyvotia.app413792.feed.loader2.FeedLoadResult;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.resource.SimpleAddress;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public final class FeedLoader {

    /**
     * Eagerly created singleton whose only state is currentLoad, shared by every caller of
     * loadFeed through getInstance.
     */
    private static final FeedLoader instance = new FeedLoader();
    
    public static final FeedLoader getInstance() {
        return instance;
    }
    /**
     * Handler from the latest loadFeed call, or null before the first call; loadAlbum never sets
     * it.
     */
    private FeedLoadHandler currentLoad;

    public final FeedLoadHandler loadFeed(BaseActivity mActivity, String url, String section, boolean replace) {
            LoggerModule.getLogger().info("Loading feed [" + url + "]");
 
            TextView mText = (TextView)mActivity.findViewById(R.id.slider_text);
            mText.setText("Loading...");
        	View mRefresh = mActivity.findViewById(R.id.slider_refresh);
            View mProgress = mActivity.findViewById(R.id.slider_progress);
            mProgress.setVisibility(View.VISIBLE);
        	mRefresh.setVisibility(View.GONE);
         	  
            // Only a handler started by an earlier loadFeed call is cancelled here, and the
            // repository is closed in the same step, before updateFeed registers the new handler.
            if (currentLoad != null) {
                currentLoad.cancel();
                AppContainer.getInstance().getFeedDataModule().getFeedRepository().close();
            }
            
            AppContainer.getInstance().getViewSwitcherModule().showView(
                    R.id.loaderview);
            
            // The handler is given R.id.feedview as its target, where loadAlbum builds the same
            // kind of handler with R.id.albumview and a different first code.
            currentLoad = new FeedLoadHandler(mActivity, url, section, R.id.feedview, 10001,
                    10006, replace);

            AppContainer.getInstance().getFeedDataModule().getFeedRepository()
                    .updateFeed(url, currentLoad);
            return currentLoad;
    }

    /**
     * Unlike loadFeed, this leaves currentLoad alone and does not touch the refresh or progress
     * views, so a later loadFeed does not cancel an album load.
     */
    public static void loadAlbum(BaseActivity mActivity, String albumUrl, String section, boolean replace) { 
 
            LoggerModule.getLogger().info("Loading album [" + albumUrl + "]");
            TextView mText = (TextView)mActivity.findViewById(R.id.slider_text);
            mText.setText("Loading...");
            AppContainer.getInstance().getViewSwitcherModule().showView(R.id.loaderview);
            
            FeedLoadHandler currentLoad = new FeedLoadHandler(mActivity, albumUrl, section, R.id.albumview, 10003,
                    10006, replace);
            
            AppContainer.getInstance().getFeedDataModule().getFeedRepository().updateFeed(albumUrl, currentLoad);
    }

    public static Feed findFeedByUrl(String url) throws SQLException {
        Dao<Feed, String> dao = feedDao();
        // queryForFirst gives the first Feed row whose url matches, or null when there is none.
        return dao.queryForFirst(dao.queryBuilder().where().eq("url",
                url).prepare());
    }

    public static Entity findEntityByUrl(String url) throws SQLException {
        Dao<Entity, String> dao = AppContainer.getInstance()
                .getDatabaseModule().getDbHelper().getDao(Entity.class);
        return dao.queryForFirst(dao.queryBuilder().where().eq("url",
                url).prepare());
    }

    private static Dao feedDao() throws SQLException {
        return AppContainer.getInstance().getDatabaseModule()
                .getDbHelper().getDao(Feed.class);
    }

    /**
     * Builds a subquery of entity_id values linked to the feed through FeedEntity, then selects
     * Entity rows whose url is in that subquery and whose status is not 1, newest pubdate first.
     * Status-1 rows are the ones EntityCleaner trims, so they are never returned here.
     */
    public static List getFeedEntries(Feed feed) throws SQLException {
        OrmLiteSqliteOpenHelper helper = AppContainer.getInstance().getDatabaseModule().getDbHelper();
        Dao<Entity,String> entityDao = helper.getDao(Entity.class);  
        Dao<FeedEntity,String> feedEntityDao = helper.getDao(FeedEntity.class);
        QueryBuilder<FeedEntity, String> linkQuery = feedEntityDao.queryBuilder();
        linkQuery.selectColumns("entity_id");
        linkQuery.where().eq("feed_id", feed.getId());
        QueryBuilder<Entity, String> entryQuery = entityDao.queryBuilder();
        entryQuery.where().in("url", linkQuery).and().ne("status", 1);
        entryQuery.orderBy("pubdate", false);
        return entityDao.query(entryQuery.prepare());
    }
    
    /**
     * Returns at once; the listener later gets onFinished on the UI thread with the stored feed
     * and the result flags.
     */
    public final void startFeedDownload(Context context, String feedUrl, ResultCallback listener) {
    	FeedDownloadTask downloadTask = new FeedDownloadTask(this, context, listener);
    	downloadTask.execute(new String[] {feedUrl});
    }
    
    /**
     * Runs the whole download and save on the calling thread, so it must not be called from the UI
     * thread.
     */
    public final FeedLoadResult fetchFeed(Context context, String feedUrl, ResultCallback listener) {
    	return performFeedDownload(context, feedUrl, listener);
    }
    
    /**
     * Never returns null. When an SQLException occurs before any download result exists, a fresh
     * result with status 0x10000001 is returned. The listener receives exactly one of onResult or
     * onError from here.
     */
    static FeedLoadResult performFeedDownload(Context context, String feedUrl, ResultCallback listener) {
    	Feed feed = null;
    	FeedLoadResult result = null;
    	try {
    		feed = findFeedByUrl(feedUrl);
    		SimpleAddress feedAddress = new SimpleAddress(feedUrl);
    		result = (FeedLoadResult)AppContainer.getInstance().getFeedDataModule().getFeedLoader().load(feedAddress, listener);
    		// Passes only when bit 0x01000000 is set and bit 0x10000000 is clear. For example,
    		// flags 0x01000005 save the feed, while 0x11000005 or 0x00000005 go to onError.
    		if ((result.getFlags() & 0x11000000) == 0x01000000) {
    			if (listener != null) {
    				listener.onProgress("Saving...");
    			}
    			Feed newFeed = result.getFeed();
    			if (newFeed != null) {
    				// A feed with no row yet is created from the downloaded one; an existing row
    				// is kept as the owner and only its entries are synced into it.
    				if (feed == null) {
    					feed = newFeed;
    					AppContainer.getInstance().getDatabaseModule().getDbHelper().getDao(Feed.class).create(newFeed);
    				}
    				List entries = newFeed.getEntries();
    				new OrmFeedRepository(context, feed).sync(entries, listener);
    			}
    			// Entries are re-read from the database instead of being taken from newFeed, so
    			// status-1 rows are dropped and the order is by pubdate, newest first.
    			if (feed != null) {
    				feed.setEntries(FeedLoader.getFeedEntries(feed));
    				feed.setLastUpdated(new Date());
    				feedDao().update(feed);
    			}
				if (listener != null) {
					listener.onResult(feed, result.getFlags());
				}

    		} else {
    			if (listener != null) {
    				listener.onError(new Exception("Feed download failed with result [" + ResultMessages.getMessage(result.getFlags()) + "]"), Integer.valueOf(result.getFlags()));
    			}
    		}
    	}
    	catch (SQLException throwable) {
    		// An SQLException from any step ends here, even after part of the data has been saved;
    		// the listener gets code 0x10001011, but a result that already exists keeps its own
    		// flags.
    		ErrorReporter.report(throwable);
    		if (listener != null) {
    			listener.onError(throwable, Integer.valueOf(0x10001011));
    		}
    	}
    	// The feed set here is the row found by url or the one created above, and may be null; it
    	// replaces whatever feed the loader put in the result.
    	if (result != null) {
    		result.setFeed(feed);
    	} else {
    		result = new FeedLoadResult();
    		result.setFlags(0x10000001);
    	}
    	
    	return result;
    }
}
