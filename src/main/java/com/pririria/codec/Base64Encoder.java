/*
 * Encodes bytes to Base64 text: the exact output size is worked out from the engine's padding,
 * line-break and crlf flags, the engine's output buffer is allocated to that size, and process
 * fills it before it becomes a string.
 */
package com.pririria.codec;

import java.io.UnsupportedEncodingException;

/**
 * Base64 encoder.
 */

public class Base64Encoder {
  private Base64Encoder(){
  }

  /**
   * To do the encoding.
   */
  public static String encode(byte[] bytes) {
    try {
      int len = bytes.length;
      Base64Engine coder = new Base64Engine(); // Instance of the Base64 encoder
      int outputLength = len / 3 * 4;
      if (coder.padding) { // Output is always n * 4 long
        if (len % 3 > 0) { // n * 3 + 1 or n * 3 + 2 short
          outputLength += 4; // add 4
        }
      } else {
        switch (len % 3) { // Else N * 4 + 2 or N * 4 + 3 short
          case 1: outputLength += 2; break; // n * 3 + 1 short, add 2
          case 2: outputLength += 3; break; // n * 3 + 2 short, add 3
        }
      }
      if (coder.lineBreaks && len > 0) { // Add extra for line seps.
        // Adds one separator for each started block of 57 input bytes, which is 76 output
        // characters; for example, 10 bytes with padding and crlf give 16 + 2 = 18.
        outputLength += (((len - 1) / 57) + 1) * (coder.crlf ? 2 : 1);
      }

      coder.output = new byte[outputLength];
      coder.process(bytes, len);
      assert coder.position == outputLength;
      return new String(coder.output, "US-ASCII");
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
  }
}
