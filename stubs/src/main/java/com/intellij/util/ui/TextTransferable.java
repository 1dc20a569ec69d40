// Stand-in for the IDE's TextTransferable: puts a text on the clipboard both as HTML and as plain text.
package com.intellij.util.ui;

import org.jetbrains.annotations.NotNull;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Gives the same string for both the HTML flavour and the plain string flavour. Any other flavour
 * throws UnsupportedFlavorException.
 */
public class TextTransferable implements Transferable {
    private static final DataFlavor HTML_FLAVOR = new DataFlavor("text/html;class=java.lang.String", "HTML");

    private final String myText;

    public TextTransferable(@NotNull String text) {
        myText = text;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{HTML_FLAVOR, DataFlavor.stringFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return HTML_FLAVOR.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
    }

    @NotNull
    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return myText;
    }
}
