/*
 * A BitmapDrawable that skips drawing when its bitmap is null or recycled, since the Canvas
 * rejects drawing a recycled bitmap.
 */
package com.cyvotia.app413792.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable
{
	private Bitmap bitmap;
	
	public SafeBitmapDrawable(Resources res, Bitmap bitmap)
	{
		super(res, bitmap);
		this.bitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (bitmap != null)
		{
			if (!bitmap.isRecycled())
			{
				super.draw(canvas);
			}
		}
	}

	public final boolean isRecycled()
	{
		// Null counts as recycled, so callers can treat both cases as "needs a new bitmap".
		return (bitmap == null || bitmap.isRecycled());
	}

}
