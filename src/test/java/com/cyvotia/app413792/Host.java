/*
 * Plays the Android system's part in tests by resolving activities and starting them through
 * Robolectric, and by polling the main looper. launch and start build an activity with setup,
 * which runs its lifecycle up to resume. awaitStarted and await each repeat a looper idle, a check
 * and a 50 ms sleep until their deadline. shoot renders a window into a PNG file.
 */
package com.cyvotia.app413792;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Plays Android's part for the start and the tests: launches the manifest's launcher activity,
 * runs the main looper, and starts each activity that the app asks for, as the system would.
 */
public final class Host {

    /**
     * Holds only static members; no instance is ever made.
     */
    private Host() {
    }

    /** Starts the activity that the manifest names MAIN/LAUNCHER, as the launcher does. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity and gives null
        // when there is none.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity start(Intent intent) throws Exception {
        // The class is loaded by name from the intent's component, so the intent must name an
        // explicit component and the class must extend Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the activity starts another, or the time is up. */
    public static Intent awaitStarted(Activity from, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            idle();
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // reported once.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the main looper until the condition holds, or the time is up. */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition, long timeoutMs) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMs;
        // The do-while checks the condition at least once, even with a zero timeout, before the
        // deadline is tested.
        do {
            idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < deadline);
        return false;
    }

    public static void idle() {
        // Runs every task already queued on the main looper, which the tests otherwise leave
        // paused.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window into a PNG file (Robolectric's native graphics). */
    public static File shoot(Activity activity, File dir) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Both sizes are at least 1, because createBitmap rejects a zero size and a window that is
        // not laid out has one.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        // The file is named after the activity class, so a later shot of the same class overwrites
        // it.
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
