/*
 * Updates the dialog's connect button on every edit of the file path field.
 */
package com.welsalio.sqlite.config.dialog.local;

import com.google.common.base.Strings;
import com.intellij.ui.DocumentAdapter;

import javax.swing.JButton;
import javax.swing.event.DocumentEvent;

class TextChangeListener extends DocumentAdapter {

	final LocalDataSourceSetupDialog dialog;

	TextChangeListener(LocalDataSourceSetupDialog dialog) {
		this.dialog = dialog;
	}

	protected void textChanged(DocumentEvent documentEvent) {
		String stringOfFile = LocalDataSourceSetupDialog.getFilePathOf(dialog);
		JButton jButton = LocalDataSourceSetupDialog.getConnectButton(dialog);
		boolean isEmpty = Strings.isNullOrEmpty(stringOfFile);
		// With counter 0 the empty check is inverted, so the button is enabled only while the path
		// is non-empty.
		if (LocalDataSourceSetupDialog.counter == 0) {
			isEmpty = !isEmpty;
		}
		jButton.setEnabled(isEmpty);
	}

}
