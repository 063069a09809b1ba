package com.cyvotia.app413792.net;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.R;
import com.cyvotia.app413792.callback.StringCallback;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpDownloader extends AbstractDownloader {

	private HttpParams params;
	/**
	 * Static, so all instances share the manager from the latest initialize(). A dispose() call on
	 * any instance shuts it down for all of them.
	 */
	private static ThreadSafeClientConnManager connectionManager;

	public HttpDownloader(Context context) {
		super(context);
	}

	/**
	 * Must run before open(), which needs both the manager and params.
	 */
	public final void initialize(Context context) {

		params = new BasicHttpParams();
		
		params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		
		// Both timeouts are in milliseconds and default to 10 seconds.
		int cto = AppContainer.getInstance().getConfigModule().getConfig().getInt(
				"net.connection.timeout", 10000);
		int sto = AppContainer.getInstance().getConfigModule().getConfig().getInt(
				"net.data.timeout", 10000);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		
		Scheme s = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);
		schemeRegistry.register(s);
		
		// Lets feed URLs go over plain sockets on port 80, the same as http.
		s = new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80);
		schemeRegistry.register(s);
		
		s = new Scheme("https", SSLSocketFactory.getSocketFactory(), 443);
		schemeRegistry.register(s);
		
		connectionManager = 
			new ThreadSafeClientConnManager(params, schemeRegistry);
		
		// params is handed to every client built in open(), so these timeouts apply to each
		// request.
		HttpConnectionParams.setConnectionTimeout(params, cto);
		HttpConnectionParams.setSoTimeout(params, sto);
	}
	
	public final void dispose(Context context) {
		if (connectionManager != null) {
			connectionManager.shutdown();
		}
	}
	
	public final DownloadResult open(String url, StringCallback callback) {

		DownloadResult retval = new DownloadResult();
		
		try {
			
			HttpClient client = new DefaultHttpClient(connectionManager, params);
			
	        // Routes through the device's default proxy only when one is set.
	        if (!StringUtils.isBlank(Proxy.getDefaultHost())) {
	            HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
	            LoggerModule.getLogger().info("Using http proxy [" + proxy.getHostName() + ":" + proxy.getPort() + "]");
	            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	        }
			
			HttpGet get = new HttpGet(url);
			
			if (callback != null) {
				callback.onProgress(context.getString(R.string.net_connecting));
			}
			
			LoggerModule.getLogger().debug(getClass().getSimpleName() + " Executing http get [" + url + "]");
			get.addHeader("Accept","application/rss+xml,application/rdf+xml,application/atom+xml");
			HttpResponse response = client.execute(get);
			int status = response.getStatusLine().getStatusCode();

			LoggerModule.getLogger().debug("Got http response [" + status + "]");
			if (status == HttpStatus.SC_OK) {
				// This is -1 when the server gives no length, which passes the check below.
				long contentLength = 
					response.getEntity().getContentLength();
				// A stated length above the limit is rejected before any of the body is read.
				if (contentLength > getMaxSize()) {
					retval.status = 268439568;
				} else {
					retval.status = 16777217;
					retval.contentLength = contentLength;
					retval.stream = response.getEntity().getContent();
				}
			} else if (status == HttpStatus.SC_NOT_FOUND) {
				retval.status = 268435457;
			} else {
				retval.status = 268435712;
			}
			// A body that is not handed on is dropped, so its connection goes back to the pool.
			if (retval.stream == null) {
				get.abort();
			}
			
		} catch (OutOfMemoryError oom) {
			// FallbackDownloader does not retry on this status.
			retval.status = 268435472;
			ErrorReporter.logWarning("Out of memory loading image from " + url, oom);
		} catch (MalformedURLException mue) {
			// The IOException subclasses are caught before IOException itself, so each keeps its
			// own status.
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
