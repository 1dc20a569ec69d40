// Stand-in for Android Studio's DevicePropertyUtil: reads the real properties of a ddmlib IDevice.
package com.android.tools.idea.ddms;

import com.android.ddmlib.IDevice;

import org.jetbrains.annotations.NotNull;

/**
 * Manufacturer and model give the caller's fallback for a missing or empty property; getBuild
 * skips any absent part, giving empty text if both are absent.
 */
public final class DevicePropertyUtil {
    private DevicePropertyUtil() {
    }

    @NotNull
    public static String getManufacturer(@NotNull IDevice device, @NotNull String unknown) {
        return getProperty(device, IDevice.PROP_DEVICE_MANUFACTURER, unknown);
    }

    @NotNull
    public static String getModel(@NotNull IDevice device, @NotNull String unknown) {
        return getProperty(device, IDevice.PROP_DEVICE_MODEL, unknown);
    }

    /** The Android release and API level, e.g. "Android 8.0, API 26". */
    @NotNull
    public static String getBuild(@NotNull IDevice device) {
        final String release = device.getProperty(IDevice.PROP_BUILD_VERSION);
        final String api = device.getProperty(IDevice.PROP_BUILD_API_LEVEL);
        final StringBuilder build = new StringBuilder();
        if (release != null && !release.isEmpty()) {
            build.append("Android ").append(release);
        }
        if (api != null && !api.isEmpty()) {
            if (build.length() > 0) {
                build.append(", ");
            }
            build.append("API ").append(api);
        }
        return build.toString();
    }

    @NotNull
    private static String getProperty(@NotNull IDevice device, @NotNull String name, @NotNull String unknown) {
        final String value = device.getProperty(name);
        return value == null || value.isEmpty() ? unknown : value;
    }
}
