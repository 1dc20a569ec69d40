/*
 * Groups three data-source creation actions. When the group itself is invoked, it shows them in a
 * speed-search popup placed according to how the action was triggered. getChildren returns the
 * same fixed array on every call, so every use of the group shares the same action instances.
 */
package com.welsalio.sqlite.actions;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.ui.HyperlinkLabel;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AddDataSourceActions extends ActionGroup {
	/**
	 * Array order is the order the entries appear in the popup, and the instances are created once
	 * per group.
	 */
	private final AnAction[] actions = new AnAction[] {
			new CreateLocalDataSourceAction(),
			new CreateAndroidDataSourceAction(),
			new XrayConnectAction()
	};

	private static final String[] STRINGS = {
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	public void actionPerformed(final AnActionEvent event) {
		final AnAction[] actions = getChildren(event);
		// An empty child array shows no popup at all.
		if (actions.length > 0) {
			DefaultActionGroup group = new DefaultActionGroup(actions);
			ListPopup listPopup = JBPopupFactory.getInstance().createActionGroupPopup(STRINGS[3], group, event.getDataContext(), JBPopupFactory.ActionSelectionAid.SPEEDSEARCH, false);
			InputEvent inputEvent = event.getInputEvent();
			// A keyboard trigger has no meaningful click point, so the popup goes to the best
			// position the data context offers.
			if (inputEvent instanceof KeyEvent) {
				listPopup.showInBestPositionFor(event.getDataContext());
				return;
			}
			Component component = inputEvent.getComponent();
			// A hyperlink trigger gets a centered popup; any other component gets the popup
			// directly below it.
			if (component instanceof HyperlinkLabel) {
				listPopup.showInCenterOf(component);
				return;
			}
			listPopup.showUnderneathOf(component);
		}
	}

	@NotNull
	public AnAction[] getChildren(@Nullable final AnActionEvent event) {
		return actions;
	}

	// XOR-decodes an obfuscated string literal with a five-value rotating key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 52;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 85;
					break;
				default:
					key = 19;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
