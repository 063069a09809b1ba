/*
 * Checks the rules behind the entry page that the page test does not reach. These cover how link
 * schemes are routed, what happens to entries that have no page, how far a seek may go, and how
 * playback states drive the audio bar and the notification. Two tests replace the served feed:
 * they write a new news.xml into a temporary folder, then restart the backend on the same port
 * with that folder as its root. The audio tests rely on EntryTestBase's captured player and on
 * audioPlays having run before the tap.
 */
package com.cyvotia.app413792.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import backend.BackendServer;

import com.cyvotia.app413792.Host;
import com.cyvotia.app413792.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;

/** The rules the entry page rests on: link routing, the entries without a page, seeking, playback states. */
public class EntryRulesTest extends EntryTestBase {

    /**
     * The folder JUnit creates and removes for each test; the replacement feeds are served from
     * here.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void pageLinksAreRoutedByScheme() throws Exception {
        WebViewActivity web = openEntry(0, 3);
        WebView view = (WebView) web.findViewById(R.id.feed_entry_webview);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // Routing must tolerate surrounding spaces and any case in the scheme, since this padded,
        // mixed-case url still opens the map.
        assertTrue(client.shouldOverrideUrlLoading(view, "  ShowMap://x"));
        Intent map = shadowOf(web).getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());

        // A plain link is never loaded in the page: it goes to a viewer, or to an error dialog.
        String other = "http://localhost:8413/news/other.html";
        // The client claims every plain link; with no app able to view it, none is started and an
        // alert appears in its place.
        assertTrue(client.shouldOverrideUrlLoading(view, other));
        assertNull(shadowOf(web).getNextStartedActivity());
        assertEquals("Unable to open the link", alert());
        // Once an app resolves the url, the same call starts a view intent carrying it.
        installViewer(other);
        assertTrue(client.shouldOverrideUrlLoading(view, other));
        assertEquals(Uri.parse(other), shadowOf(web).getNextStartedActivity().getData());

        // The menu's open link does the same for the entry's url.
        installViewer("http://localhost:8413/news/ferry.html");
        // The menu item is sent straight to onOptionsItemSelected, and the app resolves the
        // entry's url the same way it resolves links in the page.
        assertTrue(web.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_link)));
        Intent link = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://localhost:8413/news/ferry.html"), link.getData());
    }

    @Test
    public void entriesWithoutPageOpenViewerMapOrMain() throws Exception {
        // Two items without a page: one whose link is an external video address, and one with only
        // a georss point and no description.
        Files.write(temp.newFolder("feeds").toPath().resolve("news.xml"), ("<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:georss=\"http://www.georss.org/georss\"><channel><title>T</title>"
                + "<item><title>Pier opening</title><link>http://www.youtube.com/watch?v=pier</link><guid>http://localhost:8413/news/yt.html</guid>"
                + "<pubDate>Mon, 14 Dec 2026 09:00:00 +0000</pubDate><description>Watch it.</description></item>"
                + "<item><title>Buoy 7</title><guid>http://localhost:8413/news/buoy.html</guid>"
                + "<pubDate>Sun, 13 Dec 2026 09:00:00 +0000</pubDate><georss:point>59.9 10.7</georss:point></item></channel></rss>").getBytes("UTF-8"));
        // The running server is swapped for one rooted at the temporary folder, on the port every
        // expected url uses.
        server.stop();
        server = new BackendServer(8413, temp.getRoot());
        server.start();
        installViewer("http://www.youtube.com/watch?v=pier");

        WebViewActivity youtube = openEntry(0, 2);
        // Neither entry loads anything into its WebView; each hands off at once.
        assertNull(page(youtube));
        ShadowActivity.IntentForResult viewer = shadowOf(youtube).getNextStartedActivityForResult();
        // The viewer is started for a result under request code 9000.
        assertEquals(9000, viewer.requestCode);
        assertEquals(Uri.parse("http://www.youtube.com/watch?v=pier"), viewer.intent.getData());
        // A result from the viewer finishes the entry, so back returns past it.
        shadowOf(youtube).receiveResult(viewer.intent, Activity.RESULT_OK, null);
        assertTrue(youtube.isFinishing());

        WebViewActivity buoy = openEntry(1, 2);
        assertNull(page(buoy));
        ShadowActivity.IntentForResult map = shadowOf(buoy).getNextStartedActivityForResult();
        assertEquals(9000, map.requestCode);
        assertEquals(MapViewActivity.class.getName(), map.intent.getComponent().getClassName());
        // The georss point is split on its space, and both parts are passed on as strings.
        assertEquals("59.9", map.intent.getStringExtra("lat"));
        assertEquals("10.7", map.intent.getStringExtra("long"));
        assertEquals("Buoy 7", map.intent.getStringExtra("caption"));

        // The entry_url names no item in the feed.
        Activity gone = Host.start(new Intent(app, WebViewActivity.class).putExtra("url", "http://localhost:8413/feeds/news.xml")
                .putExtra("entry_url", "http://localhost:8413/news/gone.html"));
        // An unknown entry starts MainActivity and finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(gone).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gone.isFinishing());
    }

    @Test
    public void linkedContentKeepsItsMarkup() throws Exception {
        // The description is CDATA that carries its own tags and a bare web address.
        Files.write(temp.newFolder("feeds").toPath().resolve("news.xml"), ("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>T</title>"
                + "<item><title>Times</title><guid>http://localhost:8413/news/times.html</guid><pubDate>Mon, 14 Dec 2026 09:00:00 +0000</pubDate><description>"
                + "<![CDATA[<b>New</b> times at http://localhost:8413/times <img src=\"http://localhost:8413/images/ferry.png\">]]></description></item></channel></rss>").getBytes("UTF-8"));
        server.stop();
        server = new BackendServer(8413, temp.getRoot());
        server.start();

        // The plain web address becomes a link, and the content's own markup stays.
        String page = page(openEntry(0, 1));
        // Only the bare address is turned into a link; the bold tag and the image tag stay as
        // written.
        assertTrue(page, page.contains("<b>New</b> times at <a href=\"http://localhost:8413/times\">http://localhost:8413/times</a>"));
        assertTrue(page, page.contains("<img src=\"http://localhost:8413/images/ferry.png\">"));
    }

    /** Drags the audio bar's seek bar to the progress and returns where the player then stands. */
    int drag(WebViewActivity web, int progress) {
        // SeekBar has no getter for its listener, so the one the activity set is read by
        // reflection.
        SeekBar bar = web.audioSeekBar;
        SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
        // Wrapping setProgress in start and stop tracking makes the change look like a user's drag
        // and not like progress updates.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        Host.idle();
        // The player's position is in milliseconds, out of 60000.
        return player.getCurrentPosition();
    }

