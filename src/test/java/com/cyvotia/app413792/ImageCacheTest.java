/*
 * Exercises the app's image cache and its downloaders under Robolectric. The cache is always
 * reached through AppContainer's image module. Each test either launches the app until a feed row
 * shows its thumbnail, or creates the container's modules directly. The tests cover the image and
 * thumbnail files for a url, the store written when the activity is destroyed and read at the next
 * start, a store that cannot be read, the load queue's attempt limit, the size rule that hides
 * small grid images, and the ways HttpDownloader and UrlDownloader fail. Result codes are compared
 * as raw ints held in the constants.
 */
package com.cyvotia.app413792;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import backend.BackendServer;

import com.cyvotia.app413792.activity.MainActivity;
import com.cyvotia.app413792.adapter.ThumbnailAdapter;
import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.handler.ContextResultCallback;
import com.cyvotia.app413792.image.cache.ImageCache;
import com.cyvotia.app413792.image.cache.ImageCacheRef;
import com.cyvotia.app413792.net.DownloadResult;
import com.cyvotia.app413792.net.HttpDownloader;
import com.cyvotia.app413792.net.UrlDownloader;
import com.cyvotia.app413792.ui.ViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The image cache, its files and its store across a restart; the queue's attempt limit; the downloaders. */
public class ImageCacheTest extends AppTest {

    private static final String FERRY = "http://localhost:8413/images/ferry.png";
    /**
     * Result codes as the cache and downloaders return them; they are literals here, so they must
     * track the app's values.
     */
    private static final int RESULT_SUCCESS = 16777217, RESULT_SUCCESS_FILE = 16777233, RESULT_FAIL_NOT_FOUND = 268435457,
            RESULT_FAIL_TOO_LARGE = 268439568, RESULT_FAIL_CONNECTION = 268435473;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looks the cache up on every call instead of holding it, so a test still reaches it after the
     * module is created again.
     */
    private static ImageCache cache() {
        return AppContainer.getInstance().getImageModule().getImageCache();
    }

    /** Launches the app and waits for the news feed's first row to show its thumbnail. */
    private ActivityController<MainActivity> launchToThumbnail() throws Exception {
        // The launcher activity runs first, and the main activity is built from the intent it
        // starts, as the system would do.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                Host.awaitStarted(Host.launch(), 15000)).setup();
        final ListView feed = (ListView) main.get().findViewById(R.id.feedview);
        // getChildAt counts rows on screen, so child 0 is the top row; the wait ends when its
        // holder shows a visible icon with a drawable.
        assertTrue(Host.await(() -> {
            View row = feed.getChildAt(0);
            return row != null && ((ViewHolder) row.getTag()).icon.getVisibility() == View.VISIBLE
                    && ((ViewHolder) row.getTag()).icon.getDrawable() != null;
        }, 15000));
        return main;
    }

    @Test
    public void feedRowThumbnailIsFetchedOnceAndComesFromTheCacheAfterRestart() throws Exception {
        ActivityController<MainActivity> main = launchToThumbnail();
        // After a download the ref's result is RESULT_SUCCESS, and both the image file and a
        // sibling with a _thumb suffix exist.
        ImageCacheRef ref = (ImageCacheRef) cache().get(FERRY);
        assertEquals(RESULT_SUCCESS, ref.getResult());
        File image = ref.getFile(app);
        assertTrue(image.exists());
        assertTrue(new File(image.getPath() + "_thumb").exists());
        // Keeps the saved form so that its lastTimeLoadedFromProvider can be compared with the ref
        // read back after the restart.
        Map saved = ref.toMap();
        // an entry without a url (an empty image link) is saved with an empty value
        cache().get("");

        // Taking the activity to destroy writes image.cache into the same directory as the image
        // files.
        main.pause().stop().destroy();
        assertTrue(new File(image.getParentFile(), "image.cache").exists());

        // The second launch finds the ferry image in the store: its result is RESULT_SUCCESS_FILE
        // and its load time is unchanged, so it was not fetched again.
        main = launchToThumbnail();
        ref = (ImageCacheRef) cache().get(FERRY);
        assertEquals(RESULT_SUCCESS_FILE, ref.getResult());
        assertEquals(saved.get("lastTimeLoadedFromProvider"), ref.toMap().get("lastTimeLoadedFromProvider"));
        // The entry with the empty key also survives the round trip through the store.
        assertTrue(cache().keySet().contains(""));
    }

    @Test
    public void downloadersFreeRefusedResponsesAndGiveUpOnAServerThatStalls() throws Exception {
        AppContainer.getInstance().getConfigModule().create(app);
        HttpDownloader http = new HttpDownloader(app);
        http.initialize(app);
        // A limit of 10 bytes makes the existing ferry image fail as too large, while the missing
        // image fails as not found.
        http.setMaxSize(10);
        // the pool keeps two connections a host: responses that kept theirs would leave the third
        // request waiting for the pool and failing with a timeout
        String missing = "http://localhost:8413/images/missing.png";
        // url == FERRY compares references; it holds here because the list contains the same
        // constant object.
        for (String url : Arrays.asList(FERRY, FERRY, missing, missing, FERRY)) {
            assertEquals(url, url == FERRY ? RESULT_FAIL_TOO_LARGE : RESULT_FAIL_NOT_FOUND, http.open(url, null).status);
        }
        http.dispose(app);

        // connections wait in its backlog and are never answered
        ServerSocket stalled = new ServerSocket(0);
        try {
            final UrlDownloader plain = new UrlDownloader(app);
            // The readTimeout field is set to 500 ms by reflection, so the stalled read ends
            // quickly.
            Field timeout = UrlDownloader.class.getDeclaredField("readTimeout");
            timeout.setAccessible(true);
            timeout.setInt(plain, 500);
            final String url = "http://localhost:" + stalled.getLocalPort() + "/ferry.png";
            // The open runs on its own daemon thread and is awaited for at most 10 seconds, so a
            // read that never times out fails the test instead of hanging it.
            FutureTask<DownloadResult> open = new FutureTask<DownloadResult>(() -> plain.open(url, null));
            Thread thread = new Thread(open);
            thread.setDaemon(true);
            thread.start();
            // A read that times out is reported as RESULT_FAIL_CONNECTION.
            assertEquals(RESULT_FAIL_CONNECTION, open.get(10, TimeUnit.SECONDS).status);
        } finally {
            stalled.close();
        }
    }

