/*
 * Listens to adb device events and forwards connected and changed devices to
 * AndroidDeviceSelector2.notifyDeviceChanged with its selector; disconnections are ignored.
 */
package com.welsalio.sqlite.config.dialog.android;

import com.android.ddmlib.AndroidDebugBridge.IDeviceChangeListener;
import com.android.ddmlib.IDevice;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the devices that adb reports as connected or changed on to the device selector.
 */
class DeviceChangeHandler implements IDeviceChangeListener {
    @NotNull
    private final AndroidDeviceSelector2 selector;

    DeviceChangeHandler(@NotNull final AndroidDeviceSelector2 selector) {
        this.selector = selector;
    }

    @Override
    public void deviceConnected(@NotNull final IDevice device) {
        AndroidDeviceSelector2.notifyDeviceChanged(selector, device);
    }

    @Override
    public void deviceDisconnected(@NotNull final IDevice device) {
    }

    @Override
    public void deviceChanged(@NotNull final IDevice device, final int changeMask) {
        // The change mask is not looked at, so every kind of change is forwarded the same way as a
        // connection.
        AndroidDeviceSelector2.notifyDeviceChanged(selector, device);
    }
}
