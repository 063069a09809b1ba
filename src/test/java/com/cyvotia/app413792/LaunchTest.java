/*
 * Follows the start of the app: the launcher activity must be SplashActivity, which starts
 * MainActivity. Once MainActivity is started and the looper idled, its drawer must list one
 * section per configured module, four with the bundled config.
 */
package com.cyvotia.app413792;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cyvotia.app413792.activity.MainActivity;
import com.cyvotia.app413792.activity.SplashActivity;

import org.junit.Test;

/** The launch, from the manifest's launcher activity to the main screen and its sections. */
public class LaunchTest extends AppTest {

    @Test
    public void launchReachesMainWithSectionsInDrawer() throws Exception {
        Activity splash = Host.launch();
        assertTrue(splash instanceof SplashActivity);

        Intent next = Host.awaitStarted(splash, 15000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Host.start(next);
        // Idling runs posted work, so the drawer adapter is filled before it is counted.
        Host.idle();
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        int count = sections.getAdapter().getCount();
        assertEquals(AppContainer.getInstance().getConfigModule().getAppConfig().getModules().size(), count);
        assertEquals(4, count);
    }
}
