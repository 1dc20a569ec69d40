/*
 * Holds database tool settings as public mutable fields with defaults, including a default Room
 * version decoded once at class load.
 */
package com.welsalio.sqlite.settings;

public class DatabaseSettings {
  public int pageSize = 500;
  public int port = 8081;
  public boolean openResultsInNewTab;
  public boolean showErrorsInEditor = true;
  public String databaseFolderPath = "";
  public boolean shouldWarnIfAppsNotDetected = true;
  /**
   * Each instance copies the static default, which is already set because the class is initialized
   * before any instance is created.
   */
  public String roomVersion = defaultRoomVersion;
  private static final String defaultRoomVersion;

  static {
    // Decodes the stored default value with a rotating XOR key
    char[] chars = "".toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      // The key repeats every five characters by position; for example, index 7 gives 7 % 5 = 2,
      // so key 5.
      switch (index % 5) {
        case 0:
          key = 2;
          break;
        case 1:
          key = 94;
          break;
        case 2:
          key = 5;
          break;
        case 3:
          key = 14;
          break;
        default:
          key = 127;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    // Interning makes every instance share one canonical string.
    defaultRoomVersion = new String(chars).intern();
  }
}
