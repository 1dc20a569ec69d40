// Stand-in for the IDE's TableView: a JTable over a ListTableModel whose ColumnInfos give renderers and editors.
package com.intellij.ui.table;

import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;
import com.intellij.util.ui.TableViewModel;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Renderers and editors come from the row item's ColumnInfo, falling back to JTable's defaults.
 * Selected rows are mapped through the row sorter to model items.
 */
public class TableView<Item> extends JBTable {
    public TableView(@NotNull ListTableModel<Item> model) {
        super(model);
    }

    @SuppressWarnings("unchecked")
    @NotNull
    public ListTableModel<Item> getListTableModel() {
        return (ListTableModel<Item>) getModel();
    }

    @NotNull
    public TableViewModel<Item> getTableViewModel() {
        return getListTableModel();
    }

    @NotNull
    public List<Item> getItems() {
        return getListTableModel().getItems();
    }

    /** The items of the selected rows. */
    @NotNull
    public List<Item> getSelectedObjects() {
        final List<Item> result = new ArrayList<>();
        for (int row : getSelectedRows()) {
            result.add(getListTableModel().getItem(convertRowIndexToModel(row)));
        }
        return result;
    }

    @NotNull
    public Collection<Item> getSelection() {
        return getSelectedObjects();
    }

    @Nullable
    public Item getSelectedObject() {
        final int row = getSelectedRow();
        return row < 0 ? null : getListTableModel().getItem(convertRowIndexToModel(row));
    }

    @SuppressWarnings("unchecked")
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        final ColumnInfo info = columnInfoAt(column);
        final TableCellRenderer renderer = info == null ? null
                : info.getRenderer(getListTableModel().getItem(convertRowIndexToModel(row)));
        return renderer != null ? renderer : super.getCellRenderer(row, column);
    }

    @SuppressWarnings("unchecked")
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        final ColumnInfo info = columnInfoAt(column);
        final TableCellEditor editor = info == null ? null
                : info.getEditor(getListTableModel().getItem(convertRowIndexToModel(row)));
        return editor != null ? editor : super.getCellEditor(row, column);
    }

    @Nullable
    private ColumnInfo columnInfoAt(int column) {
        final int modelColumn = convertColumnIndexToModel(column);
        final ColumnInfo[] infos = getListTableModel().getColumnInfos();
        return modelColumn >= 0 && modelColumn < infos.length ? infos[modelColumn] : null;
    }
}
