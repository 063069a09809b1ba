/*
 * Apache HttpClient socket factory whose sockets all come from its own TLS SSLContext, set up with
 * SystemTrustManager, so certificate checks go to the platform's default trust store.
 */
package com.cyvotia.app413792.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {
    private SSLContext sslContext = null;

    public TlsSocketFactory(KeyStore truststore) throws UnrecoverableKeyException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        // The parent constructor requires the truststore, but both createSocket overrides below
        // use sslContext instead of the parent's sockets.
        super(truststore);

        TrustManager tm = new SystemTrustManager(this);
        sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom makes the
        // context use its default source.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing connected socket; autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
