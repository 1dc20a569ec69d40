/*
 * On any mouse press over the scroll pane, gives keyboard focus to the result table of the pane's
 * owner panel.
 */
package com.welsalio.sqlite.console;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FocusOnClickListener extends MouseAdapter {

  final QueryResultPanel console;
  final ZoomableScrollPane panel;

  FocusOnClickListener(ZoomableScrollPane panel, QueryResultPanel console) {
    this.panel = panel;
    this.console = console;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // Looks up the table from panel.owner, not from the stored console field.
    QueryResultPanel.tableOf(panel.owner).requestFocus();
  }
}
