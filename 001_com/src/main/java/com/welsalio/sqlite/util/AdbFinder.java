/*
 * Locates the Android Debug Bridge for a project by handing the SDK's adb file to the IDE's adb
 * service and waiting at most one second for the bridge it returns. Any failure yields null, so
 * callers must handle a missing bridge.
 */
package com.welsalio.sqlite.util;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.tools.idea.adb.AdbService;
import com.google.common.util.concurrent.ListenableFuture;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.jetbrains.android.sdk.AndroidSdkUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdbFinder {
  /** Messages, kept encoded in the class file. */
  private static final String[] MESSAGES = {
    decode(""), decode(""), decode(""), decode(""), decode("")
  };

  private AdbFinder() {
  }

  /**
   * Each character is XORed with a mask chosen by its index modulo 5, and the resulting string is
   * interned.
   */
  private static String decode(final String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 5) {
        case 0:
          mask = 99;
          break;
        case 1:
          mask = 50;
          break;
        case 2:
          mask = 66;
          break;
        case 3:
          mask = 80;
          break;
        default:
          mask = 17;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();
  }

  @Nullable
  public static AndroidDebugBridge findDebugBridge(@NotNull final Project project) {
    File adb = AndroidSdkUtils.getAdb(project);
    if (adb == null) {
      return null;
    }

    ListenableFuture<AndroidDebugBridge> bridge = AdbService.getInstance()
        .getDebugBridge(adb);
    // A timeout or a failed future lands in the general catch and is logged as a warning.
    try {
      return bridge.get(1L, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      // Catching InterruptedException clears the thread's interrupt flag, so this restores it for
      // the caller's thread to see.
      Thread.currentThread().interrupt();
      return null;
    } catch (Exception e) {
      Logger.getInstance(AdbFinder.class)
          .warn(MESSAGES[4], e);

      return null;
    }
  }
}
