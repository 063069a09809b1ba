/*
 * Checks where the app config comes from: the backend when live config is on, a local copy in the
 * files directory while it is younger than the max age, and the bundled asset when a download
 * fails. liveConfig builds a changed copy of assets/config.json for the inherited server to serve.
 * loadRemote connects a RemoteConfigLoader to a FallbackDownloader and returns the display name it
 * loads. parse feeds JSON through a ConfigLoader that saves nothing. The last test removes keys to
 * find which ones loading rejects and which get defaults.
 */
package com.cyvotia.app413792;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app413792.config.AppConfig;
import com.cyvotia.app413792.config.AppSettings;
import com.cyvotia.app413792.config.ConfigLoader;
import com.cyvotia.app413792.config.RemoteConfigLoader;
import com.cyvotia.app413792.login.LoginActivity;
import com.cyvotia.app413792.net.FallbackDownloader;
import com.cyvotia.app413792.net.HttpDownloader;
import com.cyvotia.app413792.net.UrlDownloader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

/** The launch with the live config: the config comes from the backend, kept as a local copy, else the asset. */
public class LiveConfigTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The bundled config.json with a new display name and login url, and login on. */
    private JSONObject liveConfig() throws Exception {
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File("assets/config.json").toPath()), StandardCharsets.UTF_8));
        json.getJSONObject("application").put("display_name", "Harbour News Live");
        // login_url points at the local backend, and the started login intent must carry this
        // exact url.
        json.getJSONObject("configuration").put("login", true).put("login_url", "http://localhost:8413/members/login");
        return json;
    }

    private File write(String name, String text) throws Exception {
        // Writes into the app's cache directory a file that the backend is then told to serve.
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void liveConfigFromBackendOpensLoginAndIsKeptLocally() throws Exception {
        server.setConfigFile(write("live.json", liveConfig().toString()));
        // config.live.enabled comes only from the bundled app.conf, read once into AppSettings:
        // the test points that read copy at live config for this launch.
        AppSettings.getInstance().load(app);
        // Reaches the properties field by reflection to switch the one flag for this launch;
        // finally puts the old value back so later tests see the bundled value.
        Field field = AppSettings.class.getDeclaredField("properties");
        field.setAccessible(true);
        Properties conf = (Properties) field.get(AppSettings.getInstance());
        Object before = conf.setProperty("config.live.enabled", "true");
        try {
            Activity splash = Host.launch();
            Intent next = Host.awaitStarted(splash, 15000);
            assertNotNull(next);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            // The login url is carried in the intent under this extra key.
            assertEquals("http://localhost:8413/members/login", next.getStringExtra("com.cyvotia.app413792.UiExtra.URL"));
            assertEquals("Harbour News Live", AppContainer.getInstance().getConfigModule().getAppConfig().getDisplayName());
            // The downloaded config is saved as config.json in the files directory.
            String local = new String(Files.readAllBytes(new File(app.getFilesDir(), "config.json").toPath()), StandardCharsets.UTF_8);
            assertTrue(local.contains("Harbour News Live"));
        } finally {
            conf.setProperty("config.live.enabled", (String) before);
        }
    }

    /**
     * Calls onLoaded before load, and sets the downloader as listener only after it is
     * initialized; maxAgeMinutes decides whether the local copy is used.
     */
    private String loadRemote(String host, long maxAgeMinutes) throws Exception {
        RemoteConfigLoader loader = new RemoteConfigLoader("config.json", host, "1");
        loader.onLoaded(app);
        FallbackDownloader downloader = new FallbackDownloader(new HttpDownloader(app), new UrlDownloader(app));
        downloader.initialize(app);
        loader.setListener(downloader);
        loader.setMaxAgeMinutes(maxAgeMinutes);
        return loader.load(app).getDisplayName();
    }

    @Test
    public void localCopyIsUsedWhileFreshThenDownloadedElseAsset() throws Exception {
        // Creates the config module before the loaders and downloaders below are built.
        AppContainer.getInstance().getConfigModule().create(app);
        server.setConfigFile(write("live.json", liveConfig().toString()));
        File local = new File(app.getFilesDir(), "config.json");
        JSONObject kept = liveConfig();
        kept.getJSONObject("application").put("display_name", "Kept Copy");

        // Fresh local copy: used, nothing downloaded.
        Files.write(local.toPath(), kept.toString().getBytes(StandardCharsets.UTF_8));
        // The local file was just written, so it is younger than 30 minutes and its Kept Copy name
        // is used without a download.
        assertEquals("Kept Copy", loadRemote("http://localhost:8413", 30));
        // With no positive max life the local copy is never used.
        assertEquals("Harbour News Live", loadRemote("http://localhost:8413", 0));
        // Older than config.max.life: downloaded again and kept.
        Files.write(local.toPath(), kept.toString().getBytes(StandardCharsets.UTF_8));
        // Thirty-one minutes back is one minute past the 30-minute limit passed below.
        local.setLastModified(System.currentTimeMillis() - 31 * 60 * 1000L);
        assertEquals("Harbour News Live", loadRemote("http://localhost:8413", 30));
        // The downloaded config replaces the local copy.
        assertTrue(new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8).contains("Harbour News Live"));

        // A failed download (no config served, no server) falls back to the bundled asset.
        server.setConfigFile(null);
        for (String host : Arrays.asList("http://localhost:8413", "http://localhost:1")) {
            // Ages the copy again on each round, so it is never fresh enough to use.
            local.setLastModified(System.currentTimeMillis() - 31 * 60 * 1000L);
            // Harbour News is the bundled asset's display name; the host is the assertion message,
            // so a failure shows which case broke.
            assertEquals(host, "Harbour News", loadRemote(host, 30));
        }
    }

    /**
     * openStream returns a new stream on each call, and onSave does nothing, so parsing writes no
     * file.
     */
    private AppConfig parse(final JSONObject json) throws Exception {
        return new ConfigLoader() {
            public InputStream openStream(Context context) {
                return new ByteArrayInputStream(json.toString().getBytes(StandardCharsets.UTF_8));
            }

            public void onSave(Context context, InputStream in, JSONObject parsed) {
            }
        }.load(app);
    }

    @Test
    public void configNeedsItsRequiredFieldsAndDefaultsTheOptionalOnes() throws Exception {
        // Removes each required key from a fresh copy in turn; loading must throw JSONException
        // every time.
        for (String[] path : new String[][] {{"cyvotia_host"}, {"application", "pk"}, {"application", "display_name"},
                {"configuration", "row_title_red"}, {"configuration", "header_bg_blue"}, {"build"}, {"modules"}}) {
            JSONObject json = liveConfig();
            (path.length == 1 ? json : json.getJSONObject(path[0])).remove(path[path.length - 1]);
            try {
                parse(json);
                fail("loaded without " + Arrays.toString(path));
            } catch (org.json.JSONException expected) {
            }
        }

        JSONObject json = liveConfig();
        for (String key : new String[] {"login", "login_url", "ad_type", "ad_tag", "header_image"}) {
            json.getJSONObject("configuration").remove(key);
        }
        for (String key : new String[] {"splash_url", "socialize_enabled", "allow_untrusted_ssl_certificates"}) {
            json.getJSONObject("application").remove(key);
        }
        json.remove("third_party_auths");
        json.getJSONArray("modules").getJSONObject(0).getJSONObject("fields").remove("icon");
        // Without the optional keys, the booleans fall back to fixed values and the strings to
        // null.
        AppConfig config = parse(json);
        assertFalse(config.getLogin());
        assertNull(config.getLoginUrl());
        assertNull(config.getAdType());
        assertNull(config.getSplashScreenUrl());
        assertTrue(config.isSocializeEnabled());
        assertFalse(config.getAllowUntrustedSslCertificates());
        assertEquals("device-1", config.getDeviceId());
        assertEquals(413792, config.getPk());
        // The module without an icon is left out; the rest keep their order.
        assertEquals(Arrays.asList("http://localhost:8413/feeds/album.xml", "http://localhost:8413/message",
                "http://localhost:8413/www/index.html"), new ArrayList<String>(config.getModules().keySet()));
        // The first module, which lost its icon, is dropped, so the first module left is Album,
        // the first remaining key.
        assertEquals("Album", config.getFirstModule().getName());
    }
}
