package com.welsalio.sqlite.util;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.google.common.base.Strings;
import com.welsalio.sqlite.exception.OnlineDeviceNotFoundException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Device ids: a device is known by its serial number.
 */
public final class Devices {

    private Devices() {
    }

    @Nullable
    public static String getDeviceId(@NotNull IDevice device) {
        return Strings.emptyToNull(device.getSerialNumber());
    }

    @NotNull
    public static String getPresentableNameFromDeviceId(@NotNull String deviceId) {
        return deviceId;
    }

    /**
     * @return the online device of the bridge with the given id
     * @throws OnlineDeviceNotFoundException when no such device is online
     */
    @NotNull
    public static IDevice findOnlineDevice(@NotNull AndroidDebugBridge bridge, @NotNull String deviceId)
            throws OnlineDeviceNotFoundException {
        for (IDevice device : bridge.getDevices()) {
            if (device.isOnline() && deviceId.equals(getDeviceId(device))) {
                return device;
            }
        }
        throw new OnlineDeviceNotFoundException(deviceId);
    }
}
