// Stand-in for the adb server with one Android device attached, the device being a local folder (DeviceFolder); real ddmlib talks to it. Start: java adbserver.AdbServer <folder> [port, default 5037]; ddmlib's adb launcher commands: java adbserver.AdbServer [-P port] version|start-server|kill-server
package adbserver;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An adb server on 127.0.0.1 that serves one device over a local folder, speaking the adb host protocol as ddmlib
 * uses it. Each request is 4 hex digits of length and the request text; the answer starts with {@code OKAY}, or with
 * {@code FAIL} and a hex-length-prefixed message.
 * <pre>
 * host:version                       -> OKAY + hex4 length + hex4 version
 * host:devices, host:devices-l       -> OKAY + hex4 length + device list
 * host:track-devices                 -> OKAY + hex4 length + device list, the connection stays open
 * host:transport:serial, host:transport-any
 *                                    -> OKAY; the connection then asks the device for one service:
 *     shell:command                  -> OKAY + the command's output, then the connection closes
 *     sync:                          -> OKAY + a file sync session (FileSync)
 * host-serial:serial:forward:tcp:port;localabstract:name   (also host:forward:..., forward:norebind:...)
 *                                    -> OKAY OKAY; the local port now reaches the abstract socket on the device
 * host-serial:serial:killforward:tcp:port                   -> OKAY OKAY
 * host:kill                          -> OKAY; the server stops
 * </pre>
 * As the program ddmlib runs as adb ({@code <sdk>/platform-tools/adb} may be a script that runs this class),
 * {@code version} prints the version, {@code start-server} succeeds when a server answers on the port (this one
 * does not start a server: start it with the folder first) and {@code kill-server} stops the server.
 */
public final class AdbServer implements Closeable {
    public static final int DEFAULT_PORT = 5037;
    /** The adb protocol version served (1.0.39). */
    static final int VERSION = 39;

    private final DeviceFolder device;
    private final int port;
    private final Set<Socket> connections = new HashSet<>();
    private final Map<Integer, PortForward> forwards = new HashMap<>();
    private ServerSocket serverSocket;

    /**
     * @param folder the folder that stands for the device's file system
     * @param port   the loopback port to listen on; 0 takes any free port ({@link #getPort()} after start)
     */
    public AdbServer(File folder, int port) {
        this.device = new DeviceFolder(folder);
        this.port = port;
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        final Thread acceptor = new Thread(this::acceptConnections, "adb server on port " + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The serial number of the device served. */
    public String getSerial() {
        return device.getSerial();
    }

    public boolean isRunning() {
        return serverSocket != null && !serverSocket.isClosed();
    }

    /** Stops the server: the device goes away for every client, its forwards and apps' servers stop. */
    @Override
    public void close() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
        }
        synchronized (connections) {
            for (Socket connection : connections) {
                connection.close();
            }
            connections.clear();
        }
        synchronized (forwards) {
            for (PortForward forward : forwards.values()) {
                forward.close();
            }
            forwards.clear();
        }
        device.close();
        synchronized (this) {
            notifyAll();
        }
    }

