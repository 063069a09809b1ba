/*
 * Copies the content of a URL into an output stream. Subclasses supply open(), which returns a
 * status and a body stream. download() accepts only a status in the success group, then reads the
 * body in chunks of bufferSize bytes. It reports progress through the callback, stops at maxSize
 * and returns an int status code.
 */
package com.cyvotia.app413792.net;

import android.content.Context;

import com.cyvotia.app413792.R;
import com.cyvotia.app413792.callback.StringCallback;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.log.LoggerModule;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class AbstractDownloader implements Downloader {

	protected Context context;
	
	/**
	 * This is the largest number of bytes download() accepts: 5 × 1024 × 1024 = 5,242,880. Zero or
	 * a negative value turns the limit off.
	 */
	private long maxSize = 1024 * 1024 * 5;

	private int bufferSize = 4096;
	
	private final NumberFormat percentFormat = 
		new DecimalFormat("##0");
	private final NumberFormat sizeFormat =
		new DecimalFormat("##,##0KB");

	public AbstractDownloader(Context context) {
		this.context = context;
	}

	public abstract DownloadResult open(
			String url, StringCallback callback);
	
	/**
	 * The stream from open() belongs to this method and is closed in finally. writeTo is flushed
	 * but left open for the caller. When the open status is not a success, it is returned
	 * unchanged.
	 */
	public final int download(
			String url, OutputStream writeTo, StringCallback callback) {
		
		InputStream stream = null;
		try {
			
			// open; the upper bits of a status code hold its group
			DownloadResult result = open(url, callback);
			// The mask keeps bits 24 and 28. For example, 16777217 (0x01000001) masks to
			// 0x01000000 = 16777216 and passes, while 268435712 (0x10000100) masks to 0x10000000
			// and is returned.
			if ((result.status & 0x11000000) 
					== 16777216) {
				stream = result.stream;
			} else {
				if (callback != null) {
					callback.onProgress(context.getString(
							R.string.net_error));
				}
				return result.status;
			}
			
			if (callback != null) {
				callback.onProgress(context.getString(
						R.string.net_downloading));
			}
			// This stays the success code unless the size limit is crossed.
			int retval = 16777217;
			InputStream bufferedStream = new BufferedInputStream(stream, bufferSize);
			byte[] buf = new byte[bufferSize];
			int read = 0;
			long readTotal = 0;
			long size = result.contentLength;
			
			// read until the end of the stream, skipping empty reads
			while ((read = bufferedStream.read(buf, 0, buf.length)) >= 0) {
				if (read == 0) {
					continue;
				}

				LoggerModule.getLogger().debug("Read [" + read + "] bytes");
				
				// check completion
				readTotal += read;
				if (callback != null) {
					// With a known length, 2048 of 8192 bytes shows as 25%. With the unknown
					// length of -1, 2048 bytes shows as 2KB.
					if (size > 0) {
						String pts = percentFormat.format(
								(float) readTotal / 	
								size * 100f);
						callback.onProgress(
								context.getString(R.string.net_downloading) + 
								pts + "%");
					} else {
						callback.onProgress(
								context.getString(R.string.net_downloading) + 
								sizeFormat.format(((float) readTotal / 1024)));
					}
				}

				// check size limit
				if (maxSize > 0 && readTotal > maxSize) {
					// The chunk that crossed the limit is never written. Earlier chunks stay in
					// writeTo, which is still flushed after the break.
					retval = 268439568;
					break;
				}
				
				// copy
				LoggerModule.getLogger().debug("Writing [" + read + "] bytes");
				writeTo.write(buf, 0, read);
			}
			writeTo.flush();
			return retval;
			
		} catch(IOException ioe) {
			ErrorReporter.report(ioe);
			// This is the same code HttpDownloader returns for a connection failure.
			return 268435473;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ioe) {
					ErrorReporter.report(ioe);
				}
			}
		}
	}

	public final long getMaxSize() {
		return maxSize;
	}

	public final void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}
}
