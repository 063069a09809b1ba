/*
 * Supplies the configuration stream from a fresh local copy, a download or the superclass default,
 * and saves the last parsed configuration to disk. onLoaded must run first, because it computes
 * the local path and the download URL. setListener must supply the downloader before a download is
 * attempted. onSave writes the parsed JSON back to the local path for later loads.
 */
package com.cyvotia.app413792.config;

import android.content.Context;

import com.cyvotia.app413792.cache.ResultMessages;
import com.cyvotia.app413792.net.DownloadResult;
import com.cyvotia.app413792.net.Downloader;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.log.LoggerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class RemoteConfigLoader extends AssetSource {

    private String rootUrl;
    private String buildId;
    private String localPath;
    private String remoteUrl;

    /**
     * The default of -1, like any value of 0 or less, disables the local copy, so every load goes
     * to the network.
     */
    private long maxAgeMinutes = -1;
    private Downloader listener;

    public RemoteConfigLoader(String configFileName, String rootUrl,
            String buildId) {
        super(configFileName);
        this.rootUrl = rootUrl;
        this.buildId = buildId;
    }

    @Override
    public final void onLoaded(Context context) {
        super.onLoaded(context);
        String sep = System.getProperty("file.separator");
        // The local copy lives in the app's private files directory, under the same name as the
        // asset.
        localPath = context.getFilesDir() + sep + getAssetName();

        // The URL is the root, then the path from the "config.url.root" setting or the shown
        // default, then the build id.
        remoteUrl = rootUrl
                + AppSettings.getInstance().getString("config.url.root",
                        "/app_manager/edit_app/mashup/get_app_config/?build=")
                + buildId;
    }

    @Override
    public final InputStream openStream(Context context) throws IOException {

        InputStream ret = null;
        try {
            LoggerModule.getLogger().debug(
                    "Checking local file path for config: " + localPath);

            File localFile = new File(localPath);
            // With maxAgeMinutes 30 the limit is 30 * 60 * 1000 = 1,800,000 ms. A file saved 10
            // minutes ago is read; one saved 40 minutes ago is downloaded again.
            if (localFile.exists()
                    && maxAgeMinutes > 0
                    && ((System.currentTimeMillis() - localFile.lastModified()) < (maxAgeMinutes
                            * 60 * 1000))) {
                LoggerModule.getLogger().debug(
                        "Using local file path for config: " + localPath);
                ret = new FileInputStream(localFile);
            } else {
                LoggerModule.getLogger().debug(
                        "Checking remote file path for config: " + remoteUrl);
                DownloadResult res = listener.open(this.remoteUrl, null);
                // Check the result category bits of the status
                if ((res.status & 0x11000000) == 16777216) {
                    LoggerModule.getLogger().debug(
                            "Using remote file path for config: " + remoteUrl);
                    ret = res.stream;
                } else { // attempt to load default otherwise
                    LoggerModule.getLogger()
                            .warn("Live config download failed with result ["
                                    + ResultMessages.getMessage(res.status)
                                    + "], reverting to default");
                    ret = super.openStream(context);
                }
            }
        } catch (Exception e) {
            // Any exception lands here and is answered with the default stream, including one from
            // a missing listener or from paths left unset because onLoaded was not called.
            ErrorReporter.report(e);
            ret = super.openStream(context);
        }
        return ret;
    }

    @Override
    public final void onSave(Context context, InputStream inputStream,
            JSONObject json) throws IOException {
        super.onSave(context, inputStream, json);

        // json is null when reading failed, so a failed load never overwrites the saved copy.
        // Every successful read rewrites the file, even when it came from that same file, which
        // resets its age.
        if (json != null) {
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(localPath);
                // getBytes uses the platform's default charset.
                fos.write(json.toString().getBytes());
                fos.flush();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        }
    }

    public final void setListener(Downloader listener) {
        this.listener = listener;
    }

    public final void setMaxAgeMinutes(long maxAgeMinutes) {
        this.maxAgeMinutes = maxAgeMinutes;
    }

}
