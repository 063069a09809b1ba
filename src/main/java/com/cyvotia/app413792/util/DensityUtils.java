/*
 * Converts dp to pixels with the display density, truncating: 3 dp at density 1.5 gives 4.5,
 * stored as 4.
 */
package com.cyvotia.app413792.util;

import android.util.DisplayMetrics;

import com.cyvotia.app413792.AppContainer;

public final class DensityUtils {
    public static int dpToPx(int dp) {
        int pixels = dp;
        
        // Zero returns 0 without touching the display metrics.
        if (dp != 0) {
            DisplayMetrics metrics = AppContainer.getInstance().getDisplayModule().getDisplayMetrics();
		    pixels = (int)(dp * metrics.density);
        }
        
        return pixels;
    }
}