    @Test
    public void seekStaysWithinBufferedPart() throws Exception {
        audioPlays();
        WebViewActivity web = openEntry(1, 3);
        tap(web, "cyvotia-media-audio");
        buffered(40);
        // A lower report leaves the secondary progress at 40, so buffering only ever grows.
        buffered(30);
        assertEquals(40, web.audioSeekBar.getSecondaryProgress());
        // 80% asks for 48000 ms, but only 40% is buffered, so the seek is clamped to 24000.
        assertEquals(24000, drag(web, 80));
        // 30% lies inside the buffered part and lands exactly on 18000.
        assertEquals(18000, drag(web, 30));
    }

    @Test
    public void playbackStatesDriveBarAndNotification() throws Exception {
        audioPlays();
        WebViewActivity web = openEntry(1, 3);
        tap(web, "cyvotia-media-audio");
        View play = web.findViewById(R.id.audiobar_play);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification carries the feed url and the entry url, so the entry can be rebuilt
        // from it.
        Intent launch = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(FeedLaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("http://localhost:8413/feeds/news.xml", launch.getStringExtra("url"));
        assertEquals("http://localhost:8413/news/interview.html", launch.getStringExtra("entry_url"));

        web.findViewById(R.id.audiobar_pause).performClick();
        Host.idle();
        // Pausing removes the notification, and playing again brings it back.
        assertEquals(0, shadowOf(nm).size());
        play.performClick();
        Host.idle();
        assertEquals(1, shadowOf(nm).size());

        // Sixty-one seconds is past the 60 s length, so the player stops and the play button
        // returns.
        passTime(61);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());

        // The video screen, opened while the audio plays, pauses it.
        play.performClick();
        Host.idle();
        assertTrue(player.isPlaying());
        // Starting the video screen pauses the audio and clears its notification.
        Host.start(new Intent(app, VideoViewActivityNew.class).putExtra("url", "http://localhost:8413/media/pier.mp4"));
        Host.idle();
        assertFalse(player.isPlaying());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void unplayableAudioShowsErrorDialog() throws Exception {
        // The shadow player throws this IOException when it is given the audio data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(AUDIO)), new IOException("unreachable"));
        WebViewActivity web = openEntry(1, 3);
        tap(web, "cyvotia-media-audio");
        // After the failure the spinner is hidden, an alert shows, and no notification was posted.
        assertEquals(View.GONE, web.findViewById(R.id.audiobar_spinner).getVisibility());
        assertEquals("The audio could not be played.", alert());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
