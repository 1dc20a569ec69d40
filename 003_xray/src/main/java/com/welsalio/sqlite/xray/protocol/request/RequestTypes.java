/*
 * Assigns byte codes 0 to 7 to request kinds, with 0 standing for none, and maps a code back to
 * its label through names, whose order matches the codes.
 */
package com.welsalio.sqlite.xray.protocol.request;

@SuppressWarnings("unused")
public final class RequestTypes {
  private RequestTypes() { }
  public static final byte NONE = 0;
  public static final byte FindDatabaseRequest = 1;
  public static final byte GetTablesRequest = 2;
  public static final byte GetColumnsRequest = 3;
  public static final byte ExecuteQueryRequest = 4;
  public static final byte ExecuteInsertRequest = 5;
  public static final byte ExecuteUpdateOrDeleteRequest = 6;
  public static final byte GetDatabasesRequest = 7;

  public static final String names[] = { "NONE", "FindDatabaseRequest", "GetTablesRequest", "GetColumnsRequest", "ExecuteQueryRequest", "ExecuteInsertRequest", "ExecuteUpdateOrDeleteRequest", "GetDatabasesRequest", };

  /**
   * Indexes names directly, so e must lie in 0 to 7; for example, name(4) returns
   * "ExecuteQueryRequest".
   */
  public static String name(int e) { return names[e]; }
}
