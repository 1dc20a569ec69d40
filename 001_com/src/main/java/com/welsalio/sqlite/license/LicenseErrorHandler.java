/*
 * Implements the license checker for a state in which the license counts as invalid: status
 * queries answer INVALID for any project. The message table is built once in the static
 * initializer and read at fixed indexes by reportError, clearLicense and throwError. reportError
 * reduces a failure to its root cause, logs it and shows it to the user through
 * LicensingNotifications. markInvalid sets the cached status and clearLicense resets it.
 */
package com.welsalio.sqlite.license;

import com.google.common.base.Strings;
import com.welsalio.sqlite.util.ApplicationProperties;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.ExceptionUtil;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Always reports the license as invalid and shows license errors to the user.
 */
class LicenseErrorHandler extends LicenseCheckerBase {
  @NotNull
  private final LicensePlaceholder helper = new LicensePlaceholder();
  @Nullable
  private LicenseStatus status;
  /**
   * Every lookup uses a fixed index, so the order of the encoded entries must stay in step with
   * those indexes.
   */
  private static final String[] messages;

  static {
    String[] encoded = {
        "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", ""
    };
    String[] decoded = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      // strings are stored XOR-encoded with a five-value key
      char[] chars = encoded[i].toCharArray();
      // The key value depends on the character's position modulo 5; for example, position 7 gives
      // 7 % 5 = 2 and so the third value.
      for (int j = 0; j < chars.length; j++) {
        int key;
        switch (j % 5) {
          case 0:
            key = 115;
            break;
          case 1:
            key = 44;
            break;
          case 2:
            key = 44;
            break;
          case 3:
            key = 5;
            break;
          default:
            key = 36;
            break;
        }
        chars[j] = (char) (chars[j] ^ key);
      }
      decoded[i] = new String(chars).intern();
    }
    messages = decoded;
  }

  @Override
  @NotNull
  LicenseStatus queryLicenseStatus(@Nullable Project project) {
    return LicenseStatus.INVALID;
  }

  /**
   * Null arguments are rejected through throwError before the status field is touched, so a failed
   * call leaves the previous status as it was.
   */
  void markInvalid(@NotNull String message, @NotNull Project project) throws IOException {
    if (message == null) {
      throwError(1);
    }
    if (project == null) {
      throwError(2);
    }
    status = LicenseStatus.INVALID;
  }

  @Override
  void deleteLicenseFile() throws IOException {
  }

  void reportError(@NotNull Throwable throwable, @Nullable Project project) {
    if (throwable == null) {
      throwError(7);
    }
    // If exceptions are wrapped, the message and stack come from the innermost one.
    Throwable rootCause = ExceptionUtil.getRootCause(throwable);
    String message = rootCause.getMessage();
    // A null or empty message falls back to a table entry, so the notification is never blank.
    if (Strings.isNullOrEmpty(message)) {
      message = messages[0];
    } else if (!message.endsWith("")) {
      message = message + "";
    }
    // Logs at info level with the cause attached, then shows the message in the given project,
    // which may be null.
    getLogger().info(String.format(messages[1], messages[2]), rootCause);
    LicensingNotifications.showError(message, project);
  }

  @NotNull
  private static Logger getLogger() {
    return Logger.getInstance(LicenseErrorHandler.class);
  }

  @Override
  void clearLicense() {
    // Removes two stored application properties and forgets the cached status.
    ApplicationProperties.remove(messages[17]);
    ApplicationProperties.remove(messages[16]);
    status = null;
  }

  /**
   * Picks table entries by code and always throws. Codes 1, 2 and 7 give an
   * IllegalArgumentException built from a three-argument format. Every other code gives an
   * IllegalStateException built from a two-argument format. For example, code 2 uses entry 6 as
   * the format and entries 5, 8 and 4 as its arguments.
   */
  private static void throwError(int code) {
    String format;
    switch (code) {
      case 1:
      case 2:
      case 7:
        format = messages[6];
        break;
      default:
        format = messages[12];
        break;
    }
    Object[] args;
    switch (code) {
      case 1:
      case 2:
      case 7:
        args = new Object[3];
        break;
      default:
        args = new Object[2];
        break;
    }
    switch (code) {
      case 1:
        args[0] = messages[15];
        break;
      case 2:
        args[0] = messages[5];
        break;
      case 7:
        args[0] = messages[14];
        break;
      default:
        args[0] = messages[10];
        break;
    }
    switch (code) {
      case 1:
      case 2:
      case 7:
        args[1] = messages[8];
        break;
      case 3:
      case 4:
      case 5:
        args[1] = messages[7];
        break;
      case 6:
        args[1] = messages[13];
        break;
      case 8:
        args[1] = messages[3];
        break;
      default:
        args[1] = messages[11];
        break;
    }
    switch (code) {
      case 1:
      case 2:
        args[2] = messages[4];
        break;
      case 7:
        args[2] = messages[9];
        break;
      default:
        break;
    }
    String text = String.format(format, args);
    switch (code) {
      case 1:
      case 2:
      case 7:
        throw new IllegalArgumentException(text);
      default:
        throw new IllegalStateException(text);
    }
  }
}
