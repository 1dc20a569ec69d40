/*
 * Scroll pane over a result panel's table that focuses on viewport clicks and turns wheel events
 * with the font-size gesture into table magnification when wheel font change is enabled.
 */
package com.welsalio.sqlite.console;

import com.intellij.openapi.actionSystem.impl.MouseGestureManager;
import com.intellij.openapi.editor.ex.EditorSettingsExternalizable;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.ui.components.JBScrollPane;

import java.awt.event.MouseWheelEvent;

class ZoomableScrollPane extends JBScrollPane {
  final QueryResultPanel owner;

  ZoomableScrollPane(QueryResultPanel panel) {
    super(QueryResultPanel.tableOf(panel));
    owner = panel;
    getViewport().addMouseListener(new FocusOnClickListener(this, owner));
  }

  @Override
  protected void processMouseWheelEvent(MouseWheelEvent e) {
    if (EditorSettingsExternalizable.getInstance().isWheelFontChangeEnabled()) {
      // Trackpads are excluded, so their scroll gestures never zoom.
      boolean change = !MouseGestureManager.getInstance().hasTrackpad() && EditorUtil.isChangeFontSize(e);
      if (change) {
        // The rotation is negated before being passed, so a rotation of -1 becomes a step of 1.
        ResultTable.applyMagnification(QueryResultPanel.tableOf(owner), -e.getWheelRotation(), 1D);
        return;
      }
    }
    // Any other wheel event scrolls as usual.
    super.processMouseWheelEvent(e);
  }
}
