/*
 * Static network helpers. They tell whether the device has a connected network, whether airplane
 * mode is on and whether an HTTP status means success. They also build an Apache HttpClient whose
 * https scheme uses TlsSocketFactory over a fresh key store. Any failure while building the client
 * is reported through ErrorReporter and answered with a default client, so callers always get a
 * client back.
 */
package com.cyvotia.app413792.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.cyvotia.app413792.error.ErrorReporter;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public final class NetworkUtils {

    /**
     * True when the platform reports an active network that is connected.
     */
    public static final boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no connectivity service, the device counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which also gives
        // false.
        return info != null && info.isConnected();
    }

    public static final boolean isAirplaneModeOn(Context context) {
        // A missing setting reads as 0, so airplane mode counts as off; any non-zero value means
        // on.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * True for a 2xx HTTP status.
     */
    public static final boolean isSuccessful(int statusCode) {
        // For example, 204 gives true, while 199 and 304 give false.
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * A client whose https sockets come from TlsSocketFactory; a plain client if that cannot be
     * built.
     */
    public static final HttpClient createHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream leaves an empty key store, and TlsSocketFactory is built
            // from that store.
            trustStore.load(null, null);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            // Requests use HTTP/1.1, with UTF-8 as the default content charset.
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", new TlsSocketFactory(trustStore), 443));

            // The thread-safe connection manager lets one client serve several threads at once,
            // all sharing the same params and scheme registry.
            return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        } catch (Exception e) {
            ErrorReporter.report(e);
            // This fallback uses the library's default settings and schemes, without
            // TlsSocketFactory.
            return new DefaultHttpClient();
        }
    }
}
