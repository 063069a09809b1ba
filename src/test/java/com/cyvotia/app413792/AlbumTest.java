/*
 * Robolectric tests of the album section. One test opens the album from the main screen's section
 * list, waits for the thumbnail grid, taps an image and checks the full-image activity. The other
 * test starts that activity directly on an image the backend cannot serve. The image activity's
 * ViewFlipper leaves child 0 once loading ends: it shows child 1 on success and child 2 on
 * failure.
 */
package com.cyvotia.app413792;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app413792.activity.AlbumImageActivity;
import com.cyvotia.app413792.config.ModuleInfo;

import org.junit.Test;

/** The album, from the section tap in the drawer to the full image with its caption. */
public class AlbumTest extends AppTest {

    /**
     * Launches the app and waits up to 15 seconds for the splash to start the next activity. It
     * then starts that activity and runs the main looper so its first loads begin.
     */
    private Activity launchMain() throws Exception {
        Activity main = Host.start(Host.awaitStarted(Host.launch(), 15000));
        Host.idle();
        return main;
    }

    @Test
    public void albumSectionShowsThumbnailsAndATapShowsTheFullImageWithCaption() throws Exception {
        Activity main = launchMain();
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        int album = 0;
        while (!"album".equals(((ModuleInfo) sections.getAdapter().getItem(album)).getType())) album++;
        sections.performItemClick(null, album, album);

        final GridView grid = (GridView) main.findViewById(R.id.albumview);
        assertTrue(Host.await(() -> {
            // Ready only when the adapter and the grid both hold two cells and each cell is
            // visible with a drawable, which means both thumbnails have loaded.
            if (grid.getAdapter() == null || grid.getAdapter().getCount() != 2 || grid.getChildCount() != 2) return false;
            for (int i = 0; i < 2; i++) {
                ImageView cell = (ImageView) grid.getChildAt(i);
                if (cell.getVisibility() != View.VISIBLE || cell.getDrawable() == null) return false;
            }
            return true;
        }, 15000));

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The tap only requests AlbumImageActivity; Robolectric records the intent, and the test
        // starts the activity itself.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumImageActivity.class.getName(), open.getComponent().getClassName());
        Activity image = Host.start(open);
        final ViewFlipper flipper = (ViewFlipper) image.findViewById(R.id.album_content_flipper);
        assertTrue(Host.await(() -> flipper.getDisplayedChild() != 0, 15000));
        assertEquals(1, flipper.getDisplayedChild());
        // The caption and the 120-pixel width are the stub data behind the second cell.
        assertEquals("Lighthouse", ((TextView) image.findViewById(R.id.album_caption)).getText().toString());
        ImageView full = (ImageView) image.findViewById(R.id.album_image);
        assertNotNull(full.getDrawable());
        assertEquals(120, full.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void albumImageThatCannotBeHadShowsTheFailureChild() throws Exception {
        Activity main = launchMain();
        Intent open = new Intent(main, AlbumImageActivity.class);
        // missing.png is a path the backend does not serve, so the image load fails.
        open.putExtra("url", "http://localhost:8413/images/missing.png");
        open.putExtra("caption", "Missing");
        Activity image = Host.start(open);
        final ViewFlipper flipper = (ViewFlipper) image.findViewById(R.id.album_content_flipper);
        assertTrue(Host.await(() -> flipper.getDisplayedChild() != 0, 15000));
        assertEquals(2, flipper.getDisplayedChild());
        // A failed load leaves the image view without any drawable.
        assertNull(((ImageView) image.findViewById(R.id.album_image)).getDrawable());
    }
}
