/*
 * Asks the adb bridge found for the project for its devices. It returns the devices that are
 * online and have an id, each wrapped with that id. When no bridge is found, the result is an
 * empty list.
 */
package com.welsalio.sqlite.config;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.welsalio.sqlite.util.AdbFinder;
import com.welsalio.sqlite.util.Devices;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the devices that adb sees online.
 */
public final class DeviceFinder {

    private DeviceFinder() {
    }

    /**
     * @return the online devices with an id, or none when adb cannot be reached
     */
    @NotNull
    public static List<FoundDevice> findDevices(@NotNull Project project) {
        final AndroidDebugBridge bridge = AdbFinder.findDebugBridge(project);
        if (bridge == null) {
            // This empty list cannot be modified, unlike the ArrayList returned otherwise, so
            // callers must not add to the result.
            return Collections.emptyList();
        }
        final List<FoundDevice> devices = new ArrayList<>();
        for (IDevice device : bridge.getDevices()) {
            final String id = Devices.getDeviceId(device);
            // Devices that are offline, or for which Devices.getDeviceId gives null, are skipped,
            // so every FoundDevice carries a non-null id.
            if (device.isOnline() && id != null) {
                devices.add(new FoundDevice(id, device));
            }
        }
        return devices;
    }

    /**
     * A device with its id.
     */
    public static class FoundDevice {
        @NotNull
        private final String id;
        @NotNull
        private final IDevice device;

        FoundDevice(@NotNull String id, @NotNull IDevice device) {
            this.id = id;
            this.device = device;
        }

        @NotNull
        public String getId() {
            return id;
        }

        @NotNull
        public IDevice getDevice() {
            return device;
        }
    }
}
