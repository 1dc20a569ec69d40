/*
 * Builds the Swing view of one table in a diagram: a header at the top and a list of its columns
 * below it, kept together with the graph component and mxCell it belongs to. The column list is
 * ordered by key type, then by name, with a spacer row after the primary key group. Both parts get
 * the same graph mouse handler and diagram mouse listener, which reach the table, graph and cell
 * through the static accessors. While a drag started inside the graph is in progress, the item
 * hides its drop target.
 */
package com.welsalio.sqlite.diagram.ui;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.sql.KeyType;
import com.intellij.ui.components.JBList;
import com.mxgraph.model.mxCell;

import java.awt.BorderLayout;
import java.awt.dnd.DropTarget;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

class TableDiagramItem extends JComponent {

    private static final String HEADER_CONSTRAINT = decode("");
    private static final String LIST_CONSTRAINT = decode("");

    @NotNull
    private final DiagramGraphComponent graph;
    @NotNull
    private final mxCell cell;
    @NotNull
    private final TableNode table;

    TableDiagramItem(@NotNull final DiagramGraphComponent graph,
                     @NotNull final mxCell cell,
                     @NotNull final TableNode table)
            throws DatabaseException {

        setLayout(new BorderLayout());

        this.graph = graph;
        this.cell = cell;
        this.table = table;

        // Header
        final TableHeaderView header = new TableHeaderView(table);
        add(header, BorderLayout.NORTH);

        // Column rows
        final ImmutableList<? extends ColumnNode> cols = table.getColumnNodes();
        // The row array may contain null, which marks the spacer row.
        final JBList colList = new ColumnListView(buildColumnRows(cols));
        add(colList, BorderLayout.CENTER);

        // Install mouse handler
        final GraphMouseHandler mouseHandler = new GraphMouseHandler(this);
        mouseHandler.installOn(header);
        mouseHandler.installOn(colList);

        final DiagramMouseListener mouseListener = new DiagramMouseListener(this);
        header.addMouseListener(mouseListener);
        colList.addMouseListener(mouseListener);
    }

    /**
     * Return column rows grouped by key type, each group sorted by name, with a spacer after the primary key group
     */
    @NotNull
    private static Object[] buildColumnRows(@NotNull final ImmutableList<? extends ColumnNode> cols) {
        // Columns are bucketed by key type so that each group can then be emitted in the order
        // KeyType declares its constants.
        final Multimap<KeyType, ColumnNode> colLookup = ArrayListMultimap.create();
        for (final ColumnNode col : cols) {
            colLookup.put(col.getKeyType(), col);
        }

        final List<ColumnNode> rows = new ArrayList<>();

        for (final KeyType keyType : KeyType.values()) { // Traverse `KeyType` to get groups of columns in order
            // The cast holds because ArrayListMultimap returns a List view, and sorting that view
            // also reorders the values stored in the multimap.
            final List<ColumnNode> keys = (List<ColumnNode>) colLookup.get(keyType);

            if (!keys.isEmpty()) {
                Collections.sort(keys, TableDiagramItem::compareColumns);
                rows.addAll(keys);

                // A spacer is added only when at least one primary key column exists. For example,
                // id as PRIMARY plus b and a of a key type declared after it gives [id, null, a,
                // b].
                if (keyType == KeyType.PRIMARY) {
                    rows.add(null); // Mark as spacer
                }
            }
        }

        return rows.toArray();
    }

    private static int compareColumns(final ColumnNode col1, final ColumnNode col2) {
        // The Collator comes from the default locale, so the name order follows locale rules
        // rather than raw character codes.
        return Collator.getInstance().compare(col1.getName(), col2.getName());
    }

    @NotNull
    TableNode getTable() {
        return table;
    }

    /**
     * Static accessors let the mouse handling classes read the fields of any item passed to them.
     */
    static TableNode tableOf(final TableDiagramItem target) {
        return target.table;
    }

    static DiagramGraphComponent graphOf(final TableDiagramItem target) {
        return target.graph;
    }

    static mxCell cellOf(final TableDiagramItem target) {
        return target.cell;
    }

    @Override
    public synchronized DropTarget getDropTarget() {
        // Returning null keeps this component from taking drops that began within the same graph,
        // so those drags reach the graph's own handling; any other drag gets the normal drop
        // target.
        if (graph.getTransferHandler().isLocalDrag()) {
            return null; // Ignore drop target while a drag started within the graph is in progress
        }

        return super.getDropTarget();
    }

    // String constants are stored XOR-ed with a repeating five-value key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        // Works the same way as the key loop in the column panel, but with its own five keys
        // chosen by index modulo 5.
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
