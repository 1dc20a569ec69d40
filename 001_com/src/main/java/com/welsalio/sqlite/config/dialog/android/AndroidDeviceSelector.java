/*
 * Holds two string combo boxes and reads the text each one currently shows, while subclasses react
 * to device and connection changes through the two abstract callbacks. Reads use the editor
 * contents when a combo is editable. resetModels gives both combos fresh empty models and clears
 * the table-to-column map. Null arguments and null results go to one helper, which picks its
 * format and arguments by an integer code from a message table decoded once in the static
 * initializer.
 */
package com.welsalio.sqlite.config.dialog.android;

import com.android.ddmlib.IDevice;
import com.intellij.openapi.ui.ComboBox;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

import org.jetbrains.annotations.NotNull;

abstract class AndroidDeviceSelector {
    /**
     * Filled once by the static initializer, then only read, indexed by position inside
     * throwFormattedError.
     */
    private static final String[] messages;

    // Decodes the message table: each char is XORed with a key picked by its index modulo 5.
    static {
        final String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        final String[] decoded = new String[12];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 2;
                        break;
                    case 1:
                        key = 37;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 118;
                        break;
                    default:
                        key = 48;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning makes equal decoded texts share one String instance from the string pool.
            decoded[n] = new String(chars).intern();
        }
        messages = decoded;
    }
    
    @NotNull
    final ComboBox<String> firstCombo;
    @NotNull
    final ComboBox<String> secondCombo;
    /**
     * Set to an immutable empty map by resetModels; it is not filled anywhere in this class.
     */
    Map<String, List<String>> columnsByTable;
    
    AndroidDeviceSelector(@NotNull final ComboBox<String> firstCombo, @NotNull final ComboBox<String> secondCombo) {
        super();
        // Runtime checks back the @NotNull contract, so a null combo fails here and not later at
        // first use; code 0 marks the first parameter and code 1 the second.
        if (firstCombo == null) {
            throwFormattedError(0);
        }
        if (secondCombo == null) {
            throwFormattedError(1);
        }
        this.firstCombo = firstCombo;
        this.secondCombo = secondCombo;
    }
    
    void resetModels() {
        // Collections.emptyMap throws on put, so anything that fills this map must first replace
        // it.
        this.columnsByTable = Collections.emptyMap();
        this.firstCombo.setModel(new DefaultComboBoxModel<>());
        this.secondCombo.setModel(new DefaultComboBoxModel<>());
    }
    
    /**
     * Implemented by subclasses; this class never calls either callback itself.
     */
    abstract void onDeviceChanged(@NotNull final IDevice p0, final boolean p1);
    
    abstract void onConnectionChanged(final boolean p0);
    
    @NotNull
    String getFirstSelection() {
        String s = readComboText(this.firstCombo);
        if (s == null) {
            throwFormattedError(2);
        }
        return s;
    }
    
    @NotNull
    String getSecondSelection() {
        String s = readComboText(this.secondCombo);
        if (s == null) {
            throwFormattedError(3);
        }
        return s;
    }
    
    @NotNull
    private static String readComboText(@NotNull final ComboBox comboBox) {
        if (comboBox == null) {
            throwFormattedError(4);
        }
        final Object item;
        if (comboBox.isEditable()) {
            item = comboBox.getEditor().getItem();
        }
        else {
            item = comboBox.getSelectedItem();
        }
        final String s;
        // A null or non-String item, such as an empty model with no selection, becomes the empty
        // string, so callers get a string even when nothing is chosen.
        if (item instanceof String) {
            s = (String) item;
        }
        else {
            s = "";
        }
        if (s == null) {
            throwFormattedError(5);
        }
        return s;
    }
    
    // Reports a null argument (IllegalArgumentException) or a null return value (IllegalStateException).
    private static void throwFormattedError(final int n) {
        final String format;
        // Codes 2, 3 and 5 come from null results, and 0, 1 and 4 from null parameters; this split
        // decides the format, the argument count and the exception type below.
        switch (n) {
            case 2:
            case 3:
            case 5:
                format = messages[1];
                break;
            default:
                format = messages[0];
                break;
        }
        final int size;
        switch (n) {
            case 2:
            case 3:
            case 5:
                size = 2;
                break;
            default:
                size = 3;
                break;
        }
        // Result cases need two format arguments and parameter cases need three, so only the
        // parameter cases fill args[2].
        final Object[] args = new Object[size];
        switch (n) {
            case 1:
                args[0] = messages[8];
                break;
            case 2:
            case 3:
            case 5:
                args[0] = messages[7];
                break;
            case 4:
                args[0] = messages[4];
                break;
            default:
                args[0] = messages[2];
                break;
        }
        // For example, code 4 gives args of messages[4], messages[10] and messages[11], formatted
        // with messages[0] and thrown as IllegalArgumentException.
        switch (n) {
            case 2:
                args[1] = messages[9];
                break;
            case 3:
                args[1] = messages[6];
                break;
            case 5:
                args[1] = messages[3];
                break;
            default:
                args[1] = messages[10];
                break;
        }
        switch (n) {
            case 2:
            case 3:
            case 5:
                break;
            case 4:
                args[2] = messages[11];
                break;
            default:
                args[2] = messages[5];
                break;
        }
        // String.format uses only as many arguments as the chosen format refers to; extra
        // arguments are ignored.
        final String message = String.format(format, args);
        final RuntimeException exception;
        switch (n) {
            case 2:
            case 3:
            case 5:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
                break;
        }
        // The helper never returns normally; every code ends in one of the two unchecked
        // exceptions.
        throw exception;
    }
}
