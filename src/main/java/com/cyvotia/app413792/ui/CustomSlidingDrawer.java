/*
 * A SlidingDrawer that logs each touch it receives and consumes it, while interception still goes
 * through the platform drawer unchanged.
 */
package com.cyvotia.app413792.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app413792.log.LoggerModule;

public class CustomSlidingDrawer extends SlidingDrawer {

    public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LoggerModule.getLogger().info("CustomSlidingDrawer touched");
        
        // Returning true without calling super consumes the event, so SlidingDrawer's own touch
        // handling for dragging and tapping the handle never runs here.
        return true;
    }
}
