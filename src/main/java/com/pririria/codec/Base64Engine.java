/*
 * Turns each group of three input bytes into four characters of the standard alphabet. The
 * characters are written as bytes into the inherited output from position, which moves forward. A
 * short last group gives two or three characters, plus '=' when padding is on. output needs room
 * for four bytes per group started, plus one or two per line. process always returns true.
 */
package com.pririria.codec;

/**
 * Base64 engine that Base64Encoder drives: it writes the encoding of the input into output from
 * position, with a line separator after every 76 characters and after the last line.
 */

class Base64Engine extends Base64Coder {

  private static final char[] ALPHABET =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

  /** Pad the last group with '=' to 4 characters. */
  public boolean padding = true;
  /** Break the output into lines of 76 characters. */
  public boolean lineBreaks = true;
  /** Use CRLF instead of LF as line separator. */
  public boolean crlf = false;

  /**
   * To encode len bytes of input.
   */
  public boolean process(byte[] input, int len) {
    int groups = 0;
    for (int i = 0; i < len; i += 3) {
      int rest = len - i;
      // One byte 0x4D gives bits 0x4D0000: index 19 is 'T' and index 16 is 'Q', then "==" when
      // padding is on.
      int bits = (input[i] & 0xff) << 16;
      if (rest > 1) bits |= (input[i + 1] & 0xff) << 8;
      if (rest > 2) bits |= input[i + 2] & 0xff;
      put(ALPHABET[(bits >> 18) & 63]);
      put(ALPHABET[(bits >> 12) & 63]);
      if (rest > 1) put(ALPHABET[(bits >> 6) & 63]); else if (padding) put('=');
      if (rest > 2) put(ALPHABET[bits & 63]); else if (padding) put('=');
      // A line ends after every 19th group and after the last group. 60 bytes make 20 groups, so
      // one separator follows the first 76 characters and one follows the last 4. An empty input
      // writes nothing.
      if (lineBreaks && (++groups == 19 || rest <= 3)) { // 19 groups of 4 make 76 characters
        groups = 0;
        if (crlf) put('\r');
        put('\n');
      }
    }
    return true;
  }

  private void put(char c) {
    output[position++] = (byte) c;
  }
}
