/*
 * Cell-renderer panel that keeps its renderer and result panel, and paints a gradient with
 * Swing.paintGradient after the normal superclass painting, so it lies on top.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.util.Swing;
import com.intellij.ui.CellRendererPanel;

import java.awt.Graphics;

class GradientPanel extends CellRendererPanel {
  final QueryResultPanel owner;
  final RowNumberRenderer model;

  GradientPanel(RowNumberRenderer model, QueryResultPanel owner) {
    this.model = model;
    this.owner = owner;
  }
  @Override
  protected void paintComponent(Graphics graphics) {
    super.paintComponent(graphics);
    Swing.paintGradient(graphics, this);
  }
}
