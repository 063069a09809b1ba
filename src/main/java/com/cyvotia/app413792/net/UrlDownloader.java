/*
 * Opens URLs with java.net.URLConnection, using 20-second connect and read timeouts, and needs no
 * setup or teardown. On success it returns the connection's input stream with status 16777217.
 * contentLength stays -1, so download() shows progress in kilobytes. Failures get the same codes
 * that HttpDownloader uses.
 */
package com.cyvotia.app413792.net;

import android.content.Context;

import com.cyvotia.app413792.callback.StringCallback;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.log.LoggerModule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.conn.ConnectTimeoutException;

public final class UrlDownloader extends AbstractDownloader {

	/**
	 * Both values are in milliseconds, as URLConnection expects, so 20000 is 20 seconds.
	 */
	private int connectTimeout = 20000, readTimeout = 20000;
		
	public UrlDownloader(Context context) {
		super(context);
	}
	
	public final void initialize(Context context) {
	}
	
	public final void dispose(Context context) {
	}
	
	public final DownloadResult open(String url, StringCallback callback) {
		
		DownloadResult retval = new DownloadResult();
		
		try {
			
			// fetch
			LoggerModule.getLogger().info("Opening URL [" + url + "]");
			URL u = new URL(url);
			URLConnection connection = u.openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			// The status is set only after the stream is obtained, so any exception raised here
			// leaves the status to the catch blocks.
			retval.stream = connection.getInputStream();
			retval.status = 16777217;

		} catch (MalformedURLException mue) {
			ErrorReporter.logWarning("Invalid URL " + url, mue);
			retval.status = 268439553;
		} catch (ConnectTimeoutException cte) {
			ErrorReporter.logWarning("Connection timeout " + url, cte);
			retval.status = 268439552;
		} catch (FileNotFoundException fnfe) {
			ErrorReporter.logWarning("Resource not found " + url, fnfe);
			retval.status = 268435457;
		} catch (IOException ioe) {
			ErrorReporter.logWarning("Connection failure " + url, ioe);
			retval.status = 268435473;
		}
		
		return retval;
	}

}
