/*
 * Builds an in-memory key store from every certificate file in the certs asset folder. It also
 * wraps a platform trust manager created over that store. loadKeyStore runs first, and its result
 * is what the KeyStoreTrustManager constructor expects.
 */
package com.calbevel.ARRISHomeAssure.i;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The app's own trust store: the gateway certificates shipped as assets under certs/.
 */
public class CertificateUtils {

    public static KeyStore loadKeyStore(Context context) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) creates an empty store, which has to happen before any entry is added.
        keyStore.load(null, null);
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        // Each file becomes an entry whose alias is its file name, and a null list yields an empty
        // store. A file that is not an X.509 certificate makes generateCertificate throw out of
        // the method, and try-with-resources closes each stream either way.
        String[] names = context.getAssets().list("certs");
        if (names != null) {
            for (String name : names) {
                try (InputStream in = context.getAssets().open("certs/" + name)) {
                    keyStore.setCertificateEntry(name, factory.generateCertificate(in));
                }
            }
        }
        return keyStore;
    }

    /** Trusts only certificates that chain to the given key store. */
    public static class KeyStoreTrustManager implements X509TrustManager {
        private final X509TrustManager delegate;

        public KeyStoreTrustManager(KeyStore keyStore) throws Exception {
            // The default algorithm's factory, once initialised with the store, hands out trust
            // managers; the loop keeps the last X509TrustManager among them.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                }
            }
            delegate = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // All three checks are forwarded unchanged to the platform manager built over the
            // store.
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }
}
