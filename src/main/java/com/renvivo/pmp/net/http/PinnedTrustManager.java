/*
 * Accepts a server chain only if it validates against the one pinned certificate. Every check
 * builds a fresh in-memory key store and uses the platform's default trust manager algorithm.
 */
package com.renvivo.pmp.net.http;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class PinnedTrustManager implements X509TrustManager {

    private X509Certificate cert;

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {}

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // validate the server chain with the pinned certificate as the only trust anchor
        try {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            store.setCertificateEntry("pinned", cert);
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(store);
            ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // Validation failures pass through unchanged; key store and factory errors are
            // wrapped, so callers only ever see CertificateException.
            throw e;
        } catch (GeneralSecurityException | IOException e) {
            throw new CertificateException(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // With no pinned certificate there are no accepted issuers, so an empty array is returned
        // rather than null.
        if (cert == null)
            return new X509Certificate[] {};

        return new X509Certificate[]{cert};
    }

    public PinnedTrustManager(X509Certificate cert) {
        this.cert = cert;
    }
}
