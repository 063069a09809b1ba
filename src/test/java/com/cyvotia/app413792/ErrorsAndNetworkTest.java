/*
 * Checks most behaviour through Robolectric's captured log. MobileShell lines cover errors and
 * module creation and destruction; FlurryAgent lines cover analytics reports. Connectivity changes
 * go through airplaneMode, which edits the setting and the shadow ConnectivityManager and sends a
 * broadcast. It then idles the looper, so receivers have run before any assertion.
 */
package com.cyvotia.app413792;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app413792.activity.MainActivity;
import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.log.AnalyticsModule;
import com.cyvotia.app413792.log.NetworkState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Errors and analytics, connectivity (airplane mode), and the module container they run in. */
public class ErrorsAndNetworkTest extends AppTest {

    /**
     * The result code the image cache is expected to pass to onResult for a load made while
     * offline.
     */
    static final int NO_CONNECTION = 268439824;

    /** Messages logged under the tag that start with the prefix, without it. */
    static List<String> logs(String tag, String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Null messages are skipped before the prefix is tested.
            if (item.msg != null && item.msg.startsWith(prefix)) {
                out.add(item.msg.substring(prefix.length()));
            }
        }
        return out;
    }

    /**
     * Holds the active network saved when airplane mode goes on, so turning it off restores that
     * same NetworkInfo.
     */
    static NetworkInfo network;

    /** Plays Android turning airplane mode on or off: the setting, the network, the broadcast. */
    static void airplaneMode(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (on) {
            // Saved before it is cleared below; a call with false restores whatever was saved
            // last.
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? null : network);
        // On sends ACTION_AIRPLANE_MODE_CHANGED and off sends CONNECTIVITY_ACTION; the asserted
        // NetworkState follows whichever broadcast arrives.
        app.sendBroadcast(new Intent(on ? Intent.ACTION_AIRPLANE_MODE_CHANGED : ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the looper so the receivers have handled the change before the caller checks the
        // state.
        Host.idle();
    }

    @Test
    public void errorIsLoggedAndReportedWhileSessionIsOpen() throws Exception {
        Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Reported after MainActivity has started, while the analytics session is open.
        ErrorReporter.report(new IllegalStateException("boom"));

        assertTrue(ShadowLog.getLogsForTag("MobileShell").stream()
                .anyMatch(i -> "boom".equals(i.msg) && i.throwable instanceof IllegalStateException));
        // The FlurryAgent line carries the message as id, the exception's simple class name and
        // open session=true, followed by the trace text.
        List<String> reports = logs("FlurryAgent", "error id=boom class=IllegalStateException open session=true message=");
        assertEquals(1, reports.size());
        String trace = reports.get(0);
        // The test expects the trace cut to exactly 255 characters, beginning with the exception's
        // toString.
        assertEquals(255, trace.length());
        assertTrue(trace.startsWith("java.lang.IllegalStateException: boom"));
    }

    @Test
    public void analyticsReportsOnlyWhileItsSessionIsOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContainer.getInstance().create(app);
        AnalyticsModule analytics = AppContainer.getInstance().getAnalyticsModule();

        // Before start, the report is dropped, and the stop that follows logs no end session.
        analytics.reportError(new RuntimeException("before start"));
        analytics.stop(app);
        assertEquals(0, logs("FlurryAgent", "end session").size());

        analytics.start(app);
        // With a null message, the reported id falls back to the class's simple name, as the
        // expected line shows.
        analytics.reportError(new NullPointerException());
        analytics.stop(app);
        // After stop, the session is closed again, so this report is dropped too.
        analytics.reportError(new RuntimeException("after stop"));

        assertEquals(0, logs("FlurryAgent", "error id=before start").size());
        assertEquals(1, logs("FlurryAgent", "error id=NullPointerException class=NullPointerException").size());
        assertEquals(0, logs("FlurryAgent", "error id=after stop").size());
    }

    @Test
    public void containerRunsModulesInOrderAndSurvivesAFailingOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android refuses the device id: the config module fails, the others are still created.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        AppContainer container = AppContainer.getInstance();
        container.create(app);
        // The permission is restored right after create, so later reads of the device id work
        // again.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(true);

        List<String> order = Arrays.asList("LoggerModule", "DisplayModule", "ConfigModule", "CompatModule", "ImageModule",
                "DatabaseModule", "FeedModule", "ActionModule", "AdsModule", "AnalyticsModule", "ViewSwitcherModule",
                "SessionModule", "NetworkModule", "FeedDataModule");
        // Creation order is read from the Creating log lines; ConfigModule's failure does not stop
        // the modules after it.
        assertEquals(order, logs("MobileShell", "Creating "));
        // The failed config module is left with no AppConfig, while its SecurityException is
        // logged and the later modules still hold their objects.
        assertNull(container.getConfigModule().getAppConfig());
        assertTrue(ShadowLog.getLogsForTag("MobileShell").stream().anyMatch(i -> i.throwable instanceof SecurityException));
        assertNotNull(container.getFeedDataModule().getFeedRepository());
        assertNotNull(container.getImageModule().getImageCache());

        container.destroy(app);
        Collections.reverse(order);
        // Destroy walks the same modules in reverse, from FeedDataModule first to LoggerModule
        // last.
        assertEquals(order, logs("MobileShell", "Destroying "));
    }

    @Test
    public void airplaneModeMakesLoadsAnswerNoConnection() throws Exception {
        MainActivity main = SectionsTest.startMain();
        // Waits for the first section's feed list to show three rows before connectivity is
        // changed.
        SectionsTest.awaitShown(main, R.id.feedview, 3);
        assertEquals(NetworkState.CONNECTED, AppContainer.getInstance().getNetworkModule().getState());

        airplaneMode(true);
        assertEquals(NetworkState.AIRPLANE_MODE, AppContainer.getInstance().getNetworkModule().getState());
        // Section 1 is the section that shows the album grid once the network returns.
        SectionsTest.tapSection(main, 1);
        final ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
        // With no network, loading the section ends on the error view instead.
        assertTrue(Host.await(() -> flipper.getCurrentView().getId() == R.id.errorview, 15000));
        assertEquals("No Internet Connection", ((TextView) main.findViewById(R.id.error_text)).getText().toString());
        // The same message appears both in the error view and in the slider text.
        assertEquals("No Internet Connection", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());

        airplaneMode(false);
        assertEquals(NetworkState.CONNECTED, AppContainer.getInstance().getNetworkModule().getState());
        SectionsTest.tapSection(main, 1);
        // The same tap after reconnecting now shows the album grid with two cells.
        SectionsTest.awaitShown(main, R.id.albumview, 2);
    }

    @Test
    public void cachedLoadsFollowTheNetworkState() throws Exception {
        AppContainer.getInstance().create(RuntimeEnvironment.getApplication());
        final List<Integer> results = new ArrayList<>();
        // Only onResult codes are recorded; access to the list is locked because the callback and
        // Host.await may run on different threads.
        ResultCallback callback = new ResultCallback() {
            public void onFinished(Object data, Integer code) {
            }

            public void onProgress(String message) {
            }

            public void onResult(Object data, Integer code) {
                synchronized (results) {
                    results.add(code);
                }
            }

            public void onError(Exception e, Integer code) {
            }
        };
        String url = "http://localhost:8413/images/lighthouse.png";

        airplaneMode(true);
        AppContainer.getInstance().getImageModule().getImageCache().loadData(url, callback);
        assertTrue(Host.await(() -> results.size() == 1, 10000));
        // While offline, the cache answers with NO_CONNECTION.
        assertEquals(NO_CONNECTION, results.get(0).intValue());

        airplaneMode(false);
        AppContainer.getInstance().getImageModule().getImageCache().loadData(url, callback);
        assertTrue(Host.await(() -> results.size() == 2, 10000));
        // Only two bits are checked: bit 24 must be set and bit 28 clear. For example, 0x01000005
        // & 0x11000000 = 0x01000000 passes, while a code with both bits gives 0x11000000 and
        // fails.
        assertEquals(0x01000000, results.get(1) & 0x11000000);
    }
}
