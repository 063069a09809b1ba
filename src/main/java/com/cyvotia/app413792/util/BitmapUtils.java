/*
 * Scales bitmaps to display-density-aware sizes while keeping the source's aspect ratio, and
 * decodes image files from disk.
 */
package com.cyvotia.app413792.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app413792.AppContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
    
    /**
     * width and height are in density-independent units and are converted with the display
     * density. Example: a 100x100 request at density 2 becomes 200x200; a 400x200 source has ratio
     * 2, so height becomes 100 and the result is 200x100. A square source keeps both sides.
     */
    public static final Bitmap scaleBitmap(Bitmap src, int width, int height) {
        float density = 1.0f;
        
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
            
        // Without display metrics, density stays 1 and the raw pixel size of the source is used.
        if (AppContainer.getInstance().getDisplayModule().getDisplayMetrics() != null) {
            density = AppContainer.getInstance().getDisplayModule().getDisplayMetrics().density;
            srcWidth = src.getScaledWidth(AppContainer.getInstance().getDisplayModule().getDisplayMetrics());
            srcHeight = src.getScaledHeight(AppContainer.getInstance().getDisplayModule().getDisplayMetrics());
        }
        
        width = (int) Math.ceil((width * density));
        height = (int) Math.ceil((height * density));

        float ratio = ((float) srcWidth) / srcHeight;

        if (srcWidth > srcHeight) {
            height = (int) (height / ratio);
        } else if (srcHeight > srcWidth) {
            width = (int) (width * ratio);
        }
        
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
    
    /**
     * Returns null when the file does not exist or cannot be decoded; the stream is closed in the
     * finally block even when decoding throws.
     */
    public static final Bitmap decodeFile(File imgFile) throws IOException {
    	InputStream inStream = null;
    	Bitmap img = null;
    	try {
	    	if (imgFile.exists()) {
	    		inStream = new FileInputStream(imgFile);
	    		img = BitmapFactory.decodeStream(inStream);
	    	}
    	} finally {
    		if (inStream != null) {
    			inStream.close();
    		}
    	}
    	
        return img;
    }
}
