/*
 * Checked exception whose message is decoded once at class load, using its own five-value XOR key
 * cycle (18, 126, 51, 111, 53), and shared by every instance.
 */
package com.welsalio.sqlite.common;

class LookupException extends Exception {

  private static final String message = decode("");

  // Reverses the XOR cipher applied to the message constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int pos = 0; pos < chars.length; pos++) {
      int key;
      switch (pos % 5) {
        case 0:
          key = 18;
          break;
        case 1:
          key = 126;
          break;
        case 2:
          key = 51;
          break;
        case 3:
          key = 111;
          break;
        default:
          key = 53;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * The only constructor takes no arguments, so every instance carries the same message.
   */
  LookupException() {
    super(message);
  }
}
