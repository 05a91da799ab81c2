/*
 * X509 trust manager whose client and server checks return without throwing for any chain and auth
 * type, and which returns null for accepted issuers.
 */
package com.pririria.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A TrustManager that trusts all servers.
 */
final class AcceptAllTrustManager implements X509TrustManager {
  @Override
  public final void checkClientTrusted(X509Certificate[] chain, String
    authType){}

  @Override
  public final void checkServerTrusted(X509Certificate[] chain, String
      authType){}

  @Override
  public final X509Certificate[] getAcceptedIssuers() {
    return null;
  }
}
