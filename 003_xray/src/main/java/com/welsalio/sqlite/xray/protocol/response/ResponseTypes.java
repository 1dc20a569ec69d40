/*
 * Assigns byte codes 0 to 6 to response kinds, with 0 standing for none. The names array lists the
 * labels in code order.
 */
package com.welsalio.sqlite.xray.protocol.response;

@SuppressWarnings("unused")
public final class ResponseTypes {
  private ResponseTypes() { }
  public static final byte NONE = 0;
  public static final byte SuccessResponse = 1;
  public static final byte GetTablesResponse = 2;
  public static final byte GetColumnsResponse = 3;
  public static final byte ExecuteQueryResponse = 4;
  public static final byte ExecuteUpdateResponse = 5;
  public static final byte GetDatabasesResponse = 6;

  public static final String names[] = { "NONE", "SuccessResponse", "GetTablesResponse", "GetColumnsResponse", "ExecuteQueryResponse", "ExecuteUpdateResponse", "GetDatabasesResponse", };

  /**
   * Looks the label up by index, so e must lie in 0 to 6; for example, name(2) returns
   * "GetTablesResponse".
   */
  public static String name(int e) { return names[e]; }
}
