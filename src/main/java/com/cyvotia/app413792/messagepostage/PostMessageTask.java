/*
 * Sends the user's message, the device and app identity from the app config, and an optional photo
 * as one multipart HTTP POST off the UI thread. It then reports the outcome to a Listener on the
 * UI thread. sendMessage records a failure kind in errorType, and onPostExecute passes it on only
 * when the result is false. Kinds: 1 non-success status, 2 SSL failure, 3 other network or
 * protocol failure, 4 attachment file not found.
 */
package com.cyvotia.app413792.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.Listener;
import com.cyvotia.app413792.config.AppConfig;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.util.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public final class PostMessageTask extends AsyncTask {
	private final String url;
	private final String message;
	private final File photoFile;
	private final Listener callback;
	private HttpClient httpClient = new DefaultHttpClient();
	/**
	 * Written on the background thread and read in onPostExecute, which AsyncTask runs after
	 * doInBackground.
	 */
	private int errorType;

	@Override
	protected final Object doInBackground(Object[] params) {
		return sendMessage();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// sendMessage returns a non-null Boolean whenever it returns, so unboxing here cannot hit
		// null; with a null callback the outcome is dropped.
		Boolean outcome = (Boolean) result;
		if (callback != null) {
			if (outcome) {
				callback.onSuccess();
			} else {
				callback.onFailure(errorType);
			}
		}
	}

	public PostMessageTask(String url, String message, File photoFile, Listener callback) {
		// Blank means null or only whitespace; photoFile may be null, meaning no photo part is
		// added.
		if (url == null || url.trim().length() == 0 || message == null || message.trim().length() == 0) {
			throw new InvalidParameterException();
		}

		this.url = url;
		this.message = message;
		this.photoFile = photoFile;
		this.callback = callback;
	}

	private Boolean sendMessage() {
		boolean success = true;

		try {
			AppConfig config = AppContainer.getInstance().getConfigModule().getAppConfig();
			String deviceId = config.getDeviceId();
			String applicationName = config.getDisplayName();
			String applicationId = Integer.toString(config.getPk());
			HttpPost httpPost = new HttpPost(url);
			MultipartEntity multiPartEntity = new MultipartEntity();
			multiPartEntity.addPart("device_id", new StringBody(deviceId));
			multiPartEntity.addPart("application_id", new StringBody(applicationId));
			multiPartEntity.addPart("application_name", new StringBody(applicationName));
			multiPartEntity.addPart("message", new StringBody(message));
			if (photoFile != null) {
				// The file is read while execute writes the request body, so a missing file
				// surfaces there as FileNotFoundException, kind 4.
				multiPartEntity.addPart("photo", new FileBody(photoFile));
			}
			httpPost.setEntity(multiPartEntity);
			LoggerModule.getLogger().info(String.format("started submitting a message through HTTP POST (URL=%s)", url));
			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			// NetworkUtils decides which statuses count as success; any status it rejects becomes
			// kind 1.
			if (NetworkUtils.isSuccessful(statusCode)) {
				LoggerModule.getLogger().info(String.format("a message was successfully delivered (StatusCode=%s)", statusCode));
			} else {
				errorType = 1;
				LoggerModule.getLogger().info(
						String.format("message delivery failed because of a non-success HTTP status code received from the server (StatusCode=%s)",
								statusCode));
				success = false;
			}
		} catch (UnsupportedEncodingException e) {
			// Rethrown unchecked instead of being reported as a failure, so the listener is not
			// called.
			throw new RuntimeException(e);
		} catch (ClientProtocolException e) {
			errorType = 3;
			LoggerModule.getLogger().info(String.format("a ClientProtocolException occurred while sending a message: %s", e.getMessage()));
			success = false;
		} catch (IOException e) {
			// SSLException and FileNotFoundException are IOException subtypes and are separated by
			// instanceof; any other I/O error counts as kind 3.
			if (e instanceof SSLException) {
				errorType = 2;
				LoggerModule.getLogger().info(String.format("an SSLException occurred while sending a message: %s", e.getMessage()));
			} else if (e instanceof FileNotFoundException) {
				errorType = 4;
				LoggerModule.getLogger().info(
						String.format("a FileNotFoundException occurred while reading an attachment picture from the device"
								+ " during message submission: %s", e.getMessage()));
			} else {
				errorType = 3;
				LoggerModule.getLogger().info(String.format("an IOException occurred while sending a message: %s", e.getMessage()));
			}
			success = false;
		}

		return success;
	}

	/**
	 * Takes effect only if called before execute, because sendMessage reads the field when it
	 * runs.
	 */
	public final void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

}
