/*
 * Captures the default display's metrics and the context's resources once at init, so other code
 * can read screen size and density without a context.
 */
package com.cyvotia.app413792.log;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class DisplayModule extends BaseModule {

    private DisplayMetrics displayMetrics;

    private Resources resources;

    @Override
    protected final boolean onInit(Context context) {

        displayMetrics = new DisplayMetrics();

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // getMetrics fills the object in place; nothing refreshes it later, for instance after a
        // rotation.
        display.getMetrics(displayMetrics);

        resources = context.getResources();

        return true;
    }

    public final DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public final Resources getResources() {
        return resources;
    }
}
