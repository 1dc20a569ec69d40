/*
 * Opens the IDE settings dialog at a preselected page, shown as an action with the general
 * settings icon.
 */
package com.welsalio.sqlite.actions;

import com.intellij.icons.AllIcons;
import com.intellij.ide.actions.ShowSettingsUtilImpl;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

import org.jetbrains.annotations.NonNls;

public class DatabaseSettingsAction extends DumbAwareAction {
	@NonNls
	public static final String ID = decode("");

	private static final String[] STRINGS = {
			decode(""),
			decode(""),
			decode("")
	};

	public DatabaseSettingsAction() {
		// Argument order is text then description, so STRINGS[1] is the label and STRINGS[0] the
		// tooltip.
		super(STRINGS[1], STRINGS[0], AllIcons.General.Settings);
	}

	@Override
	public void actionPerformed(AnActionEvent event) {
		// STRINGS[2] picks the page to select, and the empty string applies no search filter.
		ShowSettingsUtilImpl.showSettingsDialog(null, STRINGS[2], "");
	}

	// XOR-decodes an obfuscated string literal with a five-value rotating key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 98;
					break;
			}
			// XOR is its own inverse, so applying the same key sequence twice returns the input.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
