package com.welsalio.sqlite.service;

import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.ui.TableUtil;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Focuses the dialog's table the first time it is shown and starts editing
 * the cell at row 1, column 1.
 */
class ShownFocusListener extends ComponentAdapter {

	final GroupedItemsDialog owner;
	private boolean focusRequested;

	ShownFocusListener(GroupedItemsDialog dialog) {
		owner = dialog;
	}

	@Override
	public void componentShown(ComponentEvent event) {
		if (!focusRequested) {
			focusRequested = true;
			IdeFocusManager.getInstance(GroupedItemsDialog.getProject(owner)).requestFocus(GroupedItemsDialog.getTable(owner), true);
			TableUtil.editCellAt(GroupedItemsDialog.getTable(owner), 1, 1);
		}
	}

}
