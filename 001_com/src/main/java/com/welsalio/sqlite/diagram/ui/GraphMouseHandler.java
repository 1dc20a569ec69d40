/*
 * Mouse listener for a component shown inside a graph cell. On a press it selects that cell if it
 * isn't already selected. Press, drag and release events are then translated into the graph
 * control's coordinates and dispatched there, so the graph's own mouse handling still runs. It
 * must be registered with installOn to receive events.
 */
package com.welsalio.sqlite.diagram.ui;

import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

class GraphMouseHandler extends MouseAdapter {
    final TableDiagramItem controller;

    GraphMouseHandler(TableDiagramItem controller) {
        this.controller = controller;
    }

    void installOn(@NotNull JComponent component) {
        component.addMouseListener(this);
        // The motion listener is needed for mouseDragged to be called.
        component.addMouseMotionListener(this);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        mxGraph graph = TableDiagramItem.graphOf(controller).getGraph();

        // This check leaves an existing selection that already contains this cell unchanged.
        if (!graph.isCellSelected(TableDiagramItem.cellOf(controller))) {
            TableDiagramItem.graphOf(controller).selectCellForEvent(TableDiagramItem.cellOf(controller), e);
            onCellSelected();
        }
        forwardEvent(e);
    }

    /**
     * Empty hook that runs only when a press changed the selection; subclasses can override it.
     */
    void onCellSelected() { }

    @Override
    public void mouseDragged(MouseEvent e) {
        forwardEvent(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        forwardEvent(e);
    }

    private void forwardEvent(@NotNull MouseEvent e) {
        mxGraphComponent.mxGraphControl graphControl = TableDiagramItem.graphOf(controller).getGraphControl();
        // convertMouseEvent moves the event's point from the source component's coordinates to the
        // graph control's.
        graphControl.dispatchEvent(SwingUtilities.convertMouseEvent((Component)e.getSource(), e, graphControl));
    }
}
