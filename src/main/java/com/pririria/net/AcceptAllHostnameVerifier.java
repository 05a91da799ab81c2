/*
 * Hostname check that prints the requested host next to the session's peer host on standard
 * output, then accepts every pair.
 */
package com.pririria.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * A HostnameVerifier to match any host name.
 */

final class AcceptAllHostnameVerifier implements HostnameVerifier {
  @Override
  public final boolean verify(String hostname, SSLSession session) {
    System.out.println(new StringBuilder("Warning: URL Host: ")
      .append(hostname).append(" vs. ").append(session.getPeerHost())
      .toString());
    return true;
  }
}
