/*
 * Tests how the ad type in the app config chooses the ad view, how that view is bound, and how the
 * screens lay out around it. The main, entry and HTML screens each put one ad into their marker
 * and push their content up to make room. createView makes the view for the current type and
 * attachAd binds it, reporting readiness through an AdCallback. The type is read whenever a view
 * is created, but whether ads are enabled is fixed when the ads module is created, which is why
 * the empty type needs a module restart.
 */
package com.cyvotia.app413792.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.AppTest;
import com.cyvotia.app413792.Host;
import com.cyvotia.app413792.R;
import com.cyvotia.app413792.activity.MainActivity;
import com.cyvotia.app413792.ads.AdCallback;
import com.cyvotia.app413792.log.AdsModule;
import com.cyvotia.app413792.util.DensityUtils;
import com.millennialmedia.android.MMAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Hashtable;

/**
 * Ads. The bundled config.json sets ad_type "debug"; the other types are set on the app's
 * own AppConfig (as its loader does) after the config module has read the asset.
 */
public class AdsTest extends AppTest {

    /**
     * A visible marker holding a single image made from the banner drawable.
     */
    private static void assertBanner(Activity activity, int markerId) {
        ViewGroup marker = (ViewGroup) activity.findViewById(markerId);
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertEquals(1, marker.getChildCount());
        assertEquals(R.drawable.banner, shadowOf(((ImageView) marker.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void debugBannerShowsOnMainEntryAndHtmlScreens() throws Exception {
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertBanner(main, R.id.ad_marker);
        // The content makes room for the ad: 50dp on top of the layout's 44dp.
        View flipper = main.findViewById(R.id.main_content_flipper);
        float density = main.getResources().getDisplayMetrics().density;
        // The flipper's bottom margin is the layout's 44dp rounded to pixels plus the ad's 50dp.
        assertEquals(Math.round(44 * density) + DensityUtils.dpToPx(50), ((FrameLayout.LayoutParams) flipper.getLayoutParams()).bottomMargin);

        final ListView feed = (ListView) main.findViewById(R.id.feedview);
        // Asserts that the feed shows its three rows within 15 s, before a row can be clicked.
        assertTrue(Host.await(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 3, 15000));
        feed.performItemClick(null, 0, 0);
        assertBanner(Host.start(shadowOf(main).getNextStartedActivity()), R.id.web_ad_marker);

        ListView sections = (ListView) main.findViewById(R.id.section_list);
        // Section row 3 opens the HTML screen, which has its own ad marker.
        sections.performItemClick(null, 3, 3);
        assertBanner(Host.start(shadowOf(main).getNextStartedActivity()), R.id.ad_marker);
    }

    @Test
    public void screensLeftBeforeTheirAdIsReadyCloseCleanly() throws Exception {
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        final ListView feed = (ListView) main.findViewById(R.id.feedview);
        assertTrue(Host.await(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 3, 15000));
        feed.performItemClick(null, 0, 0);
        // Both screens' intents are taken before any of them is started.
        Intent entry = shadowOf(main).getNextStartedActivity();
        ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 3, 3);
        Intent html = shadowOf(main).getNextStartedActivity();

        // custom: the web ad joins its screen once its page has loaded, which here it never does.
        AppContainer.getInstance().getConfigModule().getAppConfig().setAdType("custom");
        // Each screen, MainActivity included, is set up and destroyed with an ad that never became
        // ready, and must still reach destroyed.
        for (Intent intent : new Intent[] {entry, html, new Intent(main, MainActivity.class)}) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            screen.destroy();
            assertTrue(type.getName(), screen.get().isDestroyed());
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void adTypePicksWebAdStandInOrNone() throws Exception {
        Activity activity = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppConfig config = AppContainer.getInstance().getConfigModule().getAppConfig();
        AdsModule ads = AppContainer.getInstance().getAdsModule();
        LinearLayout marker = new LinearLayout(activity);
        // An array, because the anonymous callback can only change a final local through its
        // contents.
        final int[] completed = new int[1];
        AdCallback callback = new AdCallback() {
            public void onComplete() {
                completed[0]++;
            }
        };

        // custom: the bundled ad tag page, ready once it has loaded; its links leave the app.
        config.setAdType("custom");
        WebView web = (WebView) ads.createView(activity, marker);
        // The page load is completed before attachAd, so binding finds the page already loaded.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        ads.attachAd(web, callback);
        assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(web).getLastLoadedUrl());
        // Readiness is posted, not reported at once; the callback runs when the looper idles.
        assertEquals(0, completed[0]);
        Host.idle();
        assertEquals(1, completed[0]);
        // Re-bound on refresh or a section tap, without a callback: reported once only.
        ads.attachAd(web, null);
        Host.idle();
        assertEquals(1, completed[0]);
        // The ad's client claims every link and sends it out of the app as a view intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost:8413/offer"));
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://localhost:8413/offer", out.getDataString());

        // millennial: the stand-in ad view, asked for its ad as wide as the screen's pixels.
        config.setAdType("millennial");
        MMAdView mm = (MMAdView) ads.createView(activity, marker);
        Hashtable meta = ReflectionHelpers.getField(mm, "metaData");
        // The requested width is the screen width in pixels, given as a string; under xhdpi it
        // differs from the width in dp.
        assertEquals(String.valueOf(activity.getResources().getDisplayMetrics().widthPixels), meta.get("width"));
        ads.attachAd(mm, callback);
        // This view reports readiness at once, without waiting for the looper, and holds one
        // child.
        assertEquals(2, completed[0]);
        assertEquals(1, mm.getChildCount());

        // unknown or no name: a blank view and no ad.
        for (String type : new String[] {"banner", null}) {
            // Any name that is not a known type, and null too, gives a plain View and never calls
            // the callback.
            config.setAdType(type);
            View blank = ads.createView(activity, marker);
            assertSame(View.class, blank.getClass());
            ads.attachAd(blank, callback);
            assertEquals(2, completed[0]);
        }
        // Unknown names leave ads enabled; only the module's next start rereads the type.
        assertTrue(ads.isEnabled());

        // none: ads are off from the module's next start.
        config.setAdType("");
        // An empty type disables ads only after the module is destroyed and created again.
        ads.destroy(activity);
        ads.create(activity);
        assertFalse(ads.isEnabled());
        MainActivity main = (MainActivity) Host.start(new Intent(activity, MainActivity.class));
        // With ads off the marker is gone and the margin falls back to the layout's 44dp alone.
        assertEquals(View.GONE, main.findViewById(R.id.ad_marker).getVisibility());
        float density = main.getResources().getDisplayMetrics().density;
        View flipper = main.findViewById(R.id.main_content_flipper);
        assertEquals(Math.round(44 * density), ((FrameLayout.LayoutParams) flipper.getLayoutParams()).bottomMargin);
    }
}
