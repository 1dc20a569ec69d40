/*
 * Shows the tables of a data source's databases as a graph of boxes. The constructor fills one
 * DiagramGraph from each database node, logging and skipping any node that fails. layOut then
 * sizes each cell to its Swing component and arranges the cells in layers. The one
 * DiagramGraphComponent that renders the graph also backs the outline view and the focus target,
 * so all three show the same diagram.
 */
package com.welsalio.sqlite.diagram.ui;

import com.welsalio.sqlite.common.Logging;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.config.view.explorer.model.DatabaseNode;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.vfs.DiagramVirtualFile;
import com.mxgraph.layout.hierarchical.mxHierarchicalLayout;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.swing.mxGraphOutline;
import com.mxgraph.util.mxRectangle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The diagram of the databases of a data source: a box per table with its header and columns, an edge per
 * foreign key, laid out in layers from the referring tables to the referred ones.
 */
public class DiagramPanel extends JPanel {

    /**
     * Gap between the layers of the hierarchical layout.
     */
    private static final double RANK_SPACING = 60;

    @NotNull
    private final DiagramGraph graph;
    @NotNull
    private final DiagramGraphComponent graphComponent;

    public DiagramPanel(@Nullable final DataSourceNode root, @NotNull final DiagramVirtualFile file) {
        super(new BorderLayout());

        graph = new DiagramGraph();
        graphComponent = new DiagramGraphComponent(graph);
        add(graphComponent, BorderLayout.CENTER);

        // A null root gives an empty diagram, which is still laid out.
        if (root != null) {
            for (final DatabaseNode databaseNode : root.getDatabaseNodes()) {
                try {
                    graph.buildDiagram(databaseNode);
                } catch (final DatabaseException e) {
                    Logging.log(e);
                }
            }
        }
        // Runs once, after every database has been added, so the layout sees all tables and their
        // foreign keys together.
        layOut();
    }

    /**
     * Sizes each table's box to its item and arranges the boxes.
     */
    private void layOut() {
        // Builds each cell's component first, so the component table read below holds the sizes to
        // fit.
        graphComponent.updateComponents();

        final mxIGraphModel model = graph.getModel();
        // Resizing and layout form one model update, so listeners see a single change; the finally
        // block ends the update even when a step throws.
        model.beginUpdate();
        try {
            for (final Map.Entry<Object, Component[]> entry : graphComponent.getComponentTable().entrySet()) {
                final mxGeometry geometry = model.getGeometry(entry.getKey());
                // A cell without geometry or without a component keeps its size. Only a cell's
                // first component sets the size, and the old x and y are kept for the layout to
                // replace.
                if (geometry != null && entry.getValue().length > 0) {
                    final Dimension size = entry.getValue()[0].getPreferredSize();
                    graph.resizeCell(entry.getKey(),
                            new mxRectangle(geometry.getX(), geometry.getY(), size.getWidth(), size.getHeight()));
                }
            }
            // WEST orientation; the layout runs on the default parent, so it covers the top-level
            // cells.
            final mxHierarchicalLayout layout = new mxHierarchicalLayout(graph, SwingConstants.WEST);
            layout.setInterRankCellSpacing(RANK_SPACING);
            layout.execute(graph.getDefaultParent());
        } finally {
            model.endUpdate();
        }
    }

    @NotNull
    public JComponent createOutline() {
        // Each call makes a new outline over the same graph component.
        return new mxGraphOutline(graphComponent);
    }

    @NotNull
    public JComponent getPreferredFocusedComponent() {
        return graphComponent.getGraphControl();
    }
}
