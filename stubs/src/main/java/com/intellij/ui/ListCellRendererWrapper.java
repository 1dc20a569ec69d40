// Stand-in for the IDE's ListCellRendererWrapper: a default list renderer whose text and icon customize() sets.
package com.intellij.ui;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;

public abstract class ListCellRendererWrapper<T> implements ListCellRenderer<T> {
    private final DefaultListCellRenderer myRenderer = new DefaultListCellRenderer();

    @Override
    public final Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected,
                                                        boolean hasFocus) {
        // The cell is rendered before customize runs, so setText and setIcon change it at once;
        // the IDE's wrapper calls customize first and applies them afterwards.
        myRenderer.getListCellRendererComponent(list, value, index, selected, hasFocus);
        customize(list, value, index, selected, hasFocus);
        return myRenderer;
    }

    public abstract void customize(JList list, T value, int index, boolean selected, boolean hasFocus);

    public final void setText(String text) {
        myRenderer.setText(text);
    }

    public final void setIcon(Icon icon) {
        myRenderer.setIcon(icon);
    }
}
