/*
 * Tests BaseCache eviction and expiry using the image cache's ref factory, whose entries own files
 * in the app's cache folder. fileOf creates an entry through get and writes bytes into its file.
 * Those file lengths are the sizes the cache weighs against its byte capacity, and evicting or
 * clearing an entry deletes its file. The app container's compat module is created before each
 * test and the container is destroyed after it.
 */
package com.cyvotia.app413792.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.Host;
import com.cyvotia.app413792.image.cache.ImageCacheRef;
import com.cyvotia.app413792.image.cache.ImageCacheRefFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

/** BaseCache's rules, with the image cache's own values and their files in the cache folder. */
@RunWith(RobolectricTestRunner.class)
public class BaseCacheTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void createCacheFolder() throws Exception {
        // Creating the compat module before each test makes the cache folder the entries' files go
        // into.
        AppContainer.getInstance().getCompatModule().create(app);
    }

    @After
    public void destroyApp() {
        AppContainer.getInstance().destroy(app);
    }

    /** Gets key through the cache (the factory makes it) and gives its image file size bytes. */
    private File fileOf(BaseCache cache, String key, int size) throws Exception {
        // get makes the entry through the factory when the key is new, and the ref names the file
        // the test then writes.
        File file = ((ImageCacheRef) cache.get(key)).getFile(app);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    @Test
    public void factoryMadeEntriesLeaveByCountAndByteCapacityAndClearTakingTheirFiles() throws Exception {
        // An entry limit of 2.
        BaseCache cache = new BaseCache(app, 4, 2);
        cache.setRefFactory(new ImageCacheRefFactory(null));
        File a = fileOf(cache, "http://h/a.png", 10);
        File b = fileOf(cache, "http://h/b.png", 10);
        // A second get returns the same entry and touches it, so b is now the least recently used.
        assertSame(cache.get("http://h/a.png"), cache.get("http://h/a.png"));
        assertEquals(new HashSet(Arrays.asList("http://h/a.png", "http://h/b.png")), cache.keySet());

        // a third entry evicts the least recently used (b), whose file goes with it
        File c = fileOf(cache, "http://h/c.png", 20);
        // Adding c pushes out the least recently used entry, which is b because a was just read
        // twice.
        assertEquals(new HashSet(Arrays.asList("http://h/a.png", "http://h/c.png")), cache.keySet());
        assertFalse(b.exists());
        assertTrue(a.exists());

        // sizes are the files' lengths: 30 bytes over a 25 byte capacity evicts a
        cache.setMaxCapacityBytes(25);
        // a's 10 bytes plus c's 20 is 30, over 25; dropping a leaves 20.
        assertEquals(new HashSet(Arrays.asList("http://h/c.png")), cache.keySet());
        assertFalse(a.exists());

        // Clearing empties the keys and deletes the file of every remaining entry.
        cache.clear();
        assertTrue(cache.keySet().isEmpty());
        assertFalse(c.exists());
    }

    @Test
    public void expiredEntriesArePurgedOnTheReapCycleOnlyWhileNotPaused() throws Exception {
        final BaseCache cache = new BaseCache(app, 4, 10);
        cache.setRefFactory(new ImageCacheRefFactory(null));
        // Starts the reaper; the cycle below sets how often it runs.
        cache.start(app);
        cache.setReapCycle(50);
        File eternal = fileOf(cache, "http://h/eternal.png", 1);
        // The default time to live is set after eternal was added, so only expiring carries it.
        cache.setDefaultTtl(100);
        File expiring = fileOf(cache, "http://h/expiring.png", 1);

        cache.pause();
        Thread.sleep(500);
        // While paused nothing is purged, even after expiring has outlived its time to live many
        // times over.
        assertEquals(2, cache.keySet().size());

        cache.resume();
        // Once resumed, the next reap cycle removes the expired entry and its file.
        assertTrue(Host.await(() -> cache.keySet().size() == 1, 10000));
        assertFalse(expiring.exists());
        assertTrue(cache.keySet().contains("http://h/eternal.png"));
        assertTrue(eternal.exists());
        // Stops the reaper so its thread ends with the test.
        cache.stop(app);
    }
}
