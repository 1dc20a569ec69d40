/*
 * Shows one table column as a single row: the column icon and name on the left, taking the free
 * width, and its data type in grey at the right edge. The labels are built once in the constructor
 * and refilled on each setColumn call, so one panel can show different columns in turn.
 */
package com.welsalio.sqlite.diagram.ui;

import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleColoredText;
import com.intellij.ui.SimpleTextAttributes;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

class ColumnCellPanel extends JPanel {

    private static final String NAME_CONSTRAINT = decode("");
    private static final String TYPE_CONSTRAINT = decode("");

    /* UI */
    private SimpleColoredComponent nameLabel;
    private SimpleColoredComponent typeLabel;

    ColumnCellPanel() {
        super(new BorderLayout());

        nameLabel = new SimpleColoredComponent();
        typeLabel = new SimpleColoredComponent();
        // The empty border adds 1 pixel above and below and 2 pixels at each side, so rows do not
        // touch each other or the edges.
        setBorder(IdeBorderFactory.createEmptyBorder(1, 2, 1, 2));

        // Non-opaque labels let the panel's own background show behind the text.
        nameLabel.setOpaque(false);
        typeLabel.setOpaque(false);

        add(nameLabel, BorderLayout.CENTER);
        add(typeLabel, BorderLayout.EAST);
    }

    void setColumn(@NotNull final ColumnNode col) {
        // appendToComponent adds fragments to what the label already holds, so each label is
        // cleared first; without this, repeated calls would pile up the names of earlier columns.
        nameLabel.clear();
        nameLabel.setIcon(col.getIcon());
        new SimpleColoredText(col.getName(), SimpleTextAttributes.REGULAR_ATTRIBUTES).appendToComponent(nameLabel);

        typeLabel.clear();
        new SimpleColoredText(col.getDataTypeName(), SimpleTextAttributes.GRAYED_ATTRIBUTES).appendToComponent(typeLabel);
    }

    // String constants are stored XOR-ed with a repeating five-value key
    private static String decode(final String encoded) {
        // Each character is XOR-ed with the key for its index modulo 5, so index 5 uses the same
        // key as index 0; running the loop twice gives back the input, and the result is interned.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
