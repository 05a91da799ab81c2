/*
 * Supplies HttpRequestTask with a fixed URL, POST parameters and credentials, and appends the
 * delivered response to a StringBuilder that the caller owns.
 */
package com.pririria.net;

import java.util.List;

final class FormRequestTask extends HttpRequestTask {
  private final StringBuilder output;
  private final String url;
  private final List parameters;
  private final String user;
  private final String key;

  FormRequestTask(StringBuilder sb, String url, List parameters, String
    user, String key)
  {
    this.output = sb;
    this.url = url;
    this.parameters = parameters;
    this.user = user;
    this.key = key;
  }

  @Override
  protected final String getUrl() {
    return this.url;
  }

  @Override
  protected final void onResponse(String response) {
    // When every attempt fails the response is null and StringBuilder appends the text null, so
    // callers check isFailed.
    this.output.append(response);
  }

  @Override
  protected final List getPostParameters() {
    return this.parameters;
  }

  @Override
  protected final int getTimeout() {
    return 15000;
  }

  @Override
  protected final String getApiUser() {
    return this.user;
  }

  @Override
  protected final String getApiKey() {
    return this.key;
  }
}
