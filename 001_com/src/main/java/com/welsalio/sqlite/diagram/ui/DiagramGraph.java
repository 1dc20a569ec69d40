/*
 * Sets up a JGraphX graph as a read-only schema diagram and fills it from a database node. The
 * constructor locks cells against cloning, disconnecting, editing and resizing, turns on the grid,
 * and registers a named edge style based on the default one. buildDiagram then adds one vertex per
 * table, keyed by table name, and a second pass draws one edge per foreign-key column to the
 * vertex of the table it references.
 */
package com.welsalio.sqlite.diagram.ui;

import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.DatabaseNode;
import com.welsalio.sqlite.config.view.explorer.model.ForeignKeyTargetNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.sql.ForeignKey;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.util.mxConstants;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxStylesheet;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class DiagramGraph extends mxGraph {

  private static final String EDGE_STYLE_NAME = decode("");
  private static final String EDGE_VALUE = decode("");
  private static final String ELBOW_VALUE = decode("");

  DiagramGraph() {
    setCellsCloneable(false);
    setCellsDisconnectable(false);
    setCellsEditable(false);
    setCellsResizable(false);
    setGridEnabled(true);

    final mxStylesheet stylesheet = getStylesheet();
    final Map<String, Object> edges = stylesheet.getDefaultEdgeStyle();
    // Copying the default edge style lets the named style inherit every default key with only the
    // two entries below overridden, and leaves the shared default map unchanged.
    final Map<String, Object> styles = new HashMap<>(edges);
    styles.put(mxConstants.STYLE_EDGE, EDGE_VALUE);
    styles.put(mxConstants.STYLE_ELBOW, ELBOW_VALUE);
    stylesheet.putCellStyle(EDGE_STYLE_NAME, styles);
  }

  /**
   * Restores an obfuscated string literal by XOR-ing each character with a rotating five-value key.
   */
  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 98;
          break;
        case 1:
          key = 43;
          break;
        case 2:
          key = 46;
          break;
        case 3:
          key = 100;
          break;
        default:
          key = 114;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  void buildDiagram(@NotNull final DatabaseNode node) throws DatabaseException {
    Object parent = getDefaultParent();
    final mxIGraphModel model = getModel();

    // beginUpdate, paired with endUpdate in finally, batches every insertion into one model change
    // and keeps the update level balanced even if reading tables or columns throws
    // DatabaseException.
    model.beginUpdate();
    Object source;
    try {
      final Map<String, mxCell> cells = new HashMap<>();
      for (final TableNode table : node.getTableNodes()) {
        final String tableName = table.getName();
        // The TableNode itself becomes the vertex value, which DiagramGraphComponent checks to
        // build the table's component; every vertex starts at the origin with an 80 by 30 size.
        final mxCell cell = (mxCell) insertVertex(parent, tableName, table, 0, 0, 80, 30);
        cell.setConnectable(false);
        // If two tables share a name, the later vertex replaces the earlier one in the map, so
        // only that vertex gets outgoing edges or becomes an edge target.
        cells.put(tableName, cell);
      }
      for (final mxCell cell : cells.values()) {
        source = cell.getValue();
        if (source instanceof TableNode) {
          final TableNode tableNode = (TableNode) source;
          for (final ColumnNode columnNode : tableNode.getColumnNodes()) {
            final ForeignKeyTargetNode targetNode = columnNode.getForeignKeyTargetNode();
            if (targetNode != null) {
              final ForeignKey foreignKey = targetNode.getTarget();
              // A key naming a table that is not under this database node finds no cell, so no
              // edge is drawn for it.
              final mxCell targetCell = cells.get(foreignKey.table);
              if (targetCell != null) {
                insertEdge(parent, null, columnNode.getName() + "" + foreignKey.destination, cell, targetCell);
              }
            }
          }
        }
      }
    } finally {
      model.endUpdate();
    }
  }
}
