/*
 * Drives the entry page end to end, from a tapped feed row through the links the page carries for
 * audio, video and a map. Each test opens an entry with openEntry, then follows one of its links
 * with tap, which hands the link's href to the WebView's client just as a tap in the page would.
 * The audio test shares the captured player and the bound service from EntryTestBase. Those fields
 * are set before each test, so any call that creates a player must come after audioPlays. The map
 * test swaps in AnsweringGeocoder, which records the point it was asked about so the test can
 * check that point afterwards.
 */
package com.cyvotia.app413792.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.cyvotia.app413792.Host;
import com.cyvotia.app413792.R;
import com.cyvotia.app413792.maps.MarkerOverlay;
import com.cyvotia.app413792.media.PlaybackProgressThread;
import com.cyvotia.app413792.util.DateFormats;
import com.cyvotia.app413792.util.StreamUtils;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The entry page from a feed row, and its audio, video and map buttons. */
public class EntryPageTest extends EntryTestBase {

    @Test
    public void feedRowOpensEntryPage() throws Exception {
        // Row 0 of the three feed rows is the entry with text, a map link and no media.
        WebViewActivity web = openEntry(0, 3);

        String page = page(web);
        // The page must open with the stylesheet read from the app's own assets and then the
        // image-sizing style, so any edit to main.css is picked up without changing this test.
        String css = StreamUtils.readString(app.getAssets().open("main.css"), "UTF-8");
        assertTrue(page.startsWith("<style>" + css + "</style><style>img{max-width:100%;height:auto;}</style>"));
        assertTrue(page.contains("#cyvotia-header-title {font-size:16pt;color:rgb(0,68,102)}"));
        // The expected date passes the feed's pubDate through the app's short format, so the check
        // holds in whatever locale the test runs.
        String date = DateFormats.shortDateTimeFormat.format(
                new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse("Mon, 14 Dec 2026 09:00:00 +0000"));
        assertTrue(page.contains("<p id='cyvotia-header-title'>Ferry timetable changes</p><p id='cyvotia-header-author'>Ann Reed</p>"
                + "<p id='cyvotia-header-date'>" + date + "</p><a href='showmap://"));
        assertTrue(page.endsWith("<span>Show map</span></a>The winter timetable starts on Monday."));
        // The bundled config uses the debug ad type, so the entry's ad marker holds exactly one
        // banner view.
        assertEquals(1, ((ViewGroup) web.findViewById(R.id.web_ad_marker)).getChildCount());

        shadowOf(web).clickMenuItem(R.id.mnu_share);
        // Sharing starts a chooser, and the send intent itself is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Ferry timetable changes\nhttp://localhost:8413/news/ferry.html\n\nShared from http://localhost:8413",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Back does more than finish the entry: it also starts MainActivity.
        web.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void audioButtonPlaysEnclosureAndNotificationReopensEntry() throws Exception {
        // Must run before the tap so that the player created for the enclosure finds a 60 second
        // source.
        audioPlays();
        // Row 1 is the entry with the audio enclosure.
        WebViewActivity web = openEntry(1, 3);
        tap(web, "cyvotia-media-audio");

        View bar = web.findViewById(R.id.audio_player), play = web.findViewById(R.id.audiobar_play), pause = web.findViewById(R.id.audiobar_pause);
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.audiobar_spinner).getVisibility());

        // Buffering reports go straight to the seek bar's secondary progress as a percentage.
        buffered(40);
        assertEquals(40, web.audioSeekBar.getSecondaryProgress());
        passTime(6);
        // The seek bar counts in percent of the length, so 6 s of a 60 s file is 10.
        assertTrue(Host.await(() -> web.audioSeekBar.getProgress() >= 10, 10000));

