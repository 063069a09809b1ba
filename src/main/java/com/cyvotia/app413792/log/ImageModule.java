/*
 * Sets up image downloading and an image cache backed by saved state. onInit builds a size-capped
 * HTTP downloader with a URL-connection fallback and gives it to a BitmapLoader. It then
 * configures and starts an ImageCache that fetches through that loader, and restores cached
 * entries from the image.cache store. onDestroy saves the cache before stopping it and disposing
 * of the downloader; pause and resume are passed on to the cache.
 */
package com.cyvotia.app413792.log;

import android.content.Context;

import com.cyvotia.app413792.cache.store.DefaultCacheStore;
import com.cyvotia.app413792.config.AppSettings;
import com.cyvotia.app413792.net.Downloader;
import com.cyvotia.app413792.net.FallbackDownloader;
import com.cyvotia.app413792.net.HttpDownloader;
import com.cyvotia.app413792.net.UrlDownloader;
import com.cyvotia.app413792.image.cache.ImageCache;
import com.cyvotia.app413792.image.cache.ImageCacheRefFactory;
import com.cyvotia.app413792.image.loader.BitmapLoader;

import java.io.IOException;

public final class ImageModule extends BaseModule {

    private ImageCache imageCache;

    private BitmapLoader bitmapLoader;

    private Downloader downloader;

    private DefaultCacheStore cacheStore;

    @Override
    protected final boolean onInit(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        /*
         * Setup downloader
         */

        HttpDownloader httpDownloader = new HttpDownloader(context);

        UrlDownloader urlDownloader = new UrlDownloader(context);

        // Defaults to 5242880 bytes (5 MiB) when image.provider.maxDataSizeBytes is unset.
        long maxSize = AppSettings.getInstance().getLong("image.provider.maxDataSizeBytes", 5242880L);
        httpDownloader.setMaxSize(maxSize);
        urlDownloader.setMaxSize(httpDownloader.getMaxSize());

        downloader = new FallbackDownloader(httpDownloader, urlDownloader);

        downloader.initialize(context);

        /*
         * Setup bitmap loader which is used by the image cache.
         */
        bitmapLoader = new BitmapLoader(downloader);

        /*
         * Setup image cache.
         */
        imageCache = new ImageCache(context);
        imageCache.setBitmapProvider(bitmapLoader);
        // The ref factory is built around this same cache, so the two refer to each other.
        imageCache.setRefFactory(new ImageCacheRefFactory(imageCache));
        // image.cache.maxAttempts defaults to 5.
        imageCache.setMaxAttempts(AppSettings.getInstance().getInt("image.cache.maxAttempts", 5));
        imageCache.start(context);

        cacheStore = new DefaultCacheStore("image.cache");
        // Loaded after start, so restored entries go into a running cache.
        cacheStore.load(context, imageCache);

        return true;
    }

    @Override
    protected final void onDestroy(Context context) throws IOException {

        // Only reached after a successful onInit, so cacheStore, imageCache and downloader are
        // set. The cache is saved for the next load.
        cacheStore.save(context, imageCache);
        imageCache.stop(context);
        downloader.dispose(context);
        super.onDestroy(context);
    }

    @Override
    public final void pause(Context context) {
        // Guarded because the container can call pause on an active module before onInit has set
        // the cache.
        if (imageCache != null) {
            imageCache.pause();
        }
        super.pause(context);
    }

    @Override
    public final void resume(Context context) {
        if (imageCache != null) {
            imageCache.resume();
        }
        super.resume(context);
    }

    public final ImageCache getImageCache() {
        return imageCache;
    }
}
