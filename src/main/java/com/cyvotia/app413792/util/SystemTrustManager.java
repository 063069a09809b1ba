/*
 * Validates client and server certificate chains by delegating to the platform's default X509
 * trust manager, which is looked up again on every check. Any failure to set that manager up
 * surfaces as a CertificateException, so the TLS handshake fails instead of going ahead unchecked.
 * TlsSocketFactory installs this manager in its SSLContext.
 */
package com.cyvotia.app413792.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager {
    private TlsSocketFactory socketFactory;

    SystemTrustManager(TlsSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(cert, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(cert, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() { return null; }

    // Looks up the platform's default X509 trust manager to validate certificate chains
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            // The first X509 manager the factory offers is used.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached when the factory offers no X509 manager at all.
        throw new CertificateException("No default X509TrustManager available");
    }
}
