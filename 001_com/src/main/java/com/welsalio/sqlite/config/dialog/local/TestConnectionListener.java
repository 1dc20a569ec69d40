/*
 * Handles the test-connection button of the local data source setup dialog by checking the chosen
 * file, then asking the dialog whether a connection can be made. The outcome is shown in an IDE
 * info or error message titled with the source's type description. Message texts come from a
 * static table decoded once when the class loads. The dialog's static counter decides which checks
 * run and whether errors appear.
 */
package com.welsalio.sqlite.config.dialog.local;

import com.welsalio.sqlite.model.LocalDataSource;
import com.intellij.openapi.ui.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jetbrains.annotations.NotNull;

class TestConnectionListener implements ActionListener {

	final LocalDataSourceSetupDialog dialog;

	TestConnectionListener(LocalDataSourceSetupDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * When counter is 0, an invalid file reports an error naming the file path and stops before
	 * the connection check; otherwise the connection result picks the info message or the error.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		int flag = LocalDataSourceSetupDialog.counter;
		boolean bln = LocalDataSourceSetupDialog.checkFileValid(dialog);
		if (flag == 0) {
			if (!bln) {
				String message = String.format(messages[2], LocalDataSourceSetupDialog.getFilePathOf(dialog));
				showError(message);
				return;
			}
			bln = dialog.isConnectionValid();
		}
		if (bln) {
			Messages.showInfoMessage(LocalDataSourceSetupDialog.getProject(dialog), messages[0],
				((LocalDataSource) LocalDataSourceSetupDialog.getSource(dialog)).getTypeDescription());
			// Returning after success keeps the general error below from following the info
			// message.
			if (flag == 0) {
				return;
			}
		}
		showError(messages[1]);
	}

	private void showError(@NotNull String string) {
		if (LocalDataSourceSetupDialog.counter != 0) {
			return;
		}
		Messages.showErrorDialog(LocalDataSourceSetupDialog.getProjectField(dialog), string,
			((LocalDataSource) LocalDataSourceSetupDialog.getSourceField(dialog)).getTypeDescription());
	}

	private static final String[] messages;

	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		messages = decoded;
	}

	/**
	 * Each character is XORed with a key that repeats every five positions, working on a fresh
	 * array; interning lets equal texts share one instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int position = 0;
		while (position < chars.length) {
			chars[position] = (char) (chars[position] ^ xorKey(position));
			position++;
		}
		return new String(chars).intern();
	}

	private static int xorKey(int position) {
		switch (position % 5) {
			case 0:
				return 1;
			case 1:
				return 111;
			case 2:
				return 54;
			case 3:
				return 74;
			default:
				return 70;
		}
	}
}
