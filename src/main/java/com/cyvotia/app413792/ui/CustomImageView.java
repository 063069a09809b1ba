/*
 * An ImageView that records its layout bounds whenever they change and calls a registered listener
 * after each layout pass.
 */
package com.cyvotia.app413792.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
    private final Rect bounds = new Rect();
    private OnLayoutListener layoutListener;

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // bounds updates only while a listener is set, so layouts before setOnLayoutListener leave
        // it untouched.
        if ( null != layoutListener )
        {
            if(changed)
            {
                bounds.left = left;
                bounds.top = top;
                bounds.right = right;
                bounds.bottom = bottom;
            }
            // The listener fires on every layout, even when changed is false, so it must tolerate
            // repeated calls with the same size.
            layoutListener.onLayoutChanged();
        }
    }

    public final void setOnLayoutListener( OnLayoutListener layoutListener )
    {
        this.layoutListener = layoutListener;
    }

    public interface OnLayoutListener {
        public void onLayoutChanged();
    }
}