        pause.performClick();
        Host.idle();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Host.idle();
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, pause.getVisibility());

        // Closing the bar takes effect only once the main looper runs, which is why one second
        // passes before the check.
        web.findViewById(R.id.audiobar_close).performClick();
        passTime(1);
        assertEquals(View.GONE, bar.getVisibility());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification opens FeedLaunchActivity, not the entry, and that activity has to
        // forward to the entry.
        Intent launch = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(FeedLaunchActivity.class.getName(), launch.getComponent().getClassName());
        // Starting the launch activity yields the intent it forwards, which carries the playing
        // entry's url as entry_url.
        Intent reopen = Host.awaitStarted(Host.start(launch), 15000);
        assertEquals(WebViewActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("http://localhost:8413/news/interview.html", reopen.getStringExtra("entry_url"));
        // Still playing, the reopened entry shows its audio bar.
        assertEquals(View.VISIBLE, Host.start(reopen).findViewById(R.id.audio_player).getVisibility());

        // The service destroyed while it plays stops polling its player.
        PlaybackProgressThread polling = ReflectionHelpers.getField(service.get(), "progressThread");
        // The service's private polling thread is read by reflection, because its running state is
        // the only sign that polling is on.
        assertTrue(polling.isRunning());
        service.destroy();
        assertFalse(polling.isRunning());
    }

    @Test
    public void videoButtonPlaysVideoWithControls() throws Exception {
        // Row 2 is the entry with the video enclosure.
        WebViewActivity web = openEntry(2, 3);
        tap(web, "cyvotia-media-video");
        // Tapping the video link starts VideoViewActivityNew, which the test starts itself from
        // the recorded intent.
        final VideoViewActivityNew video = (VideoViewActivityNew) Host.start(shadowOf(web).getNextStartedActivity());
        final VideoView view = (VideoView) video.findViewById(R.id.video_surface);
        ImageButton button = (ImageButton) video.findViewById(R.id.btn_video_play);
        assertEquals("http://localhost:8413/media/pier.mp4", shadowOf(view).getVideoURIString());
        // The progress dialog stays up until enough of the stream has buffered.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The VideoView's player: prepared, then buffering the stream.
        MediaPlayer mp = new MediaPlayer();
        // Puts the player into VideoView's field before VideoView's own buffering listener is
        // taken out and called with it.
        ReflectionHelpers.setField(view, "mMediaPlayer", mp);
        MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(view, "mBufferingUpdateListener");
        // The duration has to be set before onPrepared, because the controls read it once the
        // video is prepared.
        shadowOf(view).setDuration(60000);
        shadowOf(view).getOnPreparedListener().onPrepared(mp);
        buffering.onBufferingUpdate(mp, 5);
        // An update of 5 already reads as 50%, so the dialog shows progress towards a start
        // threshold and not the raw percentage.
        assertTrue(Host.await(() -> "Buffering... 50%".equals(shadowOf(dialog).getMessage().toString()), 5000));
        buffering.onBufferingUpdate(mp, 50);
        // At 50 the threshold is reached: playback starts, the dialog closes and the button
        // switches to pause.
        assertTrue(Host.await(view::isPlaying, 5000));
        assertFalse(dialog.isShowing());
        assertEquals(R.drawable.pause_icon, shadowOf(button.getDrawable()).getCreatedFromResId());

        // Controls hide after 5 s and come back on a touch.
        assertTrue(Host.await(() -> !video.controlsVisible, 10000));
        passTime(1);
        assertEquals(View.INVISIBLE, video.findViewById(R.id.video_controls).getVisibility());
        // A touch anywhere on the surface brings the controls back.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        passTime(1);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_controls).getVisibility());

        // The same button toggles playback and swaps its icon between pause and play.
        button.performClick();
        assertFalse(view.isPlaying());
        assertEquals(R.drawable.play_icon, shadowOf(button.getDrawable()).getCreatedFromResId());

        view.seekTo(30000);
        // Completion rewinds to the start, even from the middle of the video.
        shadowOf(view).getOnCompletionListener().onCompletion(mp);
        assertEquals(0, view.getCurrentPosition());
        // Any player error ends in an alert with a fixed message.
        shadowOf(view).getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("The video could not be played.", alert());
        // The activity's progress thread is shut down by hand so that it does not outlive the
        // test.
        video.progressThread.shutdown();
    }

    /** The Geocoder, answering with one address for any point and noting what it was asked. */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        /**
         * Static because Robolectric makes the shadow instances itself; holds latitude, longitude
         * and max, in that order.
         */
        static double[] asked;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Records the request, with max stored as a double, before answering.
            asked = new double[] {latitude, longitude, max};
            Address address = new Address(Locale.UK);
            address.setFeatureName("Pier 3");
            address.setAddressLine(0, "Radhusplassen 1");
            address.setLocality("Oslo");
            address.setCountryName("Norway");
            return Collections.singletonList(address);
        }
    }

    /**
     * The config installs AnsweringGeocoder in place of the Geocoder for this test only.
     */
    @Test
    @Config(shadows = AnsweringGeocoder.class)
    public void mapButtonShowsMarkerAndFindsAddress() throws Exception {
        WebViewActivity web = openEntry(0, 3);
        tap(web, "cyvotia-media-geo");
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), intent.getComponent().getClassName());
        MapViewActivity map = (MapViewActivity) Host.start(intent);

        MapView view = (MapView) map.findViewById(R.id.feed_map_view);
        // The first overlay holds the entry's markers, and this entry has exactly one.
        MarkerOverlay markers = (MarkerOverlay) view.getOverlays().get(0);
        assertEquals(1, markers.size());
        // createItem is protected, so it is called by reflection.
        OverlayItem marker = ReflectionHelpers.callInstanceMethod(markers, "createItem", ReflectionHelpers.ClassParameter.from(int.class, 0));
        // Points are in microdegrees: latitude 59.9139 becomes 59913900.
        assertEquals(59913900, marker.getPoint().getLatitudeE6());
        assertEquals(10752200, marker.getPoint().getLongitudeE6());
        assertEquals("Ferry timetable changes", marker.getTitle());

        shadowOf(map).clickMenuItem(R.id.mnu_find_address);
        // Find address asks the geocoder for exactly one address at the marker's point, given in
        // degrees.
        assertArrayEquals(new double[] {59.9139, 10.7522, 1}, AnsweringGeocoder.asked, 1e-9);
        Intent geo = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The address is sent as a geo query at 0,0, made of feature name, first line, locality
        // and country joined by single spaces.
        assertEquals("geo:0,0?q=Pier 3 Radhusplassen 1 Oslo Norway", geo.getData().toString());
    }
}
