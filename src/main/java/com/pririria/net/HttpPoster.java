/*
 * Posts form parameters on the calling thread by running a FormRequestTask that writes into a
 * local builder, then returns the collected text or null.
 */
package com.pririria.net;

import java.util.List;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HttpPoster.
 */

public final class HttpPoster {
  /** Used to handle authenticated connection.   */
  private static HttpRequestInterceptor authInterceptor;
  /** The HttpClient instance.  */
  private static DefaultHttpClient httpClient = null;

  static {
    authInterceptor = new PreemptiveAuthInterceptor();
  }

  /**
   * Makes a post request with parameters; returns null when every attempt failed.
   */
  public static String post(String url, List params) {
    StringBuilder strBld = new StringBuilder();
    FormRequestTask task = new FormRequestTask(strBld, url, params, "apiuser",
      "apikey");
    task.run();
    // isFailed reflects only the last attempt, which is also the first success, since run stops
    // there.
    return task.isFailed() ? null : strBld.toString();
  }
}
