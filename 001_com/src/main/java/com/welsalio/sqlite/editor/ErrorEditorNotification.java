/*
 * Shows a Throwable's message as an error-colored strip at the bottom of the file editor selected
 * for an editor's file, and removes it again. show runs a chain of guards, builds the strip in the
 * private constructor, attaches it through FileEditorManager and records it on the editor under
 * panelKey. removeFrom reads that record back, so it only acts after a show that passed every
 * guard.
 */
package com.welsalio.sqlite.editor;

import com.google.common.base.Strings;
import com.welsalio.sqlite.settings.DatabaseSettingsStorage;
import com.welsalio.sqlite.util.Files;
import com.intellij.ide.IdeTooltipManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.HintHint;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class ErrorEditorNotification {
	/**
	 * Editor user-data key for the panel that show attached, which removeFrom looks up and then
	 * resets to null.
	 */
	private static @NotNull Key<JPanel> panelKey = Key.create(decode(""));

	// Encoded text table; entries are decoded once at class load
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Each guard returns silently, so nothing is attached and panelKey is untouched when editor
	 * errors are disabled in settings, the component is off screen, or there is no file, project
	 * or selected file editor.
	 */
	public static void show(@NotNull Throwable e, @NotNull Editor editor) {
		final JComponent component = editor.getContentComponent();

		// Do nothing if user disabled it
		if (!DatabaseSettingsStorage.getInstance().isShowErrorsInEditor())
			return;

		// Do nothing if component is not showing
		if (!component.isShowing()) {
			return;
		}

		final VirtualFile file = Files.getFile(editor);
		if (file == null) {
			return;
		}

		Project project = editor.getProject();
		if (project == null) {
			return;
		}

		FileEditorManager mgr = FileEditorManager.getInstance(project);
		FileEditor selectedEditor = mgr.getSelectedEditor(file);
		if (selectedEditor == null) {
			return;
		}

		JPanel panel = new ErrorEditorNotification(editor, e).panel;
		mgr.addBottomComponent(selectedEditor, panel);
		panelKey.set(editor, panel);
		component.requestFocusInWindow();
	}

	public static void removeFrom(@NotNull Editor editor) {
		JPanel panel = panelKey.get(editor);
		if (panel == null) {
			return;
		}

		final VirtualFile file = Files.getFile(editor);
		if (file == null) {
			return;
		}

		Project project = editor.getProject();
		if (project == null) {
			return;
		}

		FileEditorManager mgr = FileEditorManager.getInstance(project);
		FileEditor selectedEditor = mgr.getSelectedEditor(file);
		if (selectedEditor == null) {
			return;
		}

		mgr.removeBottomComponent(selectedEditor, panel);
		// Clearing the key makes a repeated removeFrom stop at its first check.
		panelKey.set(editor, null);
		editor.getContentComponent().requestFocusInWindow();
	}

	private @NotNull final JPanel panel;

	private ErrorEditorNotification(@NotNull Editor editor, @NotNull Throwable e) {
		final Color bgColor = MessageType.ERROR.getPopupBackground();
		panel = new JPanel(new BorderLayout());
		panel.setBackground(bgColor);
		panel.setBorder(BorderFactory.createEmptyBorder(1, 15, 1, 3));
		panel.setMinimumSize(new Dimension(0, 0));

		String message = Strings.nullToEmpty(e.getMessage());
		// nullToEmpty turns a null message into an empty one, so both cases fall back to
		// STRINGS[7].
		if (message.isEmpty())
			message = STRINGS[7];

		// The message is wrapped between STRINGS[8] and STRINGS[13], then rendered by the tooltip
		// pane using the error popup background for text and border.
		message = STRINGS[8] + message + STRINGS[13];

		JEditorPane pane = IdeTooltipManager.initPane(
				message,
				new HintHint()
						.setAwtTooltip(false)
						.setBorderColor(bgColor)
						.setBorderInsets(JBUI.emptyInsets())
						.setTextBg(bgColor),
				null
		);
		pane.setBorder(null);
		panel.add(pane, BorderLayout.CENTER);

		ActionManager actionManager = ActionManager.getInstance();
		DefaultActionGroup toolbarGroup = new DefaultActionGroup();
		// The right-hand toolbar holds the registered action with id STRINGS[10], then a close
		// action bound to this editor; STRINGS[11] is the toolbar place.
		toolbarGroup.add(actionManager.getAction(STRINGS[10]));
		toolbarGroup.add(new ErrorNotificationCloseAction(editor));

		ActionToolbar toolbar = actionManager.createActionToolbar(STRINGS[11], toolbarGroup, true);

		JComponent toolbarComponent = toolbar.getComponent();
		toolbarComponent.setBorder(null);
		toolbarComponent.setOpaque(false);
		panel.add(toolbarComponent, BorderLayout.EAST);
	}

	/**
	 * XORs each character with a mask that repeats every five positions, so the length is kept and
	 * applying it twice gives back the input.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// For example, index 7 gives 7 % 5 = 2, so that character is XORed with 62.
			switch (i % 5) {
				case 0:
					mask = 12;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 77;
					break;
				default:
					mask = 73;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning returns the shared canonical instance for equal text.
		return new String(chars).intern();
	}
}
