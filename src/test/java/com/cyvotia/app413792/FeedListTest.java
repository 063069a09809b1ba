/*
 * Drives the main screen's news feed under Robolectric against a local backend on port 8413. Each
 * test starts MainActivity through Host and waits for a given child of the content flipper. It
 * then checks the list adapter, the row views, a dialog or the Entity table. The serve helper
 * replaces the inherited server with one rooted at a chosen directory, so a test can change,
 * delete, corrupt or enlarge the feed file between loads, or stop the server so that a load fails.
 * Every wait polls the main looper for at most fifteen seconds instead of sleeping for a fixed
 * time.
 */
package com.cyvotia.app413792;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import backend.BackendServer;

import com.cyvotia.app413792.activity.MainActivity;
import com.cyvotia.app413792.feed.cache.CacheFeedRef;
import com.cyvotia.app413792.feed.cache.FeedCache;
import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.util.DateFormats;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The feed list, from a tap on the rss section in MainActivity's drawer, and its refresh. */
public class FeedListTest extends AppTest {

    /**
     * The feed url as the backend serves it and as the key for the cache and entity lookups; its
     * port must match the one serve binds.
     */
    private static final String NEWS = "http://localhost:8413/feeds/news.xml";

    @Test
    public void sectionTapListsTheFeed() throws Exception {
        server.stop(); // the default section opened at start fails; the tap loads it
        final MainActivity main = start();
        // Waiting for the error view lets the failed start settle before the server comes back, so
        // the feed view awaited below comes from the tap and not from the start.
        await(main, R.id.errorview);
        // The checked-in stub tree holds feeds/news.xml with the three items asserted below.
        serve(new File("stubs/backend/www"));

        ListView sections = (ListView) main.findViewById(R.id.section_list);
        // Clicks drawer position 0, the news section, with a null view and an id of 0, so the
        // handler must work from the position alone.
        sections.performItemClick(null, 0, 0);
        ListView list = await(main, R.id.feedview);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("News", text(main, R.id.slider_text));

        // The adapter's items are Entity objects; the first one's pubdate goes through the same
        // shortDateTimeFormat below, so the expected text matches whatever zone and locale the run
        // uses.
        Entity first = (Entity) list.getAdapter().getItem(0);
        // A null convertView makes getView inflate a new row, so its fields show only this entity.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ferry timetable changes", text(row, R.id.entryTitle));
        assertEquals("The winter timetable starts on Monday.", text(row, R.id.entryDescription));
        assertEquals("Ann Reed", text(row, R.id.authorName));
        assertEquals(DateFormats.shortDateTimeFormat.format(first.getPubdate()), text(row, R.id.pubDate));
        // Each media icon is checked on a different row: geo on the first, audio hidden on the
        // first but shown on the second, movie on the third.
        assertEquals(View.VISIBLE, row.findViewById(R.id.entryGeoIcon).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.entryAudioIcon).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.entryAudioIcon).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.entryMovieIcon).getVisibility());

        // the default feed cache loads the feed through its own loader; a feed it lacks has no entry
        java.lang.reflect.Constructor<FeedCache> make = FeedCache.class.getDeclaredConstructor();
        // Builds a separate FeedCache through its no-argument constructor by reflection, then
        // starts it on the activity before use and stops it at the end.
        make.setAccessible(true);
        FeedCache cache = make.newInstance();
        cache.start(main);
        CacheFeedRef ref = new CacheFeedRef();
        ref.setUrl(NEWS);
        cache.put(NEWS, ref);
        // load returns a result code; the expected value is the one ImageCacheTest names
        // RESULT_SUCCESS.
        assertEquals(16777217, ref.load(main, null));
        assertEquals("Ann Reed", cache.findEntity(NEWS, first.getUrl()).getAuthorName());
        // The same entity url under another feed url gives null, so findEntity searches only
        // inside the named feed.
        assertNull(cache.findEntity("http://localhost:8413/feeds/other.xml", first.getUrl()));
        cache.stop(main);
    }

    /** The menu's refresh resyncs a changed feed; a failed refresh from the icon shows the dialog. */
    @Test
    public void refreshShowsTheChangeAndItsFailure() throws Exception {
        // A temporary copy of the stub feed can be rewritten in place while the server keeps
        // serving the same path.
        File dir = Files.createTempDirectory("feeds").toFile();
        File feed = new File(dir, "feeds/news.xml");
        feed.getParentFile().mkdirs();
        String news = new String(Files.readAllBytes(new File("stubs/backend/www/feeds/news.xml").toPath()), StandardCharsets.UTF_8);
        Files.write(feed.toPath(), news.getBytes(StandardCharsets.UTF_8));
        serve(dir);
        final MainActivity main = start();
        final ListView list = await(main, R.id.feedview);
        assertEquals(3, list.getAdapter().getCount());

        // the pier item vanishes, a newer one comes last in the document
        String changed = news.replaceAll("(?s)<item>\\s*<title>The new pier.*?</item>", "")
                .replace("</channel>", "<item><title>Lighthouse reopens</title><guid>lighthouse</guid>"
                        + "<pubDate>Tue, 15 Dec 2026 08:00:00 +0000</pubDate><description>Open again.</description></item></channel>");
        // The rewritten document still has three items: the pier item is removed by the regex and
        // the lighthouse item is appended just before the channel closes.
        Files.write(feed.toPath(), changed.getBytes(StandardCharsets.UTF_8));
        // The shadow fires the options item directly, without opening the menu.
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        // The lighthouse item is awaited at position 0 although it comes last in the document, so
        // the list order is not the document order.
        assertTrue(Host.await(() -> "Lighthouse reopens".equals(title(list, 0)), 15000));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Ferry timetable changes", title(list, 1));
        assertEquals("Harbour master interview", title(list, 2));
        // The pier row stays in the Entity table with status 1 after leaving the feed; current
        // items, including the new one whose url is its guid, have status 0.
        assertEquals(1, status("http://localhost:8413/news/pier.html"));
        assertEquals(0, status("lighthouse"));
        assertEquals(0, status("http://localhost:8413/news/ferry.html"));

        // Without the file the next refresh gets a not-found answer from the backend.
        feed.delete();
        Host.idle();
        Rect icon = new Rect();
        // The refresh icon is hit by a real ACTION_DOWN at its on-screen centre, dispatched from
        // the decor view, so the touch passes through the view hierarchy and is not a direct click
        // call.
        main.findViewById(R.id.slider_refresh).getGlobalVisibleRect(icon);
        long now = SystemClock.uptimeMillis();
        main.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
        // The dialog appears only after the background load fails, so the test polls for it.
        assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.RESULT_FAIL_NOT_FOUND), shadowOf(dialog).getMessage().toString());
        // The slider text switches to Error, but the list keeps the three items from the last good
        // load.
        assertEquals("Error", text(main, R.id.slider_text));
        assertEquals(3, list.getAdapter().getCount());
    }

    /** Each failed load of a section shows the error view with its message, or the no-connection view. */
    @Test
    public void failedLoadsShowTheirViews() throws Exception {
        // Only the empty feeds folder exists, so the first load at start finds no news.xml.
        File dir = Files.createTempDirectory("feeds").toFile();
        File feed = new File(dir, "feeds/news.xml");
        feed.getParentFile().mkdirs();
        serve(dir);
        final MainActivity main = start();
        await(main, R.id.errorview);
        // The not-found message is shown in the error view's text.
        assertEquals(main.getString(R.string.RESULT_FAIL_NOT_FOUND), text(main, R.id.error_text));

        // The title element is never closed, which makes the document malformed.
        Files.write(feed.toPath(), "<rss version=\"2.0\"><channel><item><title>x</channel></rss>".getBytes(StandardCharsets.UTF_8));
        tapNewsAndAwaitError(main, R.string.RESULT_FAIL_BAD_FEED);

        RandomAccessFile big = new RandomAccessFile(feed, "rw");
        // Growing the file to this length without content makes it large enough for the loader to
        // refuse it, as the too-large message asserted next shows.
        big.setLength(5242881);
        big.close();
        tapNewsAndAwaitError(main, R.string.RESULT_FAIL_DATA_TOO_LARGE);

        // With the server stopped the request cannot connect, and this is reported as an IO error.
        server.stop();
        tapNewsAndAwaitError(main, R.string.RESULT_FAIL_IO_ERROR);

        // A null active network makes the app see no connection; the message is then checked as a
        // literal string and not as a resource.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 0, 0);
        assertTrue(Host.await(() -> "No Internet Connection".equals(text(main, R.id.error_text)), 15000));
        assertEquals(R.id.errorview, ((ViewFlipper) main.findViewById(R.id.main_content_flipper)).getCurrentView().getId());
    }

    /**
     * Taps the news section, waits until the error text equals the given string resource, then
     * checks that the flipper shows the error view. The assertion message carries the expected
     * text, so a timeout reports what was awaited.
     */
    private void tapNewsAndAwaitError(final MainActivity main, int message) throws Exception {
        final String expected = main.getString(message);
        ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 0, 0);
        assertTrue(expected, Host.await(() -> expected.equals(text(main, R.id.error_text)), 15000));
        assertEquals(R.id.errorview, ((ViewFlipper) main.findViewById(R.id.main_content_flipper)).getCurrentView().getId());
    }

    /**
     * Stops the current server first to free port 8413, then starts a new one that serves dir.
     */
    private void serve(File dir) throws Exception {
        server.stop();
        server = new BackendServer(8413, dir);
        server.start();
    }

    private static MainActivity start() throws Exception {
        return (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Polls until the flipper's current child has the given id and returns it cast to the caller's
     * type; the cast is unchecked, so a wrong type fails only where the caller uses it.
     */
    private static <T extends View> T await(MainActivity main, int viewId) throws Exception {
        final ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
        assertTrue(Host.await(() -> flipper.getCurrentView().getId() == viewId, 15000));
        return (T) flipper.getCurrentView();
    }

    /**
     * Returns null past the end of the list, so it can be polled while the adapter is still
     * changing size.
     */
    private static String title(ListView list, int position) {
        return list.getAdapter().getCount() <= position ? null : ((Entity) list.getAdapter().getItem(position)).getTitle();
    }

    /**
     * Accepts either a View or the activity and looks the id up in whichever was passed; any other
     * type throws ClassCastException.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Reads the status column of the Entity row with this url from the app's database. The
     * assertion fails when there is no row, and the cursor is closed either way.
     */
    private static int status(String url) {
        Cursor c = AppContainer.getInstance().getDatabaseModule().getDbHelper().getReadableDatabase()
                .rawQuery("SELECT status FROM Entity WHERE url=?", new String[] {url});
        try {
            assertTrue(url, c.moveToFirst());
            return c.getInt(0);
        } finally {
            c.close();
        }
    }
}
