/*
 * Hands the URL rewriter and socket factory straight to HurlStack, which uses that factory for its
 * HTTPS connections.
 */
package com.calbevel.ARRISHomeAssure.l;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.SSLSocketFactory;

/**
 * Volley's URL connection stack, with HTTPS connections trusting the app's own key store.
 */
public class SslHttpStack extends HurlStack {

    public SslHttpStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        super(urlRewriter, sslSocketFactory);
    }
}
