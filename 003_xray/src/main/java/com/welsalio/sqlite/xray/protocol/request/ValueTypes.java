/*
 * Codes value kinds: 1 text, 2 binary, 3 null, and 0 for none. name(e) returns the label at index
 * e, which is valid only for 0 to 3.
 */
package com.welsalio.sqlite.xray.protocol.request;

@SuppressWarnings("unused")
public final class ValueTypes {
  private ValueTypes() { }
  public static final byte NONE = 0;
  public static final byte TextValue = 1;
  public static final byte BinaryValue = 2;
  public static final byte NullValue = 3;

  public static final String names[] = { "NONE", "TextValue", "BinaryValue", "NullValue", };

  public static String name(int e) { return names[e]; }
}
