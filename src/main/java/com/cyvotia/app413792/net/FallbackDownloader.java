/*
 * Tries the primary downloader first and repeats the call on the fallback when the primary throws.
 * It also repeats the call when the primary returns a status in the error group, except the
 * too-big and out-of-memory codes. Both are retried only once, and any fallback result is returned
 * as is. initialize and dispose go to the primary first, then the fallback.
 */
package com.cyvotia.app413792.net;

import android.content.Context;

import com.cyvotia.app413792.callback.StringCallback;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.log.LoggerModule;

import java.io.OutputStream;

public final class FallbackDownloader implements Downloader {

	private Downloader primary;
	private Downloader fallback;
	
	public FallbackDownloader(
			Downloader primary, Downloader fallback) {
		this.primary = primary;
		this.fallback = fallback;
	}

	public final int download(
			String url, OutputStream writeTo, StringCallback callback) {
		
		// This default error code means an exception from the primary also leads to the fallback,
		// because 268435712 masks to 268435456.
		int retval = 268435712;
		try {
			retval = primary.download(url, writeTo, callback);
		} catch (Exception ioe) {
			ErrorReporter.report(ioe);
		}
		// fall back on errors other than too big and out of memory
		if ((retval & 0x11000000) == 
				268435456
				&& retval != 268439568
				&& retval != 268435472) {
			LoggerModule.getLogger().warn("Primary downloader [" + 
					primary.getClass().getSimpleName() + "] failed, falling back to [" +
					fallback.getClass().getSimpleName() + "]");
			// The fallback writes into the same writeTo, so any bytes the primary copied before
			// failing stay in front of its output.
			retval = fallback.download(url, writeTo, callback);
		}
		
		return retval;
	}

	public final DownloadResult open(String url, StringCallback callback) {
		DownloadResult retval = new DownloadResult();
		// When primary.open throws, this status stays in place and sends the call on to the
		// fallback.
		retval.status = 268435712;
		try {
			retval = primary.open(url, callback);
		} catch (Exception ioe) {
			ErrorReporter.report(ioe);
		}
		if ((retval.status & 0x11000000) == 
				268435456
				&& retval.status != 268439568
				&& retval.status != 268435472) {
			LoggerModule.getLogger().warn("Primary downloader [" + 
					primary.getClass().getSimpleName() + "] failed, falling back to [" +
					fallback.getClass().getSimpleName() + "]");
			retval = fallback.open(url, callback);
		}
		
		return retval;
	}

	public final void initialize(Context context) {
		primary.initialize(context);
		fallback.initialize(context);
	}
	
	public final void dispose(Context context) {
		primary.dispose(context);
		fallback.dispose(context);
	}
}
