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

    private GraphMouseHandler(TableDiagramItem controller) {
        this.controller = controller;
    }

    void installOn(@NotNull JComponent component) {
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        mxGraph graph = controller.graphOf().getGraph();

        if (!graph.isCellSelected(controller.cellOf())) {
            controller.graphOf().selectCellForEvent(controller.cellOf(), e);
            onCellSelected();
        }
        forwardEvent(e);
    }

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
        mxGraphComponent.mxGraphControl graphControl = controller.graphOf().getGraphControl();
        graphControl.dispatchEvent(SwingUtilities.convertMouseEvent((Component)e.getSource(), e, graphControl));
    }
}
