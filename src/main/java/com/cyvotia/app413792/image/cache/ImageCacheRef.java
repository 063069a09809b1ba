/*
 * One cached image. The full image lives in a file on disk, and a scaled thumbnail lives both in
 * memory and in a second file beside it. loadFromProvider fetches the image through the owning
 * ImageCache's BitmapLoader, saves the full image and the thumbnail, and frees the full bitmap.
 * checkCacheState rebuilds the in-memory thumbnail from those files. The entry counts as cached
 * only while its thumbnail bitmap is live, and both paths return status codes shared with
 * BitmapLoader.
 */
package com.cyvotia.app413792.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.cache.remote.RemoteCachePersistable;
import com.cyvotia.app413792.callback.ResultCallback;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.image.loader.BitmapHolder;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.ui.SafeBitmapDrawable;
import com.cyvotia.app413792.util.BitmapUtils;
import com.cyvotia.app413792.util.IntPair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageCacheRef extends RemoteCachePersistable {
	private SafeBitmapDrawable drawable;
	private Bitmap thumbnail;
	private IntPair imageSize;
	/** Thumbnail image width. */
	private int thumbWidth = 100;
	/** Thumbnail image height. */
	private int thumbHeight = 100;
	/**
	 * Set by ImageCache.put or by the factory; loadFromProvider throws NullPointerException if it
	 * is still null.
	 */
	private ImageCache loadProvider;

	public ImageCacheRef() {
	}

	/**
	 * Decodes the full image from disk on every call and does not keep it. Returns null when the
	 * file is missing or cannot be read.
	 */
	public final SafeBitmapDrawable createDrawable(final Context context) {
		final Bitmap bitmap = loadFromDisk(context);
		return bitmap != null ? new SafeBitmapDrawable(AppContainer.getInstance().getDisplayModule().getResources(),
				bitmap) : null;
	}

	public final SafeBitmapDrawable getDrawable() {
		// Built lazily from the thumbnail and kept until onRemove() clears it; null while no thumbnail
		// is loaded.
		if (drawable == null && thumbnail != null) {
			drawable = new SafeBitmapDrawable(AppContainer.getInstance().getDisplayModule().getResources(), thumbnail);
		}
		return drawable;
	}

	/**
	 * Loads the full image from disk and records its size.
	 * 
	 * @return the image, or null if it is missing or cannot be read
	 */
	private Bitmap loadFromDisk(final Context context) {
		Bitmap bitmap = null;
		//fetch from disk
		final File file = getFile(context);
		if (file.exists()) {
			try {
				LoggerModule.getLogger().debug("Loading image from disk"); //$NON-NLS-1$
				bitmap = BitmapUtils.decodeFile(file);
				// Keeps imageSize in step with the last image decoded from disk.
				updateImageSize(bitmap);
			} catch (final IOException e) {
				ErrorReporter.report(e);
			} catch (final OutOfMemoryError e) {
				ErrorReporter.report(e);
			}
		}
		return bitmap;
	}

	@Override
	public final synchronized boolean writeToFile(final Context context) throws IOException {
		return writeThumbnail(context);
	}

	private File thumbnailFile(final Context context) {
		// The thumbnail path is the image file's path with "_thumb" appended, so "abc" becomes
		// "abc_thumb".
		return new File(getFile(context).getAbsolutePath() + "_thumb"); //$NON-NLS-1$
	}

	private boolean writeThumbnail(final Context context) throws IOException {
		if (thumbnail != null) {
			final File outputfile = thumbnailFile(context);
			// An existing thumbnail file is never overwritten; onRemove() deletes it first when
			// deleteFiles is true.
			if (!outputfile.exists()) {
				FileOutputStream out = null;
				try {
					if (thumbnail != null) {
						out = new FileOutputStream(outputfile);
						thumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
					} else {
						LoggerModule.getLogger().error("Thumbnail is null, but CANNOT BE!"); //$NON-NLS-1$
						return false;
					}
				} finally {
					if (out != null) {
						out.close();
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true when the file already exists, even with a null bitmap. Returns false only when
	 * there is no file and no bitmap to write.
	 */
	private boolean writeImageFile(final Context context, final Bitmap bitmap) throws IOException {
		final File outputfile = getFile(context);
		final boolean ret = true;
		if (!outputfile.exists()) {
			if (bitmap != null) {
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(outputfile);
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				} finally {
					if (out != null) {
						out.close();
					}
				}
			} else {
				return false;
			}
		}
		return ret;
	}

	@Override
	public final boolean isCached() {
		// A recycled thumbnail, as left by onRemove, counts as not cached.
		return thumbnail != null && !thumbnail.isRecycled();
	}

	@Override
	public final synchronized boolean onRemove(final Context context, final boolean deleteFiles) {
		if (thumbnail != null) {
			thumbnail.recycle();
			thumbnail = null;
		}
		drawable = null;
		// delete the thumbnail file as well
		if (deleteFiles) {
			final File thumbnailFile = thumbnailFile(context);
			if (thumbnailFile.exists()) {
				thumbnailFile.delete();
			}
		}
		// The superclass finishes the removal and supplies the result.
		return super.onRemove(context, deleteFiles);
	}

	@Override
	protected final int checkCacheState(final Context context) {
		final File thumbFile = thumbnailFile(context);
		// Starts from the code for a usable thumbnail. It changes only when both files are missing
		// or reading fails.
		int ret = 16777233;
		try {
			// The full image is decoded even when a thumbnail file exists, which also refreshes
			// imageSize. The finally block recycles it in every case.
			final Bitmap loaded = loadFromDisk(context);
			try {
				if(thumbFile.exists()) {
					thumbnail = BitmapUtils.decodeFile(thumbFile);
				} else {
					if(loaded == null) {
						ret = 268435457;
					} else {
						// If there is no thumbnail file but a full image exists, a thumbnail of
						// thumbWidth by thumbHeight is scaled from it and saved, so later checks
						// can read it directly.
						thumbnail = BitmapUtils.scaleBitmap(loaded, thumbWidth, thumbHeight);
						writeThumbnail(context);
					}
				}
			} finally {
				if (loaded != null) {
					loaded.recycle();
				}
			}
		} catch (final IOException e) {
			ret = 268435473;
			ErrorReporter.report(e);
		} catch (final OutOfMemoryError e) {
			ret = 268435472;
			ErrorReporter.report(e);
		}
		return ret;
	}

	@Override
	protected final int loadFromProvider(final Context context, final ResultCallback callback) {
		int ret;
		// Without a bitmap loader, the entry returns a fixed error code and fetches nothing.
		if (loadProvider.getBitmapProvider() != null) {
			LoggerModule.getLogger().debug("Loading image from provider"); //$NON-NLS-1$
			final BitmapHolder bitmapHolder = (BitmapHolder) loadProvider.getBitmapProvider().load(
					this,
					callback);
			// The loader's flags are the result unless writing the files fails below.
			ret = bitmapHolder.getFlags();
			if (bitmapHolder.getBitmap() != null) {
				Bitmap bitmap = null;
				try {
					bitmap = bitmapHolder.getBitmap();
					if (bitmap != null) {
						updateImageSize(bitmap);
						try {
							// Order matters here: the full image is saved and scaled before the
							// finally block recycles it, leaving only the thumbnail in memory.
							writeImageFile(context, bitmap);
							thumbnail = BitmapUtils.scaleBitmap(bitmap, thumbWidth, thumbHeight);
							writeThumbnail(context);
						} catch (final IOException e) {
							ret = 268435473;
							ErrorReporter.report(e);
						}
					}
				} finally {
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			}
		} else {
			ret = 268435713;
		}
		return ret;
	}

	protected final void setProvider(final ImageCache provider) {
		this.loadProvider = provider;
	}

	public final void setThumbWidth(final int thumbWidth) {
		this.thumbWidth = thumbWidth;
	}

	public final void setThumbHeight(final int thumbHeight) {
		this.thumbHeight = thumbHeight;
	}

	public final IntPair getImageSize() {
		// Created on first request, so callers never get null. Both values keep the IntPair
		// defaults until an image is decoded.
		if (imageSize == null) {
			imageSize = new IntPair();
		}
		return imageSize;
	}

	private void updateImageSize(final Bitmap bitmap) {
		if (bitmap != null) {
			if (imageSize == null) {
				imageSize = new IntPair();
			}
			imageSize.first = bitmap.getWidth();
			imageSize.second = bitmap.getHeight();
		}
	}

}
