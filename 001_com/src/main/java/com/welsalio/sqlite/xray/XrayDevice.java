package com.welsalio.sqlite.xray;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.TimeoutException;
import com.google.common.base.Strings;
import com.welsalio.sqlite.common.Logging;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.exception.OnlineDeviceNotFoundException;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.settings.DatabaseSettingsStorage;
import com.welsalio.sqlite.util.Devices;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The device an Xray data source lives on, while the local port of the settings is forwarded to the app's socket.
 */
public class XrayDevice {

    @NotNull
    private final IDevice device;

    private final int localPort;

    @NotNull
    private final String socketName;

    XrayDevice(@NotNull final IDevice device, final int localPort, @NotNull final String socketName) {
        this.device = device;
        this.localPort = localPort;
        this.socketName = socketName;
    }

    public void removeForward() {
        try {
            device.removeForward(localPort, socketName, IDevice.DeviceUnixSocketNamespace.ABSTRACT);
        } catch (TimeoutException | AdbCommandRejectedException | IOException e) {
            Logging.log(e);
        }
    }

    public static class Factory {

        /**
         * Finds the online device of the data source and forwards the local port of the settings to the socket the
         * app's server listens on, named by the app's package.
         */
        @NotNull
        public XrayDevice createNew(@NotNull final XrayDataSource dataSource) throws DatabaseException {
            final IDevice device;
            try {
                device = Devices.findOnlineDevice(dataSource.getDebugBridge(), dataSource.getState().getDeviceId());
            } catch (OnlineDeviceNotFoundException e) {
                throw DatabaseException.wrap(e);
            }

            final int localPort = DatabaseSettingsStorage.getInstance().getPort();
            final String socketName = dataSource.getState().getPackageName();
            try {
                device.createForward(localPort, socketName, IDevice.DeviceUnixSocketNamespace.ABSTRACT);
            } catch (TimeoutException | AdbCommandRejectedException | IOException e) {
                throw new DatabaseException(Strings.nullToEmpty(e.getMessage()), e);
            }
            return new XrayDevice(device, localPort, socketName);
        }
    }
}
