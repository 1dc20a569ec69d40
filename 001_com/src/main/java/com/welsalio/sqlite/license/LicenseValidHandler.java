/*
 * Implements the license checker for a state in which the license counts as valid: status queries
 * answer VALID for any project. Clearing is passed on to both the checker and the reporter looked
 * up through the LicenseChecks field, and deleting the license file does nothing.
 */
package com.welsalio.sqlite.license;

import com.intellij.openapi.project.Project;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Always reports the license as valid.
 */
class LicenseValidHandler extends LicenseCheckerBase {
  /**
   * clearLicense passes this field to both of its lookups.
   */
  LicenseChecks checks;
  private static final String[] messages;

  static {
    String[] encoded = {"", "", "", ""};
    String[] decoded = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      // strings are stored XOR-encoded with a five-value key
      char[] chars = encoded[i].toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int key;
        switch (j % 5) {
          case 0:
            key = 124;
            break;
          case 1:
            key = 116;
            break;
          case 2:
            key = 75;
            break;
          case 3:
            key = 6;
            break;
          default:
            key = 31;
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
    return LicenseStatus.VALID;
  }

  @Override
  void clearLicense() {
    // The checker is cleared first and the reporter second.
    LicenseChecks.getChecker(checks).clearLicense();
    LicenseChecks.getReporter(checks).clearLicense();
  }

  @Override
  void deleteLicenseFile() throws IOException {
  }

  /**
   * Always throws an IllegalStateException. The format and the first argument are fixed, while
   * code 1 selects entry 0 as the second argument and every other code selects entry 1.
   */
  private static void throwError(int code) {
    String format = messages[2];
    Object[] args = new Object[2];
    args[0] = messages[3];
    switch (code) {
      case 1:
        args[1] = messages[0];
        break;
      default:
        args[1] = messages[1];
        break;
    }
    String text = String.format(format, args);
    throw new IllegalStateException(text);
  }
}
