/*
 * Serves a fixed table of strings and a minimum version, and answers whether a version or a
 * group/artifact pair qualifies. A static initializer fills a fourteen-slot string table and then
 * parses the minimum version once, when the class loads. Every public method only reads that
 * shared state. Version checks go through GradleVersion comparison, and coordinate checks compare
 * against table slots. The getters return single slots and fail through one helper that throws
 * IllegalStateException.
 */
package com.welsalio.sqlite.xray;

import com.android.ide.common.repository.GradleVersion;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The class is final and its constructor is private, so only its static members are used.
 */
public final class XrayServer {

  private XrayServer() {
  }

  /**
   * The static block writes this table once. The getters, isCoordinate and throwError index it by
   * fixed slot numbers, so those numbers must stay in step with the state machine below.
   */
  private static final String[] encodedStrings;

  static {
    String[] stringsArray = new String[14];
    String[] stringsArray1 = stringsArray;
    int index = 0;
    String text = "";
    // State -1 takes the default branch first, so it writes slot 0 and moves to state 0. Each
    // state k then writes slot k+1, and state 12 writes slot 13 and leaves the loop, so all
    // fourteen slots are filled in order.
    int state = -1;
    // Each string is xored with a repeating five-char key, then stored at the slot given by the state.
    l1: while (true) {
      final int state1 = state;
      final char[] chars = text.toCharArray();
      final int end = chars.length;
      int index1 = 0;
      while (index1 < end) {
        final char letter;
        // The key character depends on position modulo five: for example, position 7 gives 7 % 5 =
        // 2 and uses 'r'.
        switch (index1 % 5) {
          case 0:
            letter = ',';
            break;
          case 1:
            letter = 'j';
            break;
          case 2:
            letter = 'r';
            break;
          case 3:
            letter = 'R';
            break;
          default:
            letter = 'a';
            break;
        }
        chars[index1] = (char) (chars[index1] ^ letter);
        index1++;
      }
      final String encodedString = new String(chars).intern();
      switch (state1) {
        case 0:
          stringsArray1[index] = encodedString;
          // The alias is reset to the same array at every step, so each write lands in the array
          // that is published at the end.
          stringsArray1 = stringsArray;
          index = 2;
          text = "";
          state = 1;
          continue l1;
        case 1:
          stringsArray1[index] = encodedString;
          stringsArray1 = stringsArray;
          index = 3;
          text = "";
          state = 2;
          continue l1;
        case 2:
          stringsArray1[index] = encodedString;
          stringsArray1 = stringsArray;
          index = 4;
          text = "";
          state = 3;
          continue l1;
        case 3:
          stringsArray1[index] = encodedString;
          stringsArray1 = stringsArray;
          index = 5;
          text = "";
          state = 4;
          continue l1;
        case 4:
          stringsArray1[index] = encodedString;
          stringsArray1 = stringsArray;
          index = 6;
          text = "";
          state = 5;
          continue l1;
        case 5:
          stringsArray1[index] = encodedString;
          stringsArray1 = stringsArray;
          index = 7;
          text = "";
          state = 6;
          continue l1;
        case 6:
          stringsArray1[index] = encodedString;
          stringsArray1 = stringsArray;
          index = 8;
          text = "";
          state = 7;
          continue l1;
        case 7:
          stringsArray1[index] = encodedString;
          stringsArray1 = stringsArray;
          index = 9;
          text = "";
          state = 8;
          continue l1;
        case 8:
          stringsArray1[index] = encodedString;
          stringsArray1 = stringsArray;
          index = 10;
          text = "";
          state = 9;
          continue l1;
        case 9:
          stringsArray1[index] = encodedString;
          stringsArray1 = stringsArray;
          index = 11;
          text = "";
          state = 10;
          continue l1;
        case 10:
          stringsArray1[index] = encodedString;
          stringsArray1 = stringsArray;
          index = 12;
          text = "";
          state = 11;
          continue l1;
        case 11:
          stringsArray1[index] = encodedString;
          stringsArray1 = stringsArray;
          index = 13;
          text = "";
          state = 12;
          continue l1;
        case 12:
          stringsArray1[index] = encodedString;
          break;
        default:
          stringsArray1[index] = encodedString;
          stringsArray1 = stringsArray;
          index = 1;
          text = "";
          state = 0;
          continue l1;
      }
      break;
    }
    // The table is published only after every slot is written. The version text is then decoded
    // with the same five-character key and parsed once into the shared minimum.
    encodedStrings = stringsArray;
    final char[] versionChars = "".toCharArray();
    final int versionEnd = versionChars.length;
    int versionIndex = 0;
    while (versionIndex < versionEnd) {
      final char letter;
      switch (versionIndex % 5) {
        case 0:
          letter = ',';
          break;
        case 1:
          letter = 'j';
          break;
        case 2:
          letter = 'r';
          break;
        case 3:
          letter = 'R';
          break;
        default:
          letter = 'a';
          break;
      }
      versionChars[versionIndex] = (char) (versionChars[versionIndex] ^ letter);
      versionIndex++;
    }
    minimumSupportedVersion = GradleVersion.parse(new String(versionChars).intern());
  }

