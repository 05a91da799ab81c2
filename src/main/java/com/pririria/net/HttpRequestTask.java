/*
 * Runs a form POST with up to four attempts. Each attempt opens a connection to getUrl, adds a
 * Basic Authorization header from getApiUser and getApiKey, writes the URL-encoded NameValuePair
 * list as the body, and reads the whole body when the status is 200. Subclasses supply the URL,
 * parameters, timeout and credentials, and onResponse is called once at the end with the body or
 * null. The connection, statusCode and failed fields are reset for each attempt, so they describe
 * the latest one.
 */
package com.pririria.net;

import com.pririria.codec.Base64Encoder;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;

/**
 * Unified HTTP/HTTPS request task.
 */

public abstract class HttpRequestTask implements Runnable {
  /** The tag for logger.  */
  private static String TAG = "HxHttpRequest";

  /** Attempt setting; run() does not consult it and makes up to four attempts.  */
  private int maxAttempts = 1;
  /** To know failure has happened or not.   */
  private boolean failed = false;

  /** To URL should be fined by derived class. */
  protected abstract String getUrl();

  /** Derived class handles response data.  */
  protected abstract void onResponse(String response);

  /** Derived class provides POST parameters.  */
  protected abstract List getPostParameters();

  /**
   * Derived class should provice the timeout base on request type.
   */
  protected abstract int getTimeout();

  /**
   * Tests if request was failed or not.
   */
  public final boolean isFailed() {
    return this.failed;
  }

  /**
   * Stores the HTTP connection and according result code.
   */
  private HttpURLConnection connection = null;
  /**
   * -999 means no response code was read in this attempt; an exception sets -1.
   */
  private int statusCode = -999;

  /**
   * Derived class needs to define api user name.
   */
  protected String getApiUser() {
    // If either credential method returns null, run sends no Authorization header.
    return "apiuser";
  }

  /**
   * Derived class needs to define api key for authentication.
   */
  protected String getApiKey() {
    return "apikey";
  }

  /**
   * Runs the working.
   */
  @Override
  public void run() {
    int attempts = 0;
    String response = null;

    // Up to four attempts; stops at the first HTTP 200 response.
    while (attempts++ <= 3) {
      statusCode = -999;
      failed = false;
      String urlStr = this.getUrl();
      // Both branches open the connection the same way; the https branch only adds a cast, and a
      // failed cast ends the attempt in the catch below.
      boolean httpsUtilized = urlStr.startsWith("https://");

      try {
        if (httpsUtilized) {
          URL url = new URL(urlStr);
          this.connection = (HttpsURLConnection)url.openConnection();
        } else {
          URL url = new URL(urlStr);
          this.connection = (HttpURLConnection)url.openConnection();
        }

        // The same value bounds connecting and reading separately.
        this.connection.setConnectTimeout(this.getTimeout());
        this.connection.setReadTimeout(this.getTimeout());
        this.connection.setDoInput(true);
        this.connection.setDoOutput(true);
        this.connection.setRequestMethod("POST");
        this.connection.setUseCaches(false);

        if (this.getApiUser()!=null && this.getApiKey() != null) {
          String auth = new StringBuilder(this.getApiUser()).append(":")
            .append(this.getApiKey()).toString();
          // Example: user u and key k give u:k, which encodes as dTpr; trim drops surrounding
          // whitespace, such as a line separator the encoder may append.
          auth = Base64Encoder.encode(auth.getBytes()).trim();
          this.connection.setRequestProperty("Authorization", "Basic "
            + auth);
        }

        this.connection.setRequestProperty("Connection", "keep-alive");
        this.connection.setRequestProperty("Charset", "UTF-8");
        this.connection.setRequestProperty("Content-Type",
          "application/x-www-form-urlencoded");

        List postParams = this.getPostParameters();

        // With null parameters the body stays empty but is still written.
        StringBuilder sb = new StringBuilder();
        if (postParams != null) {
          Log.d(TAG, new StringBuilder(urlStr).append(" PostParameters:")
            .append(postParams.size()).toString());
          Iterator it = postParams.iterator();
          while (it.hasNext()) {
            NameValuePair item = (NameValuePair)it.next();
            sb.append(item.getName()).append("=")
              .append(URLEncoder.encode(item.getValue(), "UTF-8"))
              .append("&");
          }

          // Removes the final separator; for example, pairs (a, 1) and (b, x y) give a=1&b=x+y.
          // Only the values are URL-encoded.
          int bi = sb.lastIndexOf("&");
          if (bi != -1) { sb.deleteCharAt(bi); }
        }

        DataOutputStream dos = new DataOutputStream(this.connection
          .getOutputStream());
        dos.write(sb.toString().getBytes("UTF-8"));
        dos.flush();
        dos.close();

        // Only 200 counts as success; any other code, including 204, marks the attempt failed and
        // leads to a retry.
        statusCode = connection.getResponseCode();
        StringBuilder responseSb = new StringBuilder();
        if (this.connection.getResponseCode() == HttpURLConnection
          .HTTP_OK) {
          InputStream is = this.connection.getInputStream();
          InputStreamReader reader = new InputStreamReader(is, "UTF-8");
          // Reads one decoded character at a time until the reader reports the end of the stream.
          do {
            int ch = reader.read();
            if (ch == -1) { break; }
            responseSb.append((char)ch);
          } while (true);

          is.close();
          response = responseSb.toString();
          Log.d(TAG, new StringBuilder(urlStr).append("Response:")
            .append(response.length()).toString());
          failed = false;
        } else {
          failed = true;
          Log.e(TAG, new StringBuilder(urlStr).append("StatusCode:")
            .append(statusCode).toString());
        }
      } catch (Exception e) {
        statusCode = -1; // control logic failed
        failed = true;
        Log.e(TAG, new StringBuilder(urlStr).append(":")
          .append(e.toString()).toString());
      } finally {
        // Disconnecting and clearing the field after every attempt makes the next attempt open a
        // fresh connection.
        if (this.connection != null) {
          synchronized (this.connection) {
            if (this.connection != null) {
              this.connection.disconnect();
              this.connection = null;
            }
          }
        }
      }

      // A failed attempt retries at once, with no delay.
      if (!failed) { break; }
    }

    this.onResponse(response);
  }
}
