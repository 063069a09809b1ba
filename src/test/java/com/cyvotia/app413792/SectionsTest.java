/*
 * Checks the main screen's sections drawer and title bar, the HTML section shown in
 * PhoneGapTabActivity, back-key navigation, and the NavHistory and ViewSwitcherModule rules
 * beneath them. startMain opens MainActivity. awaitShown waits until the content flipper shows a
 * given list or grid with the expected number of items. tapSection clicks a drawer row and returns
 * the activity it started, or null when the section opens in place. The backend on 8413 provides
 * three items in the News feed and two in the Album.
 */
package com.cyvotia.app413792;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app413792.activity.MainActivity;
import com.cyvotia.app413792.history.NavHistory;
import com.cyvotia.app413792.log.ViewSwitcherModule;
import com.cyvotia.app413792.messagepostage.MessagePostageActivity;
import com.cyvotia.app413792.phonegap.PhoneGapActivity;
import com.cyvotia.app413792.phonegap.PhoneGapActivityGroup;
import com.cyvotia.app413792.phonegap.PhoneGapTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The sections drawer, the HTML section and the back key, and the rules they rest on. */
public class SectionsTest extends AppTest {

    /**
     * Feed URL of the News section, expected as the action module's current key after going back
     * from Album.
     */
    static final String NEWS = "http://localhost:8413/feeds/news.xml";

