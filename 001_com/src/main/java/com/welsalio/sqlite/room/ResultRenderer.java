/*
 * Renders progress entries as their message text, with an error icon when the entry is flagged as
 * an error and a success icon otherwise.
 */
package com.welsalio.sqlite.room;

import com.intellij.icons.AllIcons;
import com.intellij.ui.ListCellRendererWrapper;

import javax.swing.JList;

class ResultRenderer extends ListCellRendererWrapper<ProgressEntry> {
    final LoadState owner;

    ResultRenderer(LoadState owner) {
        this.owner = owner;
    }

    @Override
    public void customize(JList list, ProgressEntry entry, int index, boolean selected, boolean hasFocus) {
        // Reads the fields directly, so a null entry throws NullPointerException.
        setText(entry.message);
        setIcon(entry.error ? AllIcons.General.Error : AllIcons.General.InspectionsOK);
    }
}