    private void acceptConnections() {
        while (isRunning()) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            synchronized (connections) {
                if (!isRunning()) {
                    closeQuietly(socket);
                    return;
                }
                connections.add(socket);
            }
            final Thread worker = new Thread(() -> serve(socket), "adb server connection " + socket.getPort());
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void serve(Socket socket) {
        try {
            final DataInputStream in = new DataInputStream(socket.getInputStream());
            final OutputStream out = socket.getOutputStream();
            final String request = readRequest(in);
            if (!request.startsWith("host:transport")) {
                host(request, in, out);
            } else if (transport(request, out)) {
                // the device answers one service; a second transport request gets FAIL from it
                deviceService(readRequest(in), in, out);
            }
        } catch (IOException ignored) {
            // the client went away or the server stopped
        } finally {
            synchronized (connections) {
                connections.remove(socket);
            }
            closeQuietly(socket);
        }
    }

    private boolean transport(String request, OutputStream out) throws IOException {
        final String serial = request.startsWith("host:transport:")
                ? request.substring("host:transport:".length()) : null;
        if (serial != null && !serial.equals(device.getSerial())) {
            fail(out, "device '" + serial + "' not found");
            return false;
        }
        okay(out);
        return true;
    }

    private void host(String request, InputStream in, OutputStream out) throws IOException {
        if (request.equals("host:version")) {
            okay(out);
            writeText(out, String.format("%04x", VERSION));
        } else if (request.equals("host:devices")) {
            okay(out);
            writeText(out, deviceList(false));
        } else if (request.equals("host:devices-l")) {
            okay(out);
            writeText(out, deviceList(true));
        } else if (request.equals("host:track-devices")) {
            okay(out);
            writeText(out, deviceList(false));
            // the one device stays attached while the server runs: hold the connection until either side ends it
            while (in.read() >= 0) {
                // the client sends nothing more
            }
        } else if (request.equals("host:kill")) {
            okay(out);
            close();
        } else {
            forward(request, out);
        }
    }

    private void forward(String request, OutputStream out) throws IOException {
        String command;
        if (request.startsWith("host-serial:")) {
            final String rest = request.substring("host-serial:".length());
            final int colon = rest.indexOf(':');
            final String serial = colon < 0 ? rest : rest.substring(0, colon);
            if (!serial.equals(device.getSerial())) {
                fail(out, "device '" + serial + "' not found");
                return;
            }
            command = colon < 0 ? "" : rest.substring(colon + 1);
        } else if (request.startsWith("host:") || request.startsWith("host-local:") || request.startsWith("host-usb:")) {
            command = request.substring(request.indexOf(':') + 1);
        } else {
            fail(out, "unknown host service");
            return;
        }

        if (command.startsWith("forward:")) {
            command = command.substring("forward:".length());
            final boolean noRebind = command.startsWith("norebind:");
            if (noRebind) {
                command = command.substring("norebind:".length());
            }
            final int separator = command.indexOf(';');
            final Integer localPort = separator < 0 ? null : tcpPort(command.substring(0, separator));
            final String remote = separator < 0 ? "" : command.substring(separator + 1);
            if (localPort == null || !remote.startsWith("localabstract:")) {
                fail(out, "cannot parse forward: " + command);
                return;
            }
            synchronized (forwards) {
                final PortForward existing = forwards.get(localPort);
                if (existing != null) {
                    if (noRebind) {
                        fail(out, "cannot rebind existing socket");
                        return;
                    }
                    existing.close();
                    forwards.remove(localPort);
                }
                final PortForward forward;
                try {
                    forward = new PortForward(device, localPort, remote.substring("localabstract:".length()));
                } catch (IOException e) {
                    fail(out, "cannot bind listener: " + e.getMessage());
                    return;
                }
                forwards.put(forward.getLocalPort(), forward);
            }
            okay(out);
            okay(out);
        } else if (command.startsWith("killforward:")) {
            final Integer localPort = tcpPort(command.substring("killforward:".length()));
            synchronized (forwards) {
                final PortForward forward = localPort == null ? null : forwards.remove(localPort);
                if (forward == null) {
                    fail(out, "listener '" + command.substring("killforward:".length()) + "' not found");
                    return;
                }
                forward.close();
            }
            okay(out);
            okay(out);
        } else {
            fail(out, "unknown host service");
        }
    }

    private void deviceService(String request, InputStream in, OutputStream out) throws IOException {
        if (request.startsWith("shell:")) {
            okay(out);
            out.write(device.shell(request.substring("shell:".length())));
            out.flush();
        } else if (request.equals("sync:")) {
            okay(out);
            new FileSync(device, in, out).run();
        } else {
            fail(out, "closed");
        }
    }

    /** The device list as adb prints it: serial and state, with -l also product, model and device. */
    private String deviceList(boolean details) {
        final StringBuilder list = new StringBuilder(device.getSerial());
        if (!details) {
            list.append("\tdevice");
        } else {
            while (list.length() < 22) {
                list.append(' ');
            }
            list.append(" device");
            final Map<String, String> properties = device.properties();
            appendDetail(list, "product", properties.get("ro.product.name"));
            appendDetail(list, "model", properties.get("ro.product.model"));
            appendDetail(list, "device", properties.get("ro.product.device"));
        }
        return list.append('\n').toString();
    }

    private static void appendDetail(StringBuilder list, String key, String value) {
        if (value != null && !value.isEmpty()) {
            list.append(' ').append(key).append(':').append(value.replaceAll("[^A-Za-z0-9._-]", "_"));
        }
    }

    private static Integer tcpPort(String socket) {
        if (!socket.startsWith("tcp:")) {
            return null;
        }
        try {
            return Integer.valueOf(socket.substring("tcp:".length()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String readRequest(DataInputStream in) throws IOException {
        final byte[] length = new byte[4];
        in.readFully(length);
        final byte[] request;
        try {
            request = new byte[Integer.parseInt(new String(length, StandardCharsets.US_ASCII), 16)];
        } catch (NumberFormatException e) {
            throw new IOException("bad request length", e);
        }
        in.readFully(request);
        return new String(request, StandardCharsets.UTF_8);
    }

    private static void okay(OutputStream out) throws IOException {
        out.write("OKAY".getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    private static void fail(OutputStream out, String message) throws IOException {
        out.write("FAIL".getBytes(StandardCharsets.US_ASCII));
        writeText(out, message);
    }

    /** Writes text with its length as 4 hex digits before it. */
    private static void writeText(OutputStream out, String text) throws IOException {
        final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(String.format("%04x", bytes.length).getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Blocks until the server stops. */
    public synchronized void awaitStop() throws InterruptedException {
        while (isRunning()) {
            wait();
        }
    }

    /**
     * {@code AdbServer <folder> [port]} serves the folder as a device until killed or asked to stop (host:kill);
     * {@code AdbServer [-P port] version|start-server|kill-server} are the adb commands ddmlib runs.
     */
    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        final String environmentPort = System.getenv("ANDROID_ADB_SERVER_PORT");
        if (environmentPort != null && !environmentPort.isEmpty()) {
            port = Integer.parseInt(environmentPort);
        }
        int first = 0;
        if (args.length >= 2 && args[0].equals("-P")) {
            port = Integer.parseInt(args[1]);
            first = 2;
        }
        if (args.length <= first) {
            System.err.println("usage: AdbServer <folder> [port] | AdbServer [-P port] version|start-server|kill-server");
            System.exit(1);
        }
        switch (args[first]) {
            case "version":
                System.out.println("Android Debug Bridge version 1.0." + VERSION);
                return;
            case "start-server":
                if (!answers(port, "host:version")) {
                    System.err.println("no adb server on port " + port
                            + "; start the device first: AdbServer <folder> " + port);
                    System.exit(1);
                }
                return;
            case "kill-server":
                answers(port, "host:kill");
                return;
            default:
                if (args.length > first + 1) {
                    port = Integer.parseInt(args[first + 1]);
                }
                final AdbServer server = new AdbServer(new File(args[first]), port);
                server.start();
                System.out.println("adb server on port " + server.getPort() + ", device " + server.getSerial());
                server.awaitStop();
        }
    }

    /**
     * Writes {@code <sdk>/platform-tools/adb}, a shell script that runs this class on the running Java and class path:
     * the adb that ddmlib (through the IDE's AdbService and AndroidSdkUtils.getAdb) launches for version, start-server
     * and kill-server. Point the project's local.properties {@code sdk.dir} (or ANDROID_HOME) at the sdk folder.
     *
     * @return the script
     */
    public static File writeAdbLauncher(File sdk) throws IOException {
        final File platformTools = new File(sdk, "platform-tools");
        if (!platformTools.isDirectory() && !platformTools.mkdirs()) {
            throw new IOException("cannot make " + platformTools);
        }
        final File adb = new File(platformTools, "adb");
        final String javaCommand = new File(System.getProperty("java.home"), "bin/java").getPath();
        final String script = "#!/bin/sh\nexec '" + javaCommand + "' -cp '" + System.getProperty("java.class.path") + "' "
                + AdbServer.class.getName() + " \"$@\"\n";
        Files.write(adb.toPath(), script.getBytes(StandardCharsets.UTF_8));
        if (!adb.setExecutable(true)) {
            throw new IOException("cannot make " + adb + " executable");
        }
        return adb;
    }

    /** Sends one host request to the server on the port; true when it answers OKAY. */
    private static boolean answers(int port, String request) {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            writeText(socket.getOutputStream(), request);
            final byte[] status = new byte[4];
            new DataInputStream(socket.getInputStream()).readFully(status);
            return new String(status, StandardCharsets.US_ASCII).equals("OKAY");
        } catch (IOException e) {
            return false;
        }
    }
}
