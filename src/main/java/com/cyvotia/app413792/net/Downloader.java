/*
 * Defines how a URL is fetched: open() yields a status and a stream, and download() copies the
 * body into an output stream. initialize and dispose surround use.
 */
package com.cyvotia.app413792.net;

import android.content.Context;

import com.cyvotia.app413792.callback.StringCallback;

import java.io.OutputStream;

public interface Downloader {

	public int download(
			String url, OutputStream writeTo, StringCallback callback);
	
	public DownloadResult open(String url, StringCallback callback);
	
	public void initialize(Context context);
	
	public void dispose(Context context);
	
}
