package com.welsalio.sqlite.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import adbserver.AdbServer;
import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.CollectingOutputReceiver;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.SyncException;
import com.intellij.openapi.util.SystemInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The device stand-in as the real ddmlib sees it: the device and its properties, the shell commands, file pull and
 * push, and a port forward that reaches the app's Xray server stand-in.
 */
public class DeviceStandInTest {
    private static final String SERIAL = "stand-in-0002";
    private static final String PACKAGE = "com.example.shop";
    private static final long XRAY_HANDSHAKE = 215861493890L;

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    private File deviceFolder;
    private AdbServer server;
    private IDevice device;

    @BeforeClass
    public static void initHost() throws IOException {
        Assume.assumeFalse(SystemInfo.isWindows);
        DeviceStandInHost.init();
    }

    @Before
    public void setUp() throws Exception {
        deviceFolder = temporaryFolder.newFolder("device");
        write("system/build.prop", "ro.serialno=" + SERIAL + "\nro.product.model=Stand-in Tablet\nro.build.version.sdk=25\n");
        write("data/data/" + PACKAGE + "/databases/shop.db", "not really SQLite");
        write("data/data/" + PACKAGE + "/databases/shop.db-journal", "");
        write("data/data/com.example.other/files/notes.txt", "notes");

        server = new AdbServer(deviceFolder, DeviceStandInHost.port());
        server.start();
        AndroidDebugBridge.initIfNeeded(false);
        final AndroidDebugBridge bridge = AndroidDebugBridge.createBridge(DeviceStandInHost.adb().getPath(), false);
        assertNotNull(bridge);
        final long deadline = System.currentTimeMillis() + 20_000L;
        while (device == null) {
            for (IDevice candidate : bridge.getDevices()) {
                if (candidate.isOnline() && candidate.getSerialNumber().equals(SERIAL)) {
                    device = candidate;
                }
            }
            if (device == null && System.currentTimeMillis() > deadline) {
                fail("the bridge does not list the device");
            }
            Thread.sleep(50L);
        }
    }

    @After
    public void tearDown() throws IOException {
        server.close();
    }

    @Test
    public void readsThePropertiesOfTheFolder() {
        assertEquals(SERIAL, server.getSerial());
        assertEquals("Stand-in Tablet", device.getProperty(IDevice.PROP_DEVICE_MODEL));
        assertEquals("25", device.getProperty(IDevice.PROP_BUILD_API_LEVEL));
    }

    @Test
    public void runsTheShellCommandsOnTheFolder() throws Exception {
        assertEquals("com.example.other\n" + PACKAGE + "\n", shell("ls /data/data"));
        assertEquals("shop.db\nshop.db-journal\n", shell("run-as " + PACKAGE + " ls databases"));
        assertEquals("/data/data/" + PACKAGE + "/databases/shop.db\n", shell("find /data/data -type f -name *.db"));
        assertEquals("package:com.example.other\npackage:" + PACKAGE + "\n", shell("pm list packages"));
        assertEquals("notes", shell("run-as com.example.other cat files/notes.txt"));
        assertEquals("25\n", shell("getprop ro.build.version.sdk"));
        assertTrue(shell("getprop").contains("[ro.product.model]: [Stand-in Tablet]\n"));
        assertTrue(shell("run-as com.example.none ls").contains("com.example.none"));
        assertTrue(shell("ls /data/none").contains("No such file or directory"));
    }

    @Test
    public void pullsAndPushesFiles() throws Exception {
        final File local = new File(temporaryFolder.getRoot(), "notes.txt");
        device.pullFile("/data/data/com.example.other/files/notes.txt", local.getPath());
        assertEquals("notes", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));

        final byte[] big = new byte[200_000];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) (i * 31);
        }
        Files.write(local.toPath(), big);
        device.pushFile(local.getPath(), "/data/local/tmp/new/notes.bin");
        assertArrayEquals(big, Files.readAllBytes(new File(deviceFolder, "data/local/tmp/new/notes.bin").toPath()));

        try {
            device.pullFile("/data/data/com.example.other/files/none.txt", local.getPath());
            fail("pulled a file that is not there");
        } catch (SyncException expected) {
            // no such file on the device
        }
    }

    @Test
    public void forwardsAPortToTheXrayServerOfTheApp() throws Exception {
        final int localPort;
        try (ServerSocket free = new ServerSocket(0)) {
            localPort = free.getLocalPort();
        }
        device.createForward(localPort, PACKAGE, IDevice.DeviceUnixSocketNamespace.ABSTRACT);
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), localPort)) {
            new DataOutputStream(socket.getOutputStream()).writeLong(XRAY_HANDSHAKE);
            assertEquals(6, new DataInputStream(socket.getInputStream()).readInt());
        }

        device.removeForward(localPort, PACKAGE, IDevice.DeviceUnixSocketNamespace.ABSTRACT);
        try {
            new Socket(InetAddress.getLoopbackAddress(), localPort).close();
            fail("the forward is still there");
        } catch (IOException expected) {
            // nothing listens on the port any more
        }
    }

    private String shell(String command) throws Exception {
        final CollectingOutputReceiver receiver = new CollectingOutputReceiver();
        device.executeShellCommand(command, receiver);
        return receiver.getOutput();
    }

    private void write(String path, String text) throws IOException {
        final File file = new File(deviceFolder, path);
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
