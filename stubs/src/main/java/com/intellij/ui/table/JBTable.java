// Stand-in for the IDE's JBTable: a plain JTable with its header and row sorter classes.
package com.intellij.ui.table;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class JBTable extends JTable {
    public JBTable(TableModel model) {
        super(model);
    }

    /** The header of this table, over the table's column model. */
    public class JBTableHeader extends JTableHeader {
        public JBTableHeader() {
            super(JBTable.this.getColumnModel());
        }
    }

    /** A row sorter over the table's model. */
    public static class DefaultColumnInfoBasedRowSorter extends TableRowSorter<TableModel> {
        public DefaultColumnInfoBasedRowSorter(TableModel model) {
            super(model);
        }
    }
}
