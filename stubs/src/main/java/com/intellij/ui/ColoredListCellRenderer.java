// Stand-in for the IDE's ColoredListCellRenderer: a SimpleColoredComponent filled by customizeCellRenderer for each item.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;

public abstract class ColoredListCellRenderer<T> extends SimpleColoredComponent implements ListCellRenderer<T> {
    @Override
    public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected,
                                                  boolean hasFocus) {
        clear();
        setToolTipText(null);
        setFont(list.getFont());
        setSelectionColors(selected);
        setBackground(selected ? list.getSelectionBackground() : list.getBackground());
        setForeground(selected ? list.getSelectionForeground() : list.getForeground());
        customizeCellRenderer(list, value, index, selected, hasFocus);
        return this;
    }

    protected abstract void customizeCellRenderer(@NotNull JList<? extends T> list, T value, int index,
                                                  boolean selected, boolean hasFocus);
}
