/*
 * Shows an image when a load message arrives. handle looks the URL up in the image cache, builds a
 * drawable for the activity and flips the ViewFlipper to the image child or to a fallback child.
 * The drawable sits in a static field, so recycleDrawable frees the bitmap of whichever instance
 * handled a message last.
 */
package com.cyvotia.app413792.display;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.activity.BaseActivity;
import com.cyvotia.app413792.image.cache.ImageCacheRef;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.messages.ActivityMessageHandler;
import com.cyvotia.app413792.ui.SafeBitmapDrawable;

public final class ImageDisplayer implements ActivityMessageHandler {
	
	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView captionView;
	private String imageUrl;
	private String caption;
	
	/**
	 * Static, so the last drawable is shared by all instances and is kept until recycleDrawable or
	 * the next lookup.
	 */
	private static SafeBitmapDrawable drawable; 
	
	public ImageDisplayer(ViewFlipper flipper, ImageView imageView, TextView captionView, String imageUrl, String caption) {
		this.flipper = flipper;
		this.imageView = imageView;
		this.captionView = captionView;
		this.imageUrl = imageUrl;
		this.caption = caption;
	}
	
	@Override
	public final void handle(BaseActivity activity, Message message) {
		LoggerModule.getLogger().info("Image [" + imageUrl + "] loaded");
		
		ImageCacheRef ref = (ImageCacheRef) AppContainer.getInstance().getImageModule().getImageCache().get(imageUrl);
		// A missing cache entry clears the drawable, so another image's drawable is not shown.
		if (ref != null) {
			ImageDisplayer.drawable = ref.createDrawable(activity);
		} else {
			ImageDisplayer.drawable = null;
		}
		
		// Child 1 holds the image; child 2 is chosen when there is no drawable or its bitmap is
		// already recycled.
		int index = 1;
		
		if (ImageDisplayer.drawable == null || ImageDisplayer.drawable.isRecycled()) {
			index = 2;
			LoggerModule.getLogger().warn("No valid reference for image [" + imageUrl + "]");
		} else {
			imageView.setImageDrawable(ImageDisplayer.drawable);
				
			// The caption view is optional and is set only when an image is shown.
			if (captionView != null) {
				captionView.setText(caption);
			}
		}
	
		flipper.setDisplayedChild(index);
	}

	public static void recycleDrawable() {
		if (ImageDisplayer.drawable != null) {
			ImageDisplayer.drawable.getBitmap().recycle();
			// Asks for a collection after recycling so the bitmap memory can be reclaimed; the
			// field keeps the recycled drawable until the next handle call.
			System.gc();
		}
	}
}
