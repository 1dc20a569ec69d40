/*
 * Renders app module descriptors in a Swing list: a null entry shows a fixed placeholder label,
 * and any other entry shows its module's name with the Android module icon.
 */
package com.welsalio.sqlite.room;

import com.welsalio.sqlite.service.ProjectStructure;
import com.intellij.ui.ListCellRendererWrapper;

import icons.StudioIcons;

import javax.swing.JList;

class AppModuleRenderer extends ListCellRendererWrapper<ProjectStructure.AppModuleDescriptor> {
    final WizardPanel owner;

    AppModuleRenderer(WizardPanel owner) {
        this.owner = owner;
    }

    @Override
    public void customize(JList list, ProjectStructure.AppModuleDescriptor value, int index, boolean selected, boolean hasFocus) {
        // This branch returns before any setIcon call, so the placeholder row gets its text only.
        if (value == null) {
            setText(emptyText);
            return;
        }
        setText(value.getModule().getName());
        setIcon(StudioIcons.Shell.Filetree.ANDROID_MODULE);
    }

    private static final String emptyText = decode("");

    // Strings are stored XOR-encoded and decoded once at class load.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with a key picked by its index modulo five, so the five keys
            // repeat in order; running the same pass twice gives back the input.
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
