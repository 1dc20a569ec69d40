// Stand-in for the device's adb file sync service ("sync:"): STAT, RECV, SEND/DATA/DONE and QUIT on the device's folder. Served by AdbServer: java adbserver.AdbServer <folder> [port]
package adbserver;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * One sync session: the client sends requests of a 4-letter id, a little-endian length and that many bytes (a device
 * path); the answers are framed the same way.
 * <pre>
 * STAT path        -> STAT mode size mtime (all zero when there is no such file)
 * RECV path        -> DATA len bytes ... DONE 0, or FAIL len message
 * SEND path,mode   -> the client sends DATA len bytes ... DONE mtime -> OKAY 0, or FAIL len message
 * QUIT             -> end of the session
 * </pre>
 */
final class FileSync {
    private static final int MAX_DATA = 64 * 1024;

    private final DeviceFolder device;
    private final DataInputStream in;
    private final OutputStream out;

    FileSync(DeviceFolder device, InputStream in, OutputStream out) {
        this.device = device;
        this.in = new DataInputStream(in);
        this.out = out;
    }

    /** Answers requests until QUIT or the end of the stream. */
    void run() throws IOException {
        while (true) {
            final String id;
            final int length;
            try {
                id = readId();
                length = readLength();
            } catch (EOFException e) {
                return;
            }
            switch (id) {
                case "STAT":
                    stat(readPath(length));
                    break;
                case "RECV":
                    receive(readPath(length));
                    break;
                case "SEND":
                    send(readPath(length));
                    break;
                case "QUIT":
                    return;
                default:
                    fail("unknown sync request " + id);
                    return;
            }
            out.flush();
        }
    }

    private void stat(String path) throws IOException {
        final File file = device.toLocal(path);
        write("STAT");
        writeInt(DeviceFolder.mode(file));
        // Size and time come from File, which follows symbolic links, whereas adbd answers STAT
        // from lstat and so describes the link itself.
        writeInt(file.exists() ? (int) file.length() : 0);
        writeInt(file.exists() ? (int) (file.lastModified() / 1000L) : 0);
    }

    private void receive(String path) throws IOException {
        final File file = device.toLocal(path);
        if (!file.isFile()) {
            fail(file.isDirectory() ? "Is a directory" : "No such file or directory");
            return;
        }
        final byte[] buffer = new byte[MAX_DATA];
        try (InputStream fileIn = new FileInputStream(file)) {
            int read;
            while ((read = fileIn.read(buffer)) > 0) {
                write("DATA");
                writeInt(read);
                out.write(buffer, 0, read);
            }
        }
        write("DONE");
        writeInt(0);
    }

    private void send(String pathAndMode) throws IOException {
        final int comma = pathAndMode.lastIndexOf(',');
        // The mode after the last comma is dropped, so the file keeps whatever permissions its
        // temporary file got, whereas adbd creates the received file with that mode, and makes a
        // symbolic link when the mode says so.
        final String path = comma < 0 ? pathAndMode : pathAndMode.substring(0, comma);
        final File file = device.toLocal(path);
        final File folder = file.getParentFile();
        String error = null;
        File temporary = null;
        OutputStream fileOut = null;
        if (file.isDirectory()) {
            error = "Is a directory";
        } else {
            try {
                folder.mkdirs();
                temporary = File.createTempFile(".sync", ".tmp", folder);
                fileOut = new FileOutputStream(temporary);
            } catch (IOException e) {
                error = e.getMessage();
            }
        }

        // the client sends its data whatever happened, so read it all up to DONE
        final byte[] buffer = new byte[MAX_DATA];
        int modified = 0;
        try {
            while (true) {
                final String id = readId();
                final int length = readLength();
                if (id.equals("DONE")) {
                    modified = length;
                    break;
                }
                if (!id.equals("DATA") || length > MAX_DATA) {
                    throw new IOException("bad sync data " + id);
                }
                in.readFully(buffer, 0, length);
                if (fileOut != null) {
                    try {
                        fileOut.write(buffer, 0, length);
                    } catch (IOException e) {
                        error = e.getMessage();
                        fileOut.close();
                        fileOut = null;
                    }
                }
            }
        } finally {
            if (fileOut != null) {
                fileOut.close();
            }
            if (error != null && temporary != null) {
                temporary.delete();
            }
        }

        if (error == null) {
            try {
                Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
                file.setLastModified(modified * 1000L);
            } catch (IOException e) {
                temporary.delete();
                error = e.getMessage();
            }
        }
        if (error != null) {
            fail(error);
            return;
        }
        write("OKAY");
        writeInt(0);
    }

    private void fail(String message) throws IOException {
        final byte[] text = String.valueOf(message).getBytes(StandardCharsets.UTF_8);
        write("FAIL");
        writeInt(text.length);
        out.write(text);
        out.flush();
    }

    private String readId() throws IOException {
        final byte[] id = new byte[4];
        in.readFully(id);
        return new String(id, StandardCharsets.US_ASCII);
    }

    private int readLength() throws IOException {
        final byte[] length = new byte[4];
        in.readFully(length);
        return ByteBuffer.wrap(length).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private String readPath(int length) throws IOException {
        if (length < 0 || length > 1024) {
            throw new IOException("bad sync path length " + length);
        }
        final byte[] path = new byte[length];
        in.readFully(path);
        return new String(path, StandardCharsets.UTF_8);
    }

    private void write(String id) throws IOException {
        out.write(id.getBytes(StandardCharsets.US_ASCII));
    }

    private void writeInt(int value) throws IOException {
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
    }
}
