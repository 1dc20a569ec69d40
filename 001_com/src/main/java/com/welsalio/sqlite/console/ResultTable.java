package com.welsalio.sqlite.console;

import com.welsalio.sqlite.sql.DataType;
import com.welsalio.sqlite.sql.QueryResult;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.ui.components.Magnificator;
import com.intellij.ui.table.TableView;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The grid of a result tab: column 0 holds the row numbers, the others the result's columns. Sorting is kept per
 * column in the panel's column states, so it stays while the pages of the same columns change.
 */
class ResultTable extends TableView<Row> {

    private static final float MIN_FONT_SIZE = 8f;
    private static final float MAX_FONT_SIZE = 72f;

    /** Space around a column's widest text. */
    private static final int CELL_PADDING = 10;

    final QueryResultPanel panel;
    final QueryResultPanel console;

    @NotNull
    private final EditorColorsScheme colorScheme;

    @NotNull
    private final RowNumberRenderer rowNumberRenderer;

    ResultTable(@NotNull QueryResultPanel panel) {
        super(new ListTableModel<Row>(ColumnInfo.EMPTY_ARRAY));
        this.panel = panel;
        this.console = panel;
        this.colorScheme = EditorColorsManager.getInstance().getGlobalScheme();
        this.rowNumberRenderer = new RowNumberRenderer(panel);

        setTableHeader(new ResultHeader(this));
        setColumnModel(new GuardedColumnModel(this, panel));
        setRowSorter(new ResultRowSorter(this, getModel()));
        setAutoResizeMode(AUTO_RESIZE_OFF);
        setCellSelectionEnabled(true);

        getSelectionModel().addListSelectionListener(new RowSelectionListener(this, panel));
        addMouseListener(new RightClickSelectionListener(this, panel));
        putClientProperty(Magnificator.CLIENT_PROPERTY_KEY, new CellMagnificator(this, panel));
    }

    /**
     * Leaves the shown page: editing stops without a change and the selection is cleared.
     */
    void reset() {
        if (isEditing()) {
            getCellEditor().cancelCellEditing();
        }
        clearSelection();
    }

    /**
     * Shows the rows of the panel's result; new columns drop the sort states of the old ones.
     */
    void refresh(boolean columnsChanged) {
        final QueryResult result = QueryResultPanel.resultOf(panel);
        if (columnsChanged) {
            getRowSorter().setSortKeys(null);
            columnStates().clear();
            getListTableModel().setColumnInfos(createColumnInfos(result));
        }
        getListTableModel().setItems(result.getRows());
        applySortKeys();
        updateColumnWidths();
    }

    @NotNull
    private ColumnInfo[] createColumnInfos(@NotNull QueryResult result) {
        final boolean editable = panel.getConsole().hasTableName();
        final ValueComparator comparator = QueryResultPanel.dataLoaderOf(panel);
        final List<ColumnInfo> infos = new ArrayList<>();
        infos.add(new RowNumberColumnInfo());
        for (Column column : result.getColumns()) {
            infos.add(new ResultColumnInfo(panel, column, comparator, editable));
        }
        return infos.toArray(new ColumnInfo[0]);
    }

    /**
     * Steps the sort order of a column: none, ascending, descending; or sets the given order.
     *
     * @return false for a column that cannot be sorted (BLOB values have no order)
     */
    private boolean toggleSortOrder(@NotNull Column column, @Nullable SortOrder order) {
        if (column.type == DataType.BLOB) {
            return false;
        }
        final Map<Column, QueryResultPanel.ColumnState> states = columnStates();
        QueryResultPanel.ColumnState state = states.get(column);
        if (state == null) {
            state = new QueryResultPanel.ColumnState();
            states.put(column, state);
        }
        if (order == null) {
            state.sortOrder = (state.sortOrder + 1) % 3;
        } else {
            state.sortOrder = order == SortOrder.ASCENDING ? 1 : order == SortOrder.DESCENDING ? 2 : 0;
        }
        return true;
    }

