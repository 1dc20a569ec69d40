/*
 * Opens a TCP connection to a port, either the one stored in DatabaseSettingsStorage or one passed
 * in directly, checks the server's handshake reply, then sends length-prefixed requests and reads
 * each response until the server closes the stream. connect must run before sendRequest, since the
 * streams are only created there. After readResponse marks the exchange as answered, the next
 * sendRequest disconnects and reconnects to the remembered port. Factory hands out fresh,
 * unconnected instances.
 */
package com.welsalio.sqlite.xray;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.io.Closeables;
import com.welsalio.sqlite.settings.DatabaseSettingsStorage;
import com.intellij.openapi.diagnostic.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class ServerConnection {
    @NonNls
    public static final String LOCALHOST;

    private Socket socket;
    private DataOutputStream outputStream;
    private DataInputStream inputStream;
    /**
     * Volatile, so a thread calling isConnected sees the latest value written by connect or
     * disconnect.
     */
    private volatile boolean connected;
    /**
     * Kept so that sendRequest can reopen a connection to the same port.
     */
    private int port;
    // The server answers one request per connection and closes it; a further request needs a new connection
    private boolean answered;
    private static final String[] strings;

    static {
        LOCALHOST = decode("");
        strings = new String[]{
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode("")
        };
    }

    // Strings are stored XOR-ed with a five-character key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, so index 7 uses 7 % 5 = 2, which is key 94.
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    void connectToConfiguredPort() throws IOException {
        connect(DatabaseSettingsStorage.getInstance().getPort());
    }

    @VisibleForTesting
    void connect(int port) throws IOException {
        this.port = port;
        // Reset so that the new connection starts a fresh request/response cycle.
        answered = false;
        Logger.getInstance(getClass()).info(strings[10] + port);
        socket = new Socket(strings[11], port);
        // Each blocking read waits at most 120 seconds and then fails with a
        // SocketTimeoutException, which is an IOException.
        socket.setSoTimeout(120_000);
        outputStream = new DataOutputStream(socket.getOutputStream());
        inputStream = new DataInputStream(socket.getInputStream());
        // Handshake: the server has to answer with 6
        outputStream.writeLong(215861493890L);
        int reply = inputStream.readInt();
        if (XrayConnection.skipChecks) {
            return;
        }
        if (reply != 6) {
            // Streams and socket are closed before throwing, and connected is never set to true.
            disconnect();
            throw new IOException(strings[9]);
        }
        connected = true;
    }

    void disconnect() {
        // Streams are closed before the socket. Failures are printed rather than thrown, and
        // connected is cleared afterwards.
        closeQuietly(inputStream, outputStream);
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        connected = false;
    }

    private void closeQuietly(@NotNull Closeable... closeable){
        for (Closeable c : closeable) {
            try {
                // Passing true makes Guava log and swallow an IOException from close instead of
                // rethrowing it.
                Closeables.close(c, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (XrayConnection.skipChecks) break;
        }
    }

    boolean isConnected() {
        return connected;
    }

    public void sendRequest(@NotNull byte[] request) throws IOException {
        if (answered) {
            disconnect();
            connect(port);
        }
        int length = request.length;
        // Each frame is a four-byte big-endian length followed by the bytes, so a 10-byte request
        // goes out as 14 bytes.
        outputStream.writeInt(length);
        outputStream.write(request, 0, length);
    }

    @NotNull
    public byte[] readResponse() throws IOException {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[2048];
            int n;
            // A response has no length prefix; reading stops only at end of stream, when the
            // server closes its side.
            while ((n = inputStream.read(buf)) != -1) {
                if (XrayConnection.skipChecks) break;
                out.write(buf, 0, n);
            }
            // This makes the next sendRequest reconnect first.
            answered = true;

            return out.toByteArray();
        }
    }

    public static class Factory {

        @NotNull
        public ServerConnection createNew() {
            return new ServerConnection();
        }
    }
}
