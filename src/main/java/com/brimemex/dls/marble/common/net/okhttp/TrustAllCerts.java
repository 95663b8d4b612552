/*
 * Accepts every certificate chain: both check methods return without throwing, whatever chain or
 * auth type they get, and the accepted-issuers list is empty rather than null.
 */
package com.brimemex.dls.marble.common.net.okhttp;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 信任所有证书，仅在非线上环境使用（见 OkHttpClientManager.canTrustAll）
 */
public class TrustAllCerts implements X509TrustManager {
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
