package com.welsalio.sqlite.settings;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.util.List;

import javax.swing.SwingWorker;

import org.jetbrains.annotations.NotNull;

class PortScanWorker extends SwingWorker<Void, Integer> {
    private final int startPort;
    private final int endPort;
    volatile boolean cancelled;
    final PortScannerForm form;
    
    PortScanWorker(final PortScannerForm form, final int startPort, final int endPort) {
        this.form = form;
        this.startPort = startPort;
        this.endPort = endPort;
    }
    
    @Override
    protected void process(@NotNull List<Integer> chunks) {
        if (chunks == null) {throwFormattedException(0);}
        for (final Integer port : chunks) {
            PortScannerForm.getPortModel(form).addElement(port);
            if (DatabaseSettingsStorage.guard != 0) {
                break;
            }
        }
    }
    
    @Override
    protected Void doInBackground() throws Exception {
        int port = startPort;
        
        while (port <= endPort) {
            if (cancelled) {
                return null;
            }
            final double progress = (double)port / (double)endPort * 100.0D;
            if (isPortOpen(port)) {
                this.publish(new Integer[]{port});
            }
            this.setProgress((int)progress);
            ++port;
            if (DatabaseSettingsStorage.guard != 0) {
                break;
            }
        }
        return null;
    }

    // True when the connection is refused, i.e. nothing listens on the port.
    private boolean isPortOpen(int port) {
        try (Socket socket = new Socket(strings[4], port)) {
            return false;
        } catch (ConnectException e) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void throwFormattedException(int index) {
        final String message = String.format(strings[2], strings[3], strings[0], strings[1]);
        throw new IllegalArgumentException(message);
    }

    private static final String[] strings;

    static {
        final String[] encoded = {"", "", "", "", ""};
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            int position = 0;
            // each character is XORed with a repeating five-value key
            while (position < chars.length) {
                final int key;
                switch (position % 5) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 68;
                        break;
                    default:
                        key = 61;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