    static MainActivity startMain() throws Exception {
        return (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Waits until the main screen's flipper shows the list or grid with that many items. */
    static void awaitShown(final Activity main, final int viewId, final int items) throws Exception {
        final ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
        // All three must hold at once: the flipper shows that view, an adapter is set and its
        // count matches, so a view still holding a previous section's data does not pass; the wait
        // ends after 15000 ms.
        assertTrue("view " + viewId + " with " + items, Host.await(() -> {
            AdapterView list = (AdapterView) main.findViewById(viewId);
            return flipper.getCurrentView() == list && list.getAdapter() != null && list.getAdapter().getCount() == items;
        }, 15000));
    }

    static Intent tapSection(Activity activity, int position) throws Exception {
        ListView sections = (ListView) activity.findViewById(R.id.section_list);
        // Clicks with a null row view and an id equal to the position, then waits 2000 ms for an
        // activity start; null means the section changed in place.
        sections.performItemClick(null, position, position);
        return Host.awaitStarted(activity, 2000);
    }

    @Test
    public void drawerListsModulesAndOpensEachByType() throws Exception {
        MainActivity main = startMain();
        TextView title = (TextView) main.findViewById(R.id.titletext);
        assertEquals("Harbour News", title.getText().toString());
        assertEquals(Color.rgb(0, 102, 153), ((ColorDrawable) title.getBackground()).getColor());
        // Without a header image in the theme, the image view is hidden and the title text carries
        // the app name.
        assertEquals(View.GONE, main.findViewById(R.id.titleimage).getVisibility());

        ListView sections = (ListView) main.findViewById(R.id.section_list);
        String[] names = {"News", "Album", "Write to us", "About"};
        assertEquals(names.length, sections.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = sections.getAdapter().getView(i, null, sections);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.sectionName)).getText().toString());
            assertTrue(((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable() instanceof BitmapDrawable);
        }

        SlidingDrawer drawer = (SlidingDrawer) main.findViewById(R.id.slider);
        shadowOf(main).clickMenuItem(R.id.mnu_sections);
        // Idles the main looper for a simulated second so the drawer's opening can complete before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(drawer.isOpened());

        awaitShown(main, R.id.feedview, 3);
        // Album opens in place: no activity starts, the drawer closes, and the flipper switches to
        // the album grid with two items.
        assertNull(tapSection(main, 1));
        assertFalse(drawer.isOpened());
        awaitShown(main, R.id.albumview, 2);

        Intent message = tapSection(main, 2);
        assertEquals(MessagePostageActivity.class.getName(), message.getComponent().getClassName());
        // The message section hands its URL to the posting screen in the same extra that
        // LoginMessageTest passes directly.
        assertEquals("http://localhost:8413/message", message.getStringExtra("com.cyvotia.app413792.UiExtra.URL"));

        Intent html = tapSection(main, 3);
        assertEquals(PhoneGapTabActivity.class.getName(), html.getComponent().getClassName());
        assertEquals("About", html.getStringExtra("section"));
    }

    @Test
    public void titleBarShowsHeaderImageAndHidesInLandscape() throws Exception {
        AppContainer.getInstance().getConfigModule().create(RuntimeEnvironment.getApplication());
        // The header-image setting is changed on the created config before MainActivity starts, so
        // the title shows the image instead of the text.
        AppContainer.getInstance().getConfigModule().getAppConfig().getTheme().setUseHeaderImage(true);
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.titleimage).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.titletext).getVisibility());

        // The "+land" qualifier applies to the activity started next; in landscape both title
        // views are hidden and the window is full screen.
        RuntimeEnvironment.setQualifiers("+land");
        main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.titleimage).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.titletext).getVisibility());
        int flags = main.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void htmlSectionShowsHeaderSectionsAndPage() throws Exception {
        MainActivity main = startMain();
        awaitShown(main, R.id.feedview, 3);
        tapSection(main, 1);
        awaitShown(main, R.id.albumview, 2);
        Intent html = tapSection(main, 3);
        PhoneGapTabActivity tab = (PhoneGapTabActivity) Host.start(html);
        assertEquals("About", ((TextView) tab.findViewById(R.id.slider_text)).getText().toString());
        // The HTML screen shows the section's name and its own drawer with the same four sections.
        assertEquals(4, ((ListView) tab.findViewById(R.id.section_list)).getAdapter().getCount());

        // The tab holds the group; Robolectric's TabHost starts no activity, so the test starts
        // the page the group hosts with the tab's intent, as LocalActivityManager would.
        Intent group = shadowOf(shadowOf(tab.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(PhoneGapActivityGroup.class.getName(), group.getComponent().getClassName());
        Activity page = Host.start(new Intent(group).setClass(tab, PhoneGapActivity.class));
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The page hosted by the group loads the bundled asset index.html into the WebView at the
        // top of its content.
        assertEquals("file:///android_asset/www/index.html", shadowOf(web).getLastLoadedUrl());

        // Back on the HTML screen finishes it.
        tab.onBackPressed();
        assertTrue(tab.isFinishing());

        // A tap on "News" in this screen's drawer closes it and, through the result, opens News.
        tab = (PhoneGapTabActivity) Host.start(html);
        tapSection(tab, 0);
        assertTrue(tab.isFinishing());
        // The result is not delivered to main automatically, so the test passes the tab's result
        // code and intent to main, which must then show the News feed.
        shadowOf(main).receiveResult(html, shadowOf(tab).getResultCode(), shadowOf(tab).getResultIntent());
        awaitShown(main, R.id.feedview, 3);
    }

    @Test
    public void backReopensPreviousSectionThenLeaves() throws Exception {
        MainActivity main = startMain();
        awaitShown(main, R.id.feedview, 3);
        tapSection(main, 1);
        awaitShown(main, R.id.albumview, 2);

        // The first back returns from Album to News through the history and keeps the activity;
        // the second, with nothing left to go back to, finishes it.
        main.onBackPressed();
        awaitShown(main, R.id.feedview, 3);
        assertEquals(NEWS, AppContainer.getInstance().getActionModule().getCurrent().key);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void navHistoryKeepsTenAndPopsNewestFirst() {
        NavHistory history = new NavHistory();
        // An empty history pops null.
        assertNull(history.pop());
        for (int i = 1; i <= 11; i++) {
            history.push("k" + i, "t" + i, i);
        }
        // k11 is current; k1 was dropped to keep ten in all.
        for (int i = 10; i >= 2; i--) {
            // Nine pops give k10 down to k2: k11 was current and is not stored, and k1 was
            // dropped.
            assertEquals("k" + i, history.pop().key);
        }
        // After the ninth pop k2 is current with nothing stored behind it, so pop gives null.
        assertNull(history.pop());
        // The popped-to entry stays current and is stored again under the next push.
        history.push("k12", "t12", 12);
        assertEquals("k2", history.pop().key);
    }

    @Test
    public void moduleTypesMapToTheirViews() {
        // rss and album map to their view ids, and message and html to the negative values -101
        // and -100; podcast and null fall back to the feed view.
        assertEquals(R.id.feedview, ViewSwitcherModule.viewIdFor("rss"));
        assertEquals(R.id.albumview, ViewSwitcherModule.viewIdFor("album"));
        assertEquals(-101, ViewSwitcherModule.viewIdFor("message"));
        assertEquals(-100, ViewSwitcherModule.viewIdFor("html"));
        assertEquals(R.id.feedview, ViewSwitcherModule.viewIdFor("podcast"));
        assertEquals(R.id.feedview, ViewSwitcherModule.viewIdFor(null));
    }
}
