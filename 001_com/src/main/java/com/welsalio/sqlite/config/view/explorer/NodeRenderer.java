/*
 * Draws each cell of the explorer tree. When the tree node's user object is a BaseNodeDescriptor,
 * the descriptor receives this renderer and decides the cell's content itself. Otherwise the
 * tree's default text for the value is appended in the regular style. Cell values are expected to
 * be DefaultMutableTreeNode instances.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.view.node.BaseNodeDescriptor;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.SimpleTextAttributes;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.NotNull;

public final class NodeRenderer extends ColoredTreeCellRenderer {
    /**
     * All four entries are used only for the argument-error message.
     */
    private final static String[] messages = {
            decode(""), decode(""), decode(""), decode("")
    };

    // Strings are kept XOR-masked and unmasked when the class loads.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 21;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if (tree == null) {
            throwIllegalArgument(0);
        }

        // With assertions disabled, a value of another type still reaches the cast below and fails
        // there with ClassCastException.
        assert value instanceof DefaultMutableTreeNode;

        Object nodeValue = ((DefaultMutableTreeNode) value).getUserObject();
        if (nodeValue instanceof BaseNodeDescriptor) {
            ((BaseNodeDescriptor) nodeValue).customize(this);
        } else {
            // This is the fallback for plain user objects: it uses the same text JTree would show
            // without a custom renderer.
            append(tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus), SimpleTextAttributes.REGULAR_ATTRIBUTES);
        }
    }

    private static void throwIllegalArgument(int index) {
        // The index is ignored; the message is always messages[1] formatted with messages[3],
        // messages[2] and messages[0].
        String unstringify = String.format(messages[1], messages[3], messages[2], messages[0]);
        throw new IllegalArgumentException(unstringify);
    }
}
