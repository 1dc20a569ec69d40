// Stand-in for Android Studio's AndroidSdkUtils: finds adb in the project's Android SDK (local.properties sdk.dir, else ANDROID_HOME / ANDROID_SDK_ROOT).
package org.jetbrains.android.sdk;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AndroidSdkUtils {
    private AndroidSdkUtils() {
    }

    /** The adb executable of the project's SDK, or null when there is none. */
    @Nullable
    public static File getAdb(@NotNull Project project) {
        final String sdk = findSdk(project);
        if (sdk == null) {
            return null;
        }
        final File adb = new File(new File(sdk, "platform-tools"), SystemInfo.isWindows ? "adb.exe" : "adb");
        return adb.isFile() ? adb : null;
    }

    @Nullable
    private static String findSdk(@NotNull Project project) {
        final String basePath = project.getBasePath();
        final File localProperties = basePath == null ? null : new File(basePath, "local.properties");
        if (localProperties != null && localProperties.isFile()) {
            final Properties properties = new Properties();
            try (InputStream in = new FileInputStream(localProperties)) {
                properties.load(in);
            } catch (IOException ignored) {
                // fall back on the environment
            }
            final String sdk = properties.getProperty("sdk.dir");
            if (sdk != null) {
                return sdk;
            }
        }
        final String home = System.getenv("ANDROID_HOME");
        return home != null ? home : System.getenv("ANDROID_SDK_ROOT");
    }
}
