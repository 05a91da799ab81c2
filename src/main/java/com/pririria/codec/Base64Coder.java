package com.pririria.codec;

/**
 * Base64 coder.
 */

abstract class Base64Coder {

  /** The output buffer.  */
  public byte[] output;
  /** The position on the output buffer.  */
  public int position;
}
