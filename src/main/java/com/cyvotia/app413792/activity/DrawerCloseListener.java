/*
 * When the sliding drawer finishes closing, passes the held image view and bounds Rect to the
 * static MainActivity.updateRefreshHitRect. The Rect is therefore updated after every close, just
 * as DrawerOpenListener updates it after every open.
 */
package com.cyvotia.app413792.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app413792.ui.CustomImageView;

final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    
    private MainActivity activity;
    private CustomImageView imageView;
    private Rect bounds;
    
    DrawerCloseListener(MainActivity activity, CustomImageView imageView, Rect bounds) {
        this.activity = activity;
        this.imageView = imageView;  
        this.bounds = bounds;
    }

    @Override
    public final void onDrawerClosed() {
        MainActivity.updateRefreshHitRect(imageView, bounds);    
    }
}
