package com.cyvotia.app413792.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app413792.StyleIds;

public class TransparentLinearLayout extends LinearLayout {
	private int alpha = 255;
	
	public TransparentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray arr = context.obtainStyledAttributes( attrs, StyleIds.attrs );
		// Index 0 of StyleIds.attrs; the default 255 is fully opaque, and valid values run 0 to
		// 255.
		alpha = arr.getInteger( 0, 255 );
		
		arr.recycle();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Only the background's alpha changes; children still draw at full opacity. A layout
		// without a background has none to change.
		if (getBackground() != null) {
			getBackground().setAlpha( alpha );
		}
		super.dispatchDraw(canvas);
	}
}
