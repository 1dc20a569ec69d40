/*
 * Action on a query result panel that starts in-place editing of the selected table cell. It is
 * enabled only when the parent's checks pass and exactly one row is selected.
 */
package com.welsalio.sqlite.console;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ui.table.TableView;

public class EditValueAction extends DataUpdateAction
{
    // Texts are stored XOR-encoded with a five-character repeating key.
    private static final char[] KEY = {92, 39, 79, 127, 49};
    private static final String DESCRIPTION = decode("");
    private static final String TEXT = decode("");

    /**
     * Each character is XORed with KEY[i % 5], so the key repeats every five characters; for
     * example, index 7 uses KEY[2], 79. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ KEY[i % 5]);
        }
        return new String(chars).intern();
    }

    @Override
    protected boolean isActionEnabled(AnActionEvent e) {
        if (!super.isActionEnabled(e)) {
            return false;
        }
        QueryResultPanel panel = QueryResultPanel.fromActionEvent(e);
        // A missing panel, no selection or several selected rows all disable the action.
        return panel != null && panel.getSelectedRowCount() == 1;
    }

    public EditValueAction() {
        super(TEXT, DESCRIPTION, null);
    }

    @Override
    public void actionPerformed(final AnActionEvent e) {
        QueryResultPanel panel = QueryResultPanel.fromActionEvent(e);
        if (panel == null) {
            return;
        }
        TableView table = panel.getTable();
        // Editing begins at the table's current selected row and column.
        table.editCellAt(table.getSelectedRow(), table.getSelectedColumn());
    }
}
