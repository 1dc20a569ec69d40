/*
 * Works out and caches the plugin's license state from a profile that is saved on disk or supplied
 * by the caller. createConnection computes the state once and afterwards only re-checks a grace
 * period or a valid profile's date. saveProfile and the restore path share the same chain:
 * parseProfile, then activate, then stateOf, then applyProfile, with state and currentProfile as
 * shared fields. Keys, file names and messages come from a string table that the static
 * initializer builds once.
 */
package com.welsalio.sqlite.common;

import com.google.common.base.Strings;
import com.welsalio.misc.PathManager;
import com.welsalio.sqlite.util.ApplicationProperties;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.net.HttpConfigurable;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ProfileCache extends AbstractSqliteService {

  @NotNull
  private final LicenseChecker licenseChecker = new LicenseChecker();

  @NotNull
  private final PathManager pathManager = new PathManager();

  @NotNull
  private final ResourceParser resourceParser = new ResourceParser();

  @Nullable
  private SqliteConfig currentProfile;

  @Nullable
  private PluginStatus state;

  private static final String[] strings;

  static {
    String[] encoded = {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", ""
    };
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      strings[i] = decode(encoded[i]);
    }
  }

  // Reverses the XOR masking applied to the string table.
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      // The mask cycles over five values by position, so index 7 uses 7 % 5 = 2, giving mask 49.
      // XOR with the same mask restores the character.
      switch (i % 5) {
        case 0:
          mask = 59;
          break;
        case 1:
          mask = 82;
          break;
        case 2:
          mask = 49;
          break;
        case 3:
          mask = 6;
          break;
        default:
          mask = 55;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  @Override
  @NotNull
  PluginStatus createConnection(@Nullable Project project) {
    PluginStatus current = state;
    // Only the first call, or the first call after reset2, restores from disk. Later calls keep
    // the cached state except in the two cases below.
    if (current == null) {
      if (!JarSignatureChecker.isTrustedJar()) {
        state = PluginStatus.UNTRUSTED;
        return state;
      }
      String savedLocation = decodeBase64(ApplicationProperties.get(strings[14]));
      if (!Strings.isNullOrEmpty(savedLocation)) {
        SqliteConfig profile = loadProfileFromDisk();
        // The profile is used only if its location matches the one stored in the application
        // properties. Otherwise state stays null and becomes UNLICENSED.
        if (profile != null && savedLocation.equals(profile.getLocation())) {
          activate(profile, project, true);
          if (state == PluginStatus.VALID) {
            ProjectCleaner.onProfileActivated();
          }
          currentProfile = profile;
        }
      }
    } else if (current == PluginStatus.GRACE_PERIOD) {
      // The grace period is checked again on each call, so it ends once 24 hours have passed.
      state = checkExpiry();
    } else if (current == PluginStatus.VALID && currentProfile != null) {
      // Only the date is checked again, with no network lookup.
      state = stateOf(currentProfile);
    }
    if (state == null) {
      state = PluginStatus.UNLICENSED;
    }
    return state;
  }

  @Nullable
  private SqliteConfig loadProfileFromDisk() {
    Path folder = pathManager.findProfileFolder(strings[3]);
    // A missing folder or file, or a read error, gives null, so no profile is restored.
    if (folder == null || !Files.isDirectory(folder)) {
      return null;
    }
    File file = new File(folder.toFile(), strings[2]);
    if (!file.isFile()) {
      return null;
    }
    try {
      return parseProfile(FileUtil.loadFile(file, strings[1]));
    } catch (IOException e) {
      Logging.log(e);
    }
    return null;
  }

  void saveProfile(@NotNull String content, @NotNull Project project)
      throws IOException {
    SqliteConfig profile = parseProfile(content);
    if (profile == null) {
      return;
    }
    // restored is false, so a failed lookup never falls back to the grace period when a profile is
    // first entered.
    activate(profile, project, false);
    currentProfile = profile;
    // Content and location are stored only for a VALID profile, so an invalid one is not restored
    // next session.
    if (state != PluginStatus.VALID) {
      return;
    }
    Path folder = pathManager.createProfileFolder(strings[16]);
    FileUtil.writeToFile(new File(folder.toFile(), strings[17]), content.getBytes(strings[18]));
    String location = profile.getLocation();
    assert location != null;
    ApplicationProperties.set(strings[15], encodeBase64(location));
  }

  @Nullable
  private SqliteConfig parseProfile(@NotNull String content) {
    if (content.trim().isEmpty()) {
      return null;
    }
    return resourceParser.parseResource(content);
  }

  private void activate(@NotNull SqliteConfig profile, @Nullable Project project, boolean restored) {
    // A date problem ends the process before any network lookup in applyProfile.
    state = stateOf(profile);
    if (state != PluginStatus.VALID) {
      return;
    }
    applyProfile(profile, project, restored);
  }

  @NotNull
  private static PluginStatus stateOf(@NotNull SqliteConfig profile) {
    Date date = profile.getValidFrom();
    if (date == null) {
      return PluginStatus.NO_EXPIRY_DATE;
    }
    Date now = TimeSource.now();
    // A date earlier than the current time gives EXPIRED. The same date or a later one gives
    // VALID.
    if (date.before(now)) {
      return PluginStatus.EXPIRED;
    }
    return PluginStatus.VALID;
  }

  private void applyProfile(@NotNull SqliteConfig profile, @Nullable Project project, boolean restored) {
    String location = profile.getLocation();
    assert location != null;
    try {
      state = licenseChecker.resolve(location);
    } catch (Throwable error) {
      // The proxy case is checked first, so an unknown host behind a configured proxy never enters
      // the grace period.
      if (error instanceof UnknownHostException && HttpConfigurable.getInstance().USE_HTTP_PROXY) {
        state = PluginStatus.PROXY_ERROR;
        return;
      }
      // Only restored profiles get the grace period. If it is over, checkExpiry has returned null
      // and the error type decides the state below.
      if (restored) {
        state = checkExpiry();
        // Still inside the grace period: only tell the user about the failure.
        if (state == PluginStatus.GRACE_PERIOD) {
          reportError(error, project);
          return;
        }
      }
      if (error instanceof LookupException) {
        state = PluginStatus.LOOKUP_FAILED;
        return;
      }
      if (error instanceof IOException) {
        Logger.getInstance(strings[9]).warn(strings[10], error);
        state = PluginStatus.NETWORK_ERROR;
        return;
      }
      state = PluginStatus.CHECK_FAILED;
    }
  }

  // Stores the first call's time; afterwards reports the grace period for less than 24 hours from it.
  @Nullable
  private static PluginStatus checkExpiry() {
    long now = System.currentTimeMillis();
    String storedTime = decodeBase64(ApplicationProperties.get(strings[7]));
    if (Strings.isNullOrEmpty(storedTime)) {
      ApplicationProperties.set(strings[6], encodeLong(now));
      return PluginStatus.GRACE_PERIOD;
    }
    try {
      // TimeUnit.convert truncates toward zero. A time stored 10 hours ago gives 10, which is a
      // grace period; 30 hours gives null. A stored time under one hour in the future also gives
      // 0.
      long elapsed = now - Long.parseLong(storedTime);
      long elapsedHours = TimeUnit.HOURS.convert(elapsed, TimeUnit.MILLISECONDS);
      if (elapsedHours > -1L && elapsedHours < 24L) {
        return PluginStatus.GRACE_PERIOD;
      }
      return null;
    } catch (NumberFormatException e) {
      ApplicationProperties.remove(strings[8]);
      return null;
    }
  }

  @Override
  void flush()
      throws IOException {
    pathManager.deleteProfileFolders(strings[0]);
  }

  void reportError(@NotNull Throwable throwable, @Nullable Project project) {
    // The root cause is used so that the message shown is the underlying error, not its wrapper.
    Throwable rootCause = ExceptionUtil.getRootCause(throwable);
    String message = rootCause.getMessage();
    if (Strings.isNullOrEmpty(message)) {
      message = strings[12];
    } else if (!message.endsWith("")) {
      message = message + "";
    }
    LogFactory.getLogger().info(String.format(strings[13], strings[11]));
    ProjectCleaner.showErrorNotification(message, project);
  }

  @Override
  void initialize() {
    // Two stored properties are dropped and the cached state is cleared, so the next
    // createConnection starts from scratch.
    ApplicationProperties.remove(strings[4]);
    ApplicationProperties.remove(strings[5]);
    reset2();
  }

  @Nullable
  SqliteConfig getCurrentProfile() {
    return currentProfile;
  }

  void reset2() {
    state = null;
    currentProfile = null;
  }

}
