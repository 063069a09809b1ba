/*
 * Picks where cached files go based on the platform API level, and hands that choice out through
 * getCacheDirProvider until destroy clears it.
 */
package com.cyvotia.app413792.log;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app413792.storage.CacheDirProvider;
import com.cyvotia.app413792.storage.ExternalCacheDir;
import com.cyvotia.app413792.storage.PackageCacheDir;

public final class CompatModule extends BaseModule {

    private CacheDirProvider cacheDirProvider;

    @Override
    protected final boolean onInit(Context context) {

        // A provider kept from an earlier init is reused as is.
        if (cacheDirProvider == null) {
            // API levels above 7 get ExternalCacheDir; level 7 and below get PackageCacheDir.
            if (Build.VERSION.SDK_INT > 7) {
                cacheDirProvider = new ExternalCacheDir();
            } else {
                cacheDirProvider = new PackageCacheDir();
            }
        }

        return true;
    }

    @Override
    protected final void onDestroy(Context context) {
        cacheDirProvider = null;
    }

    public final CacheDirProvider getCacheDirProvider() {
        return this.cacheDirProvider;
    }
}
