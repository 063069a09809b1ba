/*
 * Loads the app settings and config.json, and can replace the bundled config with a remote copy.
 * onInit loads AppSettings and reads config.json from assets. When config.live.enabled is set, it
 * builds a RemoteConfigLoader for that config's host and build key, backed by an HTTP downloader
 * with a URL-connection fallback. Other modules read both objects through getAppConfig and
 * getConfig.
 */
package com.cyvotia.app413792.log;

import android.content.Context;

import com.cyvotia.app413792.config.AppConfig;
import com.cyvotia.app413792.config.AppSettings;
import com.cyvotia.app413792.config.AssetSource;
import com.cyvotia.app413792.config.RemoteConfigLoader;
import com.cyvotia.app413792.net.FallbackDownloader;
import com.cyvotia.app413792.net.HttpDownloader;
import com.cyvotia.app413792.net.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

public final class ConfigModule extends BaseModule {

    private AppConfig appConfig;

    private AppSettings config;

    private FallbackDownloader downloader;

    @Override
    protected final boolean onInit(Context context) throws IOException, JSONException {

        if (appConfig == null || config == null) {

            config = AppSettings.getInstance();
            config.load(context);

            appConfig = new AssetSource("config.json").load(context);

            if (config.getBoolean("config.live.enabled")) {

                // The bundled config has to load first, because it supplies the host and build key
                // for the remote request.
                RemoteConfigLoader loader = new RemoteConfigLoader("config.json", appConfig.getCyvotiaHost(), appConfig.getBuildPk());
                loader.onLoaded(context);

                HttpDownloader httpDownloader = new HttpDownloader(context);
                UrlDownloader urlDownloader = new UrlDownloader(context);

                downloader = new FallbackDownloader(httpDownloader, urlDownloader);
                downloader.initialize(context);

                loader.setListener(downloader);
                // config.max.life defaults to -1 when the key is absent.
                loader.setMaxAgeMinutes(config.getLong("config.max.life", -1L));

                // The loader's result replaces the bundled config for the rest of the session.
                appConfig = loader.load(context);
            }
        }

        return true;
    }

    @Override
    protected final void onDestroy(Context context) {
        config = null;
        appConfig = null;

        if (downloader != null) {
            downloader.dispose(context);
        }
    }

    public final AppConfig getAppConfig() {
        return appConfig;
    }

    public final AppSettings getConfig() {
        return config;
    }
}
