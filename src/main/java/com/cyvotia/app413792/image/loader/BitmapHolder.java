/*
 * Result object for BitmapLoader, holding the decoded bitmap or null plus the status flags
 * inherited from FlagsBase.
 */
package com.cyvotia.app413792.image.loader;

import android.graphics.Bitmap;

import com.cyvotia.app413792.resource.FlagsBase;

public final class BitmapHolder extends FlagsBase {

	private Bitmap bitmap;

	public BitmapHolder () {

	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final void setBitmap(final Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
