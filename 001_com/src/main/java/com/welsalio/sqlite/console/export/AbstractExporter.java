/*
 * Base for exporters that write a query result to a file. Subclasses supply the writing, the
 * extension and the flags. The base wraps the write so that any exception is logged and shown to
 * the user as an error notification instead of being thrown. Message texts come from a static
 * table that is built once at class load by passing each entry through decode. exportToFile and
 * notifySuccess format the file path into entries of that table.
 */
package com.welsalio.sqlite.console.export;

import com.google.common.base.Strings;
import com.welsalio.sqlite.service.Notifications;
import com.welsalio.sqlite.sql.QueryResult;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;

import org.jetbrains.annotations.NotNull;

abstract class AbstractExporter {

  private static final String[] strings;

  static {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    // The table is sized for the 17 entries; the code below uses indexes 0 to 3.
    strings = new String[17];
    for (int index = 0; index < encoded.length; index++) {
      strings[index] = decode(encoded[index]);
    }
  }

  // XORs each character with a five-character repeating key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 49;
          break;
        case 1:
          key = 124;
          break;
        case 2:
          key = 8;
          break;
        case 3:
          key = 7;
          break;
        default:
          key = 117;
          break;
      }
      // The key is picked by the position mod 5, so index 7 gives 7 % 5 = 2 and key 8.
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  @NotNull
  private final Project project;

  AbstractExporter(@NotNull Project project) {
    this.project = project;
  }

  abstract boolean isAppendable();

  @NotNull
  abstract String getExtension();

  abstract void writeTo(
      @NotNull QueryResult result,
      @NotNull File file,
      boolean includeColumnName,
      boolean useHeaders)
      throws Exception;

  abstract boolean isEnabled();

  // Does nothing by default; subclasses may override.
  void validateResult(
      @NotNull final QueryResult result, final boolean includeColumnName, final boolean useHeaders) {
  }

  void exportToFile(
      @NotNull final QueryResult result,
      @NotNull final File file,
      final boolean includeColumnName,
      final boolean useHeaders) {
    try {
      // Any exception from the subclass write is caught here, so callers never see a failure, only
      // the notification.
      writeTo(result, file, includeColumnName, useHeaders);
    } catch (Exception e) {
      String text = String.format(strings[2], file.getPath());

      getLogger().info(text, e);

      String err = e.getMessage();
      // The exception message goes on a new line only when it exists, so a null or empty message
      // leaves just the path text.
      if (!Strings.isNullOrEmpty(err)) {
        text = text + "\n" + err;
      }

      Notifications.getInstance(project).showError(strings[3], text);
    }
  }

  void notifySuccess(@NotNull final File file) {
    String text = String.format(strings[1], file.getPath());

    Notifications.getInstance(project).showInformation(strings[0], text, file);
  }

  @NotNull
  Project getProject() {
    return project;
  }

  @NotNull
  private static Logger getLogger() {
    return Logger.getInstance(AbstractExporter.class);
  }
}
