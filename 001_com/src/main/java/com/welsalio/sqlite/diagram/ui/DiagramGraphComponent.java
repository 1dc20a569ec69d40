/*
 * Renders each table vertex of the diagram as a Swing component instead of the default cell
 * drawing. createComponents builds a TableDiagramItem for a vertex whose value is a TableNode. If
 * building it throws DatabaseException, the failure is logged and the mxGraphComponent default is
 * used. Two package-private accessors expose the transfer handler with its JGraphX type and the
 * table of created components.
 */
package com.welsalio.sqlite.diagram.ui;

import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.exception.DatabaseException;
import com.intellij.openapi.diagnostic.Logger;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.swing.handler.mxGraphTransferHandler;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;

import java.awt.Component;
import java.util.Hashtable;

import org.jetbrains.annotations.NotNull;

class DiagramGraphComponent extends mxGraphComponent {

  private static final String CREATE_ITEM_FAILED_MESSAGE = decode("");

  DiagramGraphComponent(@NotNull final mxGraph graph) {
    super(graph);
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
          key = 30;
          break;
        case 1:
          key = 124;
          break;
        case 2:
          key = 120;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 57;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public Component[] createComponents(final mxCellState state) {
    final Object cell = state.getCell();
    final mxIGraphModel model = getGraph().getModel();
    // Edges, and vertices that hold any other value, fall through to the default at the end of the
    // method.
    if (model.isVertex(cell) && cell instanceof mxCell) {
      final Object value = ((mxCell) cell).getValue();
      if (value instanceof TableNode) {
        final TableNode node = (TableNode) value;
        try {
          final TableDiagramItem item = new TableDiagramItem(this, (mxCell) cell, node);
          return new Component[]{item};
        } catch (final DatabaseException e) {
          // The failure is logged at info level with the table name and not rethrown, so control
          // reaches the default rendering below.
          getLogger().info(CREATE_ITEM_FAILED_MESSAGE + node.getName() + "", e);
        }
      }
    }
    return super.createComponents(state);
  }

  @NotNull
  private static Logger getLogger() {
    return Logger.getInstance(DiagramGraphComponent.class);
  }

  @Override
  public mxGraphTransferHandler getTransferHandler() {
    // Narrows the return type so callers get the JGraphX handler directly; a handler of any other
    // type would make this cast throw ClassCastException.
    return (mxGraphTransferHandler) super.getTransferHandler();
  }

  @NotNull
  Hashtable<Object, Component[]> getComponentTable() {
    // Returns the inherited table itself, which maps cells to the components built for them, so
    // changes made by callers alter this component's own bookkeeping.
    return components;
  }
}
