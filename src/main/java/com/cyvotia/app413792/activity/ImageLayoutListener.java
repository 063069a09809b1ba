/*
 * Whenever the custom image view reports a layout change, passes that view and the held Rect to
 * MainActivity.updateRefreshHitRect. This keeps the bounds current in the same way the drawer open
 * and close listeners do.
 */
package com.cyvotia.app413792.activity;

import android.graphics.Rect;

import com.cyvotia.app413792.ui.CustomImageView;

final class ImageLayoutListener implements CustomImageView.OnLayoutListener {
    private MainActivity activity;
    private CustomImageView imageView;
    private Rect bounds;
    
    ImageLayoutListener(MainActivity activity, CustomImageView imageView, Rect bounds) {
        this.activity = activity;
        this.imageView = imageView;  
        this.bounds = bounds;
    }
    
    @Override
    public final void onLayoutChanged() {
        MainActivity.updateRefreshHitRect(imageView, bounds);
    }

}
