/*
 * Runs the SQL text typed in a query dialog as a background task, stores the resulting project
 * status in the dialog, and closes the dialog on the UI thread. run executes off the UI thread and
 * hands applyResult, cancelAndClose and confirmAndClose to the UI thread through UIUtil. It waits
 * for the last two to finish but not for applyResult. Both close paths clear the dialog's busy
 * flag before closing.
 */
package com.welsalio.sqlite.common;

import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.ui.UIUtil;

import org.jetbrains.annotations.NotNull;

class SyncTask extends Task.Backgroundable {
	final SqlQueryDialog owner;
	/**
	 * Filled once at class load by decoding each encoded entry; only index 4 is read.
	 */
	private static final String[] messages;

	static {
		String[] encoded = {"", "", "", "", ""};
		messages = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			messages[i] = decode(encoded[i]);
		}
	}

	SyncTask(SqlQueryDialog owner, Project project, String title, boolean canBeCancelled, PerformInBackgroundOption options) {
		super(project, title, canBeCancelled, options);
		this.owner = owner;
	}

	public void run(@NotNull ProgressIndicator indicator) {
		SqliteProjectManager mgr = SqliteProjectManager.getInstance();

		try {
			mgr.runQuery(SqlQueryDialog.getInputArea(this.owner).getText(), SqlQueryDialog.getProject(this.owner));
			PluginStatus rez = mgr.getProjectStatus(this.myProject);
			SqlQueryDialog.getStatusRef(this.owner).set(rez);
			// The restart is queued only when the new status is disabled.
			if (!rez.enabled) {
				UIUtil.invokeLaterIfNeeded(this::applyResult);
			}
		} catch (Throwable e) {
			// On any failure the indicator is cancelled, the error is reported for the dialog's
			// project, and the dialog is closed with code 0.
			if (indicator.isRunning()) {
				indicator.cancel();
			}

			mgr.reportError(e, SqlQueryDialog.getProject(this.owner));
			UIUtil.invokeAndWaitIfNeeded((Runnable) this::cancelAndClose);
		}

		// Reached after both success and failure, so confirmAndClose also runs after
		// cancelAndClose.
		UIUtil.invokeAndWaitIfNeeded((Runnable) () -> confirmAndClose(mgr));
	}

	private void confirmAndClose(SqliteProjectManager mgr) {
		SqlQueryDialog.setBusy(this.owner, false);
		// The status is fetched again here rather than reusing the stored value; nothing is asked
		// or closed when it is disabled.
		if (mgr.getProjectStatus(this.myProject).enabled) {
			int answer = Messages.showYesNoDialog(this.owner.getWindow(), messages[4], this.getTitle(), Messages.getQuestionIcon());
			// An answer of 0 (Yes) closes with code 6; any other answer closes with 0.
			this.owner.close(answer == 0 ? 6 : 0);
		}

	}

	private void cancelAndClose() {
		SqlQueryDialog.setBusy(this.owner, false);
		this.owner.close(0);
	}

	private void applyResult() {
		// applyResult runs later on the UI thread, so the dialog may already be disposed.
		if (!SqlQueryDialog.wasDisposed(this.owner)) {
			SqlQueryDialog.restartValidation(this.owner);
		}

	}

	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 97;
				break;
			case 1:
				key = 64;
				break;
			case 2:
				key = 60;
				break;
			case 3:
				key = 3;
				break;
			default:
				key = 62;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
