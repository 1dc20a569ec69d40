package com.welsalio.sqlite.sync;

import adbserver.AdbServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * What ddmlib keeps once per run: the adb server port (read once, from the system property ANDROID_ADB_SERVER_PORT)
 * and the adb it launches (the device stand-in's launcher in an SDK folder made here). Tests start and stop the
 * device stand-in on that port.
 */
final class DeviceStandInHost {
    private static int port;
    private static File sdk;
    private static File adb;

    private DeviceStandInHost() {
    }

    static synchronized void init() throws IOException {
        if (adb != null) {
            return;
        }
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("ANDROID_ADB_SERVER_PORT", String.valueOf(port));
        sdk = Files.createTempDirectory("sdk").toFile();
        adb = AdbServer.writeAdbLauncher(sdk);
    }

    static synchronized int port() {
        return port;
    }

    /** The SDK folder, whose platform-tools/adb runs the stand-in's adb commands. */
    static synchronized File sdk() {
        return sdk;
    }

    static synchronized File adb() {
        return adb;
    }
}
