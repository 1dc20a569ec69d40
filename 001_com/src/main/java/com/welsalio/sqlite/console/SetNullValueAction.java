/*
 * Lets the user set the one selected cell of a query result table to null. update and
 * actionPerformed both call findNullableCell: update shows the action only when that method finds
 * a cell, and actionPerformed writes null for the selected Row through that column's
 * ResultColumnInfo.setValue. A cell qualifies only when exactly one row and one column are
 * selected and the column maps to a ResultColumnInfo that is nullable and has an editor. A
 * selected row object must also exist.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.sql.model.Row;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.table.TableView;
import com.intellij.util.ui.ColumnInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SetNullValueAction extends DumbAwareAction {
    private static final String[] strings;

    public SetNullValueAction() {
        // Name and description come from the string table; no icon is given.
        super(strings[3], strings[4], null);
    }

    @Override
    public void update(AnActionEvent event) {
        Presentation presentation = event.getPresentation();
        // Only visibility is set here; this method leaves the enabled state unchanged.
        presentation.setVisible(findNullableCell(event) != null);
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        Pair<ResultColumnInfo, Row> nullableCell = findNullableCell(event);
        // The lookup is repeated instead of trusting update, so a trigger with no qualifying cell
        // does nothing.
        if (nullableCell == null) {
            return;
        }
        nullableCell.getFirst().setValue(nullableCell.getSecond(), (Object) null);
    }

    @Nullable
    private Pair<ResultColumnInfo, Row> findNullableCell(@NotNull AnActionEvent event) {
        QueryResultPanel queryResultPanel = QueryResultPanel.fromActionEvent(event);
        if (queryResultPanel == null) {
            return null;
        }
        // The row count comes from the panel, while the column count below comes from the table
        // itself.
        if (queryResultPanel.getSelectedRowCount() != 1) {
            return null;
        }
        TableView<Row> table = queryResultPanel.getTable();
        if (table.getSelectedColumnCount() != 1) {
            return null;
        }
        ColumnInfo[] columnInfos = table.getListTableModel().getColumnInfos();
        // Maps the view column to the model so that dragged columns still index columnInfos
        // correctly; view column 0 that was moved from model column 3 gives 3.
        int modelColumnIndex = table.convertColumnIndexToModel(table.getSelectedColumn());
        // Rejects -1, which the conversion returns when no column is selected, and indexes past
        // the model's ColumnInfo array.
        if (modelColumnIndex < 0) {
            return null;
        }
        if (modelColumnIndex >= columnInfos.length) {
            return null;
        }
        ColumnInfo columnInfo = columnInfos[modelColumnIndex];
        if (!(columnInfo instanceof ResultColumnInfo)) {
            return null;
        }
        ResultColumnInfo rowColumnInfo = (ResultColumnInfo) columnInfo;
        if (!rowColumnInfo.isNullable()) {
            return null;
        }
        if (!rowColumnInfo.hasEditor()) {
            return null;
        }
        // A null selected object ends the lookup with no cell, even after every column check has
        // passed.
        Row row = (Row) table.getSelectedObject();
        if (row != null) {
            return Pair.create(rowColumnInfo, row);
        }
        return null;
    }

    // Decodes the XOR-masked string table.
    static {
        String[] encoded = {"", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] charArray = encoded[i].toCharArray();
            for (int j = 0; j < charArray.length; j++) {
                int k = j % 5;
                // The XOR key is chosen by j % 5, so it repeats every five characters; intern
                // makes equal decoded strings share one instance.
                charArray[j] = (char) (charArray[j] ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 48 : '\n' : 42 : 120 : 91));
            }
            decoded[i] = new String(charArray).intern();
        }
        strings = decoded;
    }
}
