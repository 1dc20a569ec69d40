/*
 * Renders source root directories in a list. A null entry shows the first fixed label with no
 * icon. Any other entry shows its path relative to the wizard's base directory, behind the second
 * label as a prefix, or the full path when no relative form is found; both cases use the source
 * root icon.
 */
package com.welsalio.sqlite.room;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.ui.ListCellRendererWrapper;

import java.io.File;

import javax.swing.JList;

class SourceRootRenderer extends ListCellRendererWrapper<File> {
    final WizardPanel owner;

    SourceRootRenderer(WizardPanel owner) {
        this.owner = owner;
    }

    @Override
    public void customize(JList list, File file, int index, boolean selected, boolean hasFocus) {
        if (file == null) {
            setText(labels[0]);
            setIcon(null);
        } else {
            String text;
            // A null result means the file could not be expressed relative to the base directory,
            // so the absolute path is shown instead.
            String relativePath = FileUtil.getRelativePath(WizardPanel.getBaseDirectory(owner), file);
            if (relativePath == null) {
                text = file.getPath();
            } else {
                String rootPrefix = labels[1];
                // A separator is added only when the relative path lacks a leading one; for
                // example, with a Unix separator, "app/src" becomes labels[1] + "/" + "app/src".
                if (!relativePath.startsWith(File.separator)) {
                    rootPrefix += File.separator;
                }
                text = rootPrefix + relativePath;
            }
            setText(text);
            setIcon(AllIcons.Modules.SourceRoot);
        }
    }

    /**
     * Index 0 is the label for a null entry, and index 1 is the prefix placed before relative
     * paths.
     */
    private static final String[] labels = {decode(""), decode("")};

    // Strings are stored XOR-encoded and decoded once at class load.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The same five-key cycle by index modulo five selects each character's XOR key.
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
