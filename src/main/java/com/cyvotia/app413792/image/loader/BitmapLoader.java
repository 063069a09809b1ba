/*
 * Decodes a downloaded stream into a bitmap for an ImageCacheRef, storing the bitmap and a status
 * code in the BitmapHolder that createResult supplies.
 */
package com.cyvotia.app413792.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app413792.net.Downloader;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.image.cache.ImageCacheRef;
import com.cyvotia.app413792.stream.SkipFullyInputStream;
import com.cyvotia.app413792.resource.Addressable;
import com.cyvotia.app413792.resource.Flagged;
import com.cyvotia.app413792.resource.ResourceLoader;

import java.io.InputStream;

public final class BitmapLoader extends ResourceLoader {

	public BitmapLoader(final Downloader client) {
		super(client);
	}

	@Override
	public final Flagged createResult() {
		return new BitmapHolder();
	}

	@Override
	public final void parse(final Flagged result, final Addressable aResource,
			final InputStream is) {

		final BitmapHolder holder = (BitmapHolder) result;
		final ImageCacheRef resource = (ImageCacheRef) aResource;

		// Matching is case-insensitive, so "A.JPG" takes the wrapped path. An address ending in
		// ".jpeg" does not, and is decoded from the raw stream.
		final String address = resource.getAddress().toLowerCase();

		Bitmap bitmap = null;

		try {
			if (address.endsWith("jpg")) {
				bitmap = BitmapFactory.decodeStream(new SkipFullyInputStream(is));
			} else {
				bitmap = BitmapFactory.decodeStream(is);
			}
			if (bitmap != null) {
				holder.setBitmap(bitmap);
				holder.setFlags(16777217);
			} else {
				// A stream that decodes to nothing, and an out-of-memory error, get the same codes
				// ImageCacheRef uses for those cases.
				holder.setFlags(268435457);
			}
		} catch (final OutOfMemoryError e) {
			ErrorReporter.report(e);
			holder.setFlags(268435472);
		}
	}

}
