/*
 * Formats an int in the given radix and pads it on the left with zeros to width characters, or
 * cuts it to its leftmost width characters; for example, 255 in radix 16 with width 4 gives 00ff.
 */
package com.pririria.codec;

/**
 * RadixFormatter.
 */

public final class RadixFormatter {
  /** To pad an int value to radix numeric string of given length.  */
  public static String padToRadix(int value, int radix, int width) {
    String s = (radix == 16 ? Integer.toHexString(value):
      Integer.toString(value, radix));

    int length = s.length();

    if (length <= width) {
      StringBuffer sb = new StringBuffer();
      for (int j = 0; j < width - length; j++) {
        sb.append("0");
      }
      sb.append(s);
      s =  sb.toString();
    } else {
      s = s.substring(0, width);
    }

    return s;
  }
}
