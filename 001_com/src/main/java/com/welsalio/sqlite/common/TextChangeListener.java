/*
 * Restarts validation of a SqlQueryDialog whenever its document text changes, but only while the
 * owner is not disposed.
 */
package com.welsalio.sqlite.common;

import com.intellij.ui.DocumentAdapter;

import javax.swing.event.DocumentEvent;

class TextChangeListener extends DocumentAdapter {

  final SqlQueryDialog owner;

  TextChangeListener(SqlQueryDialog owner) {
    this.owner = owner;
  }

  @Override protected void textChanged(DocumentEvent e) {
    if (!SqlQueryDialog.wasDisposed(owner)) {
      // The stored status and result are cleared before validation starts.
      SqlQueryDialog.getStatusRef(owner).set(null);
      SqlQueryDialog.setResult(owner, null);
      SqlQueryDialog.startValidation(owner);
    }
  }
}