    /**
     * Sorts the rows by the columns' sort states, in the order of the columns.
     */
    private void applySortKeys() {
        final Map<Column, QueryResultPanel.ColumnState> states = columnStates();
        final List<RowSorter.SortKey> keys = new ArrayList<>();
        for (Column column : QueryResultPanel.resultOf(panel).getColumns()) {
            final QueryResultPanel.ColumnState state = states.get(column);
            if (state != null && state.sortOrder != 0) {
                keys.add(new RowSorter.SortKey(column.index + 1,
                        state.sortOrder == 1 ? SortOrder.ASCENDING : SortOrder.DESCENDING));
            }
        }
        getRowSorter().setSortKeys(keys);
    }

    @SuppressWarnings("unchecked")
    @NotNull
    private Map<Column, QueryResultPanel.ColumnState> columnStates() {
        return QueryResultPanel.columnStatesOf(panel);
    }

    /**
     * Makes each column as wide as its widest text (the result keeps it per column) or its header.
     */
    private void updateColumnWidths() {
        final FontMetrics metrics = getFontMetrics(getFont());
        final ColumnInfo[] infos = getListTableModel().getColumnInfos();
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            final TableColumn tableColumn = getColumnModel().getColumn(i);
            final int modelIndex = tableColumn.getModelIndex();
            if (modelIndex < 0 || modelIndex >= infos.length) {
                continue;
            }
            final ColumnInfo info = infos[modelIndex];
            final String widest = info.getPreferredStringValue();
            int width = Math.max(textWidth(metrics, widest), textWidth(metrics, info.getName()));
            if (info.getIcon() != null) {
                width += info.getIcon().getIconWidth();
            }
            tableColumn.setPreferredWidth(width + info.getAdditionalWidth() + CELL_PADDING);
        }
    }

    private static int textWidth(@NotNull FontMetrics metrics, @Nullable String text) {
        int width = 0;
        if (text != null) {
            for (String line : text.split("\n")) {
                width = Math.max(width, metrics.stringWidth(line));
            }
        }
        return width;
    }

    private void magnify(int steps, double scale) {
        final Font font = getFont();
        final float size = (float) Math.max(MIN_FONT_SIZE, Math.min(MAX_FONT_SIZE, (font.getSize2D() + steps) * scale));
        final Font newFont = font.deriveFont(size);
        setFont(newFont);
        setRowHeight(getFontMetrics(newFont).getHeight() + getRowMargin());
        updateColumnWidths();
    }

    @NotNull
    static EditorColorsScheme colorSchemeOf(@NotNull ResultTable table) {
        return table.colorScheme;
    }

    /**
     * Zooms the grid: the font size changes by {@code steps} points and is then scaled by {@code scale}.
     */
    static void applyMagnification(@NotNull ResultTable table, int steps, double scale) {
        table.magnify(steps, scale);
    }

    static boolean isSortable(@NotNull ResultTable table, @NotNull Column column, @Nullable SortOrder order) {
        return table.toggleSortOrder(column, order);
    }

    static void reload(@NotNull ResultTable table) {
        table.applySortKeys();
    }

    static void onShown(@NotNull ResultTable table) {
        table.updateColumnWidths();
    }

    /**
     * Column 0: the number of the row in the whole result; not editable, not sortable.
     */
    private class RowNumberColumnInfo extends ColumnInfo<Row, Object> {

        RowNumberColumnInfo() {
            super("");
        }

        @Nullable
        @Override
        public Object valueOf(Row row) {
            return row.index;
        }

        @Override
        public TableCellRenderer getRenderer(Row row) {
            return rowNumberRenderer;
        }

        @Nullable
        @Override
        public String getPreferredStringValue() {
            return String.valueOf(Math.max(panel.getPageEnd(), QueryResultPanel.pageStartOf(panel) + getRowCount()));
        }
    }
}