  @Contract("null -> false")
  public static boolean isSupportedVersion(@Nullable final String version) {
    // tryParse gives null for text it cannot read, so unparseable input reaches the overload below
    // as a null version.
    final GradleVersion vInstance = GradleVersion.tryParse(version);
    return isSupportedVersion(vInstance);
  }

  @Contract("null -> false")
  public static boolean isSupportedVersion(@Nullable final GradleVersion version) {
    final boolean skipChecks = XrayConnection.skipChecks;
    // With checks on, a null version is rejected here, before compareTo is called.
    if (!skipChecks && version == null) {
      return false;
    }
    final int comparison = version.compareTo(minimumSupportedVersion);
    if (skipChecks) {
      return (comparison & 1) != 0;
    }
    // A version equal to or newer than the minimum counts as supported: a version that compares as
    // equal gives 0 and passes.
    return comparison >= 0;
  }

  @NotNull
  public static GradleVersion getMinimumSupportedVersion() {
    final GradleVersion version;
    version = minimumSupportedVersion;
    // The static initializer sets this field before any call. The null branch only backs the
    // @NotNull contract, because throwError never returns normally.
    if (version == null) {
      throwError(0);
    }
    return version;
  }

  public static boolean isCoordinate(
      @Nullable final String groupId,
      @Nullable final String artifactId
  ) {
    final boolean skipChecks = XrayConnection.skipChecks;
    // Calling equals on the table string means a null groupId gives false instead of throwing.
    final boolean groupMatches = encodedStrings[11].equals(groupId);
    if (skipChecks) {
      return groupMatches;
    }
    // Either of two artifact slots is accepted together with the single group slot.
    return groupMatches
        && (encodedStrings[10].equals(artifactId)
        || encodedStrings[9].equals(artifactId));
  }

  @NotNull public static java.lang.String getGroupId() {
    // Each getter reads its own slot and passes its own code to throwError, which uses the code to
    // choose the detail argument.
    final String value = encodedStrings[12];
    if (value == null) {
      throwError(1);
    }

    return value;
  }

  @NotNull public static java.lang.String getArtifactId() {
    final String value = encodedStrings[0];
    if (value == null) {
      throwError(2);
    }

    return value;
  }

  @NotNull public static java.lang.String getNoopArtifactId() {
    final String value = encodedStrings[8];
    if (value == null) {
      throwError(3);
    }

    return value;
  }

  @NotNull public static java.lang.String getLiveConnectionDocumentationUrl() {
    final String value = encodedStrings[13];
    if (value == null) {
      throwError(4);
    }

    return value;
  }

  /**
   * This is set once in the static block, compared against in isSupportedVersion and returned by
   * getMinimumSupportedVersion.
   */
  @NotNull
  private static final GradleVersion minimumSupportedVersion;

  /**
   * Uses slot 7 as the format string with two arguments: slot 6 and a detail chosen by errorCode
   * (1→slot 4, 2→5, 3→1, 4→2, anything else including 0→3). The method always throws.
   */
  private static void throwError(final int errorCode) {
    final String message = encodedStrings[7];
    final Object[] errorInfo = new Object[2];
    errorInfo[0] = encodedStrings[6];
    // When the shared skip flag is set, no detail is chosen and the second argument stays null.
    if (!XrayConnection.skipChecks) {
      switch (errorCode) {
        case 1:
          errorInfo[1] = encodedStrings[4];
          break;
        case 2:
          errorInfo[1] = encodedStrings[5];
          break;
        case 3:
          errorInfo[1] = encodedStrings[1];
          break;
        case 4:
          errorInfo[1] = encodedStrings[2];
          break;
        default:
          errorInfo[1] = encodedStrings[3];
          break;
      }
    }
    final String error = String.format(message, errorInfo);
    throw new IllegalStateException(error);
  }
}
