// Stand-in for an adb port forward (tcp:<port> -> localabstract:<name>): listens on the local port and joins each connection to the device's abstract socket (the app's Xray server stand-in). Made by AdbServer: java adbserver.AdbServer <folder> [port]
package adbserver;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A forward from a loopback port of this machine to an abstract socket on the device. A connection for which nothing
 * listens on the device is closed at once, as adb does.
 */
final class PortForward implements Closeable {
    private final DeviceFolder device;
    private final String socketName;
    private final ServerSocket listener;

    PortForward(DeviceFolder device, int localPort, String socketName) throws IOException {
        this.device = device;
        this.socketName = socketName;
        listener = new ServerSocket(localPort, 50, InetAddress.getLoopbackAddress());
        final Thread acceptor = new Thread(this::accept, "adb forward tcp:" + listener.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int getLocalPort() {
        return listener.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        listener.close();
    }

    private void accept() {
        while (!listener.isClosed()) {
            final Socket local;
            try {
                local = listener.accept();
            } catch (IOException e) {
                return;
            }
            final Thread joiner = new Thread(() -> join(local), "adb forward connection " + local.getPort());
            joiner.setDaemon(true);
            joiner.start();
        }
    }

    private void join(Socket local) {
        try (Socket localSocket = local) {
            final Socket remote = device.connectLocalAbstract(socketName);
            if (remote == null) {
                return;
            }
            try (Socket remoteSocket = remote) {
                final Thread upstream = new Thread(() -> pump(localSocket, remoteSocket), "adb forward upstream");
                upstream.setDaemon(true);
                upstream.start();
                pump(remoteSocket, localSocket);
                upstream.join();
            }
        } catch (IOException | InterruptedException ignored) {
            // one side went away
        }
    }

    /** Copies one direction until its end, then ends that direction on the other side. */
    private static void pump(Socket from, Socket to) {
        final byte[] buffer = new byte[16 * 1024];
        try {
            final InputStream in = from.getInputStream();
            final OutputStream out = to.getOutputStream();
            int read;
            while ((read = in.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // one side went away
        }
    }
}
