/*
 * Helpers for TLS setup: one builds a TLS socket factory trusting the platform's default
 * certificate store, another finds that store's X509 trust manager, and a nested verifier checks
 * host names with the platform default. Failures in either factory method are swallowed and
 * surface as a null result.
 */
package com.prinodor.tushu.network.factory;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLSocketFactoryUtils {
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            // Passing null key managers means no client certificate is offered; trust decisions
            // come from the default trust manager found below.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{createDefaultTrustManager()}, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
        }
        // Null when getting or initialising the context threw, so callers must check before use.
        return sslSocketFactory;
    }

    /**
     * Returns the platform's default X509 trust manager, or null if none is found or if setup
     * throws.
     */
    public static X509TrustManager createDefaultTrustManager() {
        X509TrustManager x509TrustManager = null;
        try {

            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            // Takes the first X509 manager found; when none exists the method returns null.
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    x509TrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return x509TrustManager;
    }

    /**
     * Leaves each host-name decision to the platform default, looked up again on every call.
     */
    public static class DefaultHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