    @Test
    public void corruptStoreFileIsPurgedAndTheNextStartBeginsEmpty() throws Exception {
        AppContainer.getInstance().getConfigModule().create(app);
        AppContainer.getInstance().getDisplayModule().create(app);
        AppContainer.getInstance().getCompatModule().create(app);
        // The compat module supplies the cache directory, where the image module reads
        // image.cache.
        File store = new File(AppContainer.getInstance().getCompatModule().getCacheDirProvider().getCacheDir(app), "image.cache");
        // Bytes that do not form a valid store.
        Files.write(store.toPath(), "not a store".getBytes());
        try {
            // Creating the image module over the bad file throws IOException and deletes the file,
            // so the second create starts with an empty key set.
            AppContainer.getInstance().getImageModule().create(app);
            fail();
        } catch (java.io.IOException expected) {
        }
        assertFalse(store.exists());
        AppContainer.getInstance().getImageModule().create(app);
        assertTrue(cache().keySet().isEmpty());
    }

    @Test
    public void loadQueueStopsRetryingAMissingImageAfterTheAttemptLimit() throws Exception {
        // Creates the whole container, image cache included, without launching an activity.
        AppContainer.getInstance().create(app);
        final String url = "http://localhost:8413/images/missing.png";
        final List<Integer> results = new ArrayList<Integer>();
        // Only onResult records codes; it is synchronized, and each wait reads the list size after
        // idling the main looper.
        ResultCallback listener = new ResultCallback() {
            public void onProgress(String message) { }
            public void onFinished(Object data, Integer code) { }
            public void onError(Exception e, Integer code) { }
            public synchronized void onResult(Object data, Integer code) { results.add(code); }
        };
        // The limit comes from the config key image.cache.maxAttempts, 5 when the key is absent.
        int limit = AppContainer.getInstance().getConfigModule().getConfig().getInt("image.cache.maxAttempts", 5);
        // Makes limit + 1 loads, each awaited before the next so that attempts are counted one at
        // a time; with a limit of 5 that is six loads filling results indexes 0 to 5.
        for (int i = 1; i <= limit + 1; i++) {
            cache().loadData(url, listener);
            final int n = i;
            assertTrue(Host.await(() -> results.size() == n, 15000));
        }
        assertEquals(Integer.valueOf(RESULT_FAIL_NOT_FOUND), results.get(limit));
        // This call comes after the attempt count has passed the limit, so the cache answers it
        // before returning.
        cache().loadData(url, listener);
        // refused: answered at once with the last result, nothing queued
        assertEquals(limit + 2, results.size());
        assertEquals(Integer.valueOf(RESULT_FAIL_NOT_FOUND), results.get(limit + 1));
        // The attempt count stays at limit + 1, because the refused call did not add one.
        assertEquals(limit + 1, ((ImageCacheRef) cache().get(url)).getAttempts());
    }

    @Test
    public void imagesTooSmallStayHiddenInTheGrid() throws Exception {
        File root = Files.createTempDirectory("images").toFile();
        // Two blank PNGs, 40x50 and 60x50, differ only in width: the narrower one must stay hidden
        // and the wider one shown.
        write(Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888), new File(root, "small.png"));
        write(Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888), new File(root, "big.png"));
        // Port 0 lets the server pick a free port, read back with getPort for the image urls.
        BackendServer images = new BackendServer(0, root);
        images.start();
        try {
            AppContainer.getInstance().create(app);
            ThumbnailAdapter adapter = new ThumbnailAdapter(app, new ContextResultCallback(app));
            final String base = "http://localhost:" + images.getPort() + "/";
            List entries = new ArrayList();
            for (String name : Arrays.asList("small.png", "big.png")) {
                Entity e = new Entity();
                e.setImageUrl(base + name);
                entries.add(e);
            }
            adapter.setEntries(entries);
            GridView grid = new GridView(app);
            // These first getView calls start both downloads; the rows are read later, after both
            // drawables are in the cache.
            adapter.getView(0, null, grid);
            adapter.getView(1, null, grid);
            assertTrue(Host.await(() -> ((ImageCacheRef) cache().get(base + "small.png")).getDrawable() != null
                    && ((ImageCacheRef) cache().get(base + "big.png")).getDrawable() != null, 15000));
            // New getView calls without a convertView pick up the cached drawables and apply the
            // size rule.
            assertEquals(View.GONE, adapter.getView(0, null, grid).getVisibility());
            assertEquals(View.VISIBLE, adapter.getView(1, null, grid).getVisibility());
        } finally {
            images.stop();
        }
    }

    /**
     * Writes the bitmap as a lossless PNG and always closes the stream.
     */
    private static void write(Bitmap bitmap, File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
