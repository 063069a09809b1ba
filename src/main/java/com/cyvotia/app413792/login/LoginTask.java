/*
 * Sends a username and password to a login URL as a form-encoded HTTP POST on a background thread,
 * then reports the outcome on the UI thread. submitCredentials does the request and reads an
 * "authenticated" boolean from the JSON response. On every failure path it sets errorCode before
 * returning false. onPostExecute passes either success or that code to the Listener. Any
 * setHttpClient call must happen before execute, because the background request uses whatever
 * client is set at that point.
 */
package com.cyvotia.app413792.login;

import android.os.AsyncTask;

import com.cyvotia.app413792.Listener;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.util.NetworkUtils;
import com.cyvotia.app413792.util.StreamJsonReader;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/** Asynchronous login task. */
public final class LoginTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Default client, used unless setHttpClient replaces it before the task runs.
     */
    private HttpClient httpClient = new DefaultHttpClient();

    private final Listener callback;
    private final String password;
    private final String username;
    private final String url;

    // 1: invalid credentials, 2: server error, 3: secure connection error, 4: network error.
    private int errorCode;

    /**
     * Authentication entry point.
     *
     * @param url Authentication server address
     * @param callback Callback listener for authentication status notifications
     */
    public LoginTask(final String url, final String username, final String password, final Listener callback) {
        // All three strings must be non-blank after trimming, or this throws. The callback may be
        // null.
        if ((url == null) || (url.trim().length() == 0) || (username == null) || (username.trim().length() == 0) || (password == null)
                || (password.trim().length() == 0)) {
            throw new InvalidParameterException();
        }
        this.url = url;
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    // AsyncTask
    @Override
    protected final Boolean doInBackground(final Void... params) {
        // Runs off the UI thread; no views are touched here.
        return submitCredentials();
    }

    // AsyncTask
    @Override
    protected final void onPostExecute(final Boolean result) {
        // Runs on the UI thread. With a null callback, the result is dropped.
        if (this.callback != null) {
            // Never null, because submitCredentials always returns a boxed value.
            if (result) {
                this.callback.onSuccess();
            } else {
                this.callback.onFailure(this.errorCode);
            }
        }
    }

    /**
     * Sends the credentials over to the authentication server and return the result,
     * which should be a JSON object with boolean field named "authenticated", whose
     * value is either {@code true} or {@code false}.
     */
    private Boolean submitCredentials() {
        // Starts false, so any path that exits without reading the response reports failure.
        Boolean isAuthenticated = false;
        try {
            // Configure the HTTP post variables.
            List<NameValuePair> postVars = new ArrayList<NameValuePair>(2);
            postVars.add(new BasicNameValuePair("username", username));
            postVars.add(new BasicNameValuePair("password", password));

            // Instantiate the HTTP POST request.
            HttpPost postReq = new HttpPost(this.url);
            // The form body holds two fields, username and password. If UrlEncodedFormEntity
            // throws UnsupportedEncodingException, the outer IOException catch records it as code
            // 4.
            postReq.setEntity(new UrlEncodedFormEntity(postVars));

            // Execute the request.
            LoggerModule.getLogger().info(String.format("started submitting login credentials through HTTP POST (URL=%s)", this.url));
            HttpResponse response = this.httpClient.execute(postReq);

            // We got a success HTTP response, let's read the response object.
            int code = response.getStatusLine().getStatusCode();
            // Only a status that NetworkUtils.isSuccessful accepts leads to reading the body.
            if (NetworkUtils.isSuccessful(code)) {
                LoggerModule.getLogger().info(String.format("login credentials were successfully delivered (StatusCode=%s)", code));
                try {
                    // For example, a body of {"authenticated":false} yields false and code 1.
                    // onFailure(1) then clears the password field and shows the
                    // invalid-credentials message.
                    isAuthenticated = StreamJsonReader.readJson(response.getEntity().getContent()).getBoolean("authenticated");
                    if (isAuthenticated) {
                        LoggerModule.getLogger().info("login succeeded");
                    } else {
                        this.errorCode = 1;
                        LoggerModule.getLogger().info("login failed due to invalid credentials");
                    }
                } catch (IOException ex) {
                    // The body stream could not be read, which counts as a server error.
                    this.errorCode = 2;
                    LoggerModule.getLogger().info("login failed because the server response content could not be represented as a stream of data");
                } catch (Exception ex) {
                    // Any other failure, such as malformed JSON or a missing "authenticated" key,
                    // also gives code 2.
                    this.errorCode = 2;
                    LoggerModule.getLogger().info("login failed because the server response is not in the correct JSON format");
                }
                // We got a non-success HTTP response.
            } else {
                // The request was delivered, but the status was rejected.
                this.errorCode = 2;
                LoggerModule.getLogger().info(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)",
                    code));
            }
        } catch (ClientProtocolException ex) {
            // Must come before the IOException catch, because ClientProtocolException is a
            // subclass of IOException.
            this.errorCode = 4;
            LoggerModule.getLogger().info(String.format("a ClientProtocolException occurred while sending login credentials: %s", ex.getMessage()));
        } catch (IOException ex) {
            // SSL issue?
            if (ex instanceof SSLException) {
                // SSLException is itself an IOException, so it is told apart here and reported as
                // code 3.
                this.errorCode = 3;
                LoggerModule.getLogger().info(String.format("an SSLException occurred while sending login credentials: %s", ex.getMessage()));

                // Network issue?
            } else {
                // Every other I/O failure, such as an unreachable host or timeout, is treated as a
                // network error.
                this.errorCode = 4;
                LoggerModule.getLogger().info(String.format("an IOException occurred while sending login credentials: %s", ex.getMessage()));
            }
        }
        // True only when the server's JSON said authenticated was true.
        return isAuthenticated;
    }

    /**
     * Replaces the client used by doInBackground, so it has no effect once the task has started.
     */
    public final void setHttpClient(final HttpClient client) {
        this.httpClient = client;
    }
}
