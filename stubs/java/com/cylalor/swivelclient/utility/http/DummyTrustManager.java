/*
 * Stand-in for the core server client library, which cannot be had here: a trust manager that
 * accepts every certificate, for cores with self-signed certificates.
 */
package com.cylalor.swivelclient.utility.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class DummyTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
