/*
 * Everything here runs around each entry test. Before each test the AudioService is built and its
 * binder is registered, so the app's bindService receives it. A create listener keeps the newest
 * MediaPlayer so the tests can fire its buffering events and read its state. After each test the
 * service is released through its binder and then destroyed. The helpers cover the rest: openEntry
 * reaches an entry by clicking a row of MainActivity's feed list, page reads what the WebView
 * loaded, tap feeds one of the page's hrefs to the WebView's client, and passTime advances the
 * main looper's clock.
 */
package com.cyvotia.app413792.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.aidl.IAudioService;
import com.cyvotia.app413792.AppTest;
import com.cyvotia.app413792.Host;
import com.cyvotia.app413792.R;
import com.cyvotia.app413792.media.audio.AudioService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays Android's part around the entry page: bindService hands over the audio service's binder,
 * the media players the app creates are kept so their events can be played, and the entry is
 * reached by tapping a row of the News feed in MainActivity.
 */
abstract class EntryTestBase extends AppTest {

    /**
     * The data source must match this url exactly, both for audioPlays and for any added
     * exception.
     */
    static final String AUDIO = "http://localhost:8413/media/interview.mp3";

    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<AudioService> service;
    IBinder binder;
    MediaPlayer player;

    @Before
    public void bindAudioService() {
        // Only the most recently created player is kept, so the tests act on the last one the app
        // made.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
        service = Robolectric.buildService(AudioService.class).create();
        // The binder from the service's own onBind is what the app later receives through
        // bindService.
        binder = service.get().onBind(new Intent(app, AudioService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), binder);
    }

    @After
    public void releaseAudio() throws Exception {
        ((IAudioService) binder).release();
        service.destroy();
    }

    /** The served audio file, as the media framework finds it: a minute long. */
    void audioPlays() {
        // A duration of 60000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(AUDIO)), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    WebViewActivity openEntry(int row, int rows) throws Exception {
        Activity main = Host.start(new Intent(app, MainActivity.class));
        final ListView list = (ListView) main.findViewById(R.id.feedview);
        // Asserts that the feed list gets an adapter with exactly this many rows within 15 s; a
        // different count fails the test.
        assertTrue(Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 15000));
        // Both the position and the id are the row.
        list.performItemClick(null, row, row);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        WebViewActivity web = (WebViewActivity) Host.start(next);
        // Lets the entry finish loading its page before it is returned.
        Host.idle();
        return web;
    }

    /** The page the entry loaded into its WebView, or null. */
    static String page(Activity web) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) web.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL();
        // Null when the WebView was never given data, as with entries that hand off to another
        // screen.
        return data == null ? null : data.data;
    }

    /** Follows the page's link with the given id, as the WebView does when it is tapped. */
    static void tap(Activity web, String id) {
        // The href must come directly before the id attribute, single-quoted, as the page writes
        // them.
        Matcher m = Pattern.compile("href='([^']*)' id='" + id + "'").matcher(page(web));
        assertTrue(id, m.find());
        WebView view = (WebView) web.findViewById(R.id.feed_entry_webview);
        // The client has to claim the link; a false return would mean the WebView loads it itself.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, m.group(1)));
        Host.idle();
    }

    /** The media player reports how much of the source it has buffered. */
    void buffered(int percent) {
        // MediaPlayer keeps the app's listener in a private field, so it is read by reflection.
        MediaPlayer.OnBufferingUpdateListener l = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
        l.onBufferingUpdate(player, percent);
        Host.idle();
    }

    static String alert() {
        // The message of the most recent alert dialog, whichever screen showed it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void passTime(int seconds) {
        // Only the main looper's clock moves, so posted and delayed tasks run; other threads are
        // not advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** An installed app that views the url (a browser, a YouTube viewer). */
    void installViewer(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "viewer.View";
        // Registers the activity for a view intent with exactly this url, so only that url
        // resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }
}
