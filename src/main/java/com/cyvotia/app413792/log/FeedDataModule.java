/*
 * Builds the feed download and storage objects at init. An HTTP downloader and a URL-connection
 * downloader share one size cap and are wrapped in a fallback downloader. A loader pairs that
 * downloader with a feed parser, and a database-backed repository is created alongside. onDestroy
 * disposes of the downloader.
 */
package com.cyvotia.app413792.log;

import android.content.Context;

import com.cyvotia.app413792.config.AppSettings;
import com.cyvotia.app413792.net.Downloader;
import com.cyvotia.app413792.net.FallbackDownloader;
import com.cyvotia.app413792.net.HttpDownloader;
import com.cyvotia.app413792.net.UrlDownloader;
import com.cyvotia.app413792.feed.FeedRepository;
import com.cyvotia.app413792.feed.loader2.FeedLoader;
import com.cyvotia.app413792.feed.parser.FeedParser;

import java.io.IOException;

public final class FeedDataModule extends BaseModule {
    
    private FeedRepository feedRepository;
    private Downloader downloader;
    private FeedLoader feedLoader;
    
    @Override
    protected final boolean onInit(Context context) {

        HttpDownloader httpDownloader = new HttpDownloader(context);
        UrlDownloader urlDownloader = new UrlDownloader(context);
        
        // The default is 5242880 bytes, which is 5 × 1024 × 1024, or 5 MiB.
        long maxSize = AppSettings.getInstance().getLong("feed.provider.maxDataSizeBytes", 5242880L);
        httpDownloader.setMaxSize(maxSize);
        // The URL downloader copies the cap as the HTTP downloader reports it back, so both
        // enforce the same value.
        urlDownloader.setMaxSize(httpDownloader.getMaxSize());
        
        downloader = new FallbackDownloader(httpDownloader, urlDownloader);
        downloader.initialize(context);
        
        feedLoader = new FeedLoader(new FeedParser(), downloader);
        // Named in full because the feed package's FeedRepository is imported under the same
        // simple name.
        feedRepository = new com.cyvotia.app413792.db.FeedRepository(context);
        
        return true;
    }
    
    public final FeedRepository getFeedRepository() {
        return feedRepository;
    }
    
    public final FeedLoader getFeedLoader() {
        return feedLoader;
    }
    
    @Override
    protected final void onDestroy(Context context) throws IOException {
        if (downloader != null) {
            downloader.dispose(context);
        }
        super.onDestroy(context);
    }
}
