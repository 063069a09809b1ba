/*
 * Treats an ACTION_DOWN whose raw screen coordinates fall inside the bounds Rect as a tap on
 * refresh. It calls activity.refreshContent() and consumes that event. Every other event,
 * including a down touch outside the Rect, returns false so the view handles it normally.
 */
package com.cyvotia.app413792.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app413792.log.LoggerModule;

final class RefreshTouchListener implements View.OnTouchListener {
    private MainActivity activity;
    private Rect bounds;
    
    RefreshTouchListener(MainActivity activity, Rect bounds) {
        this.activity = activity;
        this.bounds = bounds;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int eventCode = event.getAction();
        
        if (eventCode == MotionEvent.ACTION_DOWN) {
            // The isDebugEnabled check means the log string is built only when debug logging is
            // on.
            if (LoggerModule.getLogger().isDebugEnabled())
                LoggerModule.getLogger().debug("Slider touch at ["
                    + (int)event.getRawX() + "," + (int)event.getRawY() + "]");
            // getRawX/getRawY are screen coordinates, so bounds must be in screen coordinates too.
            // For example, a touch at (120,40) refreshes only if the Rect covers that screen
            // point.
            if (bounds.contains((int)event.getRawX(), (int)event.getRawY())) {
                if (LoggerModule.getLogger().isDebugEnabled())
                    LoggerModule.getLogger().debug("Refresh touched");
                activity.refreshContent();
                return true;
            }
        }
        
        return false;
    }
}
