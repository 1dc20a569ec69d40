/*
 * Opens a database table's data in the console. update and actionPerformed both ask the subclass's
 * findTableNode for a TableNode, so the action is enabled exactly when a node is found.
 * actionPerformed takes the node's dummy SQL file, building and caching it under
 * TableNode.DUMMY_SQLITE_FILE on first use. It then sends the file's first statement to the node's
 * data source for execution. Because of the cache, repeated runs on one node reuse the same file.
 */
package com.welsalio.sqlite.actions;

import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DatabaseAccess.StatementExecutionRequest;
import com.welsalio.sqlite.sql.QueryResultViewer;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractDisplayTableDataAction extends DumbAwareAction {
	public static int controlFlag;
	public static int flag;

	private static final String[] STRINGS = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	public AbstractDisplayTableDataAction(@NotNull JComponent component) {
		super(STRINGS[3], STRINGS[4], AllIcons.TABLE);
		// The F4 shortcut is registered on the given component, so it only fires while focus is
		// inside that component.
		registerCustomShortcutSet(new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0)), component);
	}

	@Override
	public void update(AnActionEvent event) {
		event.getPresentation().setEnabled(findTableNode(event) != null);
	}

	@Override
	public void actionPerformed(AnActionEvent event) {
		TableNode tableNode = findTableNode(event);

		// Lookup runs again at invocation time, and a null node makes the action do nothing.
		if (tableNode == null) {
			return;
		}

		Project project = tableNode.getProject();
		SqliteFile sqliteFile = tableNode.getUserData(TableNode.DUMMY_SQLITE_FILE);

		// Only the first run for a node builds the file, from the STRINGS[5] prefix plus the table
		// name. Later runs find it through the node's user data.
		if (sqliteFile == null) {
			String name = tableNode.getName();
			sqliteFile = SqliteFile.createDummy(project, STRINGS[5] + name);
			// Only modifiable table types get SELECTED_TABLE_NAME_KEY set on the file.
			if (tableNode.getType().isModifiable()) {
				sqliteFile.putUserData(SqliteFile.SELECTED_TABLE_NAME_KEY, name);
			}
			tableNode.putUserData(TableNode.DUMMY_SQLITE_FILE, sqliteFile);
		}

		// The cast assumes the dummy file's first child is a SqliteStatement; any other child type
		// throws ClassCastException.
		SqliteStatement sqliteStatement = (SqliteStatement) sqliteFile.getFirstChild();

		DataSource dataSource = tableNode.getDataSource();
		// The request targets the node's own data source and sends results to the console viewer.
		StatementExecutionRequest statementExecutionRequest = new StatementExecutionRequest(dataSource, sqliteFile, sqliteStatement, -1, QueryResultViewer.VIEW_IN_CONSOLE, null);
		dataSource.getAccess().execute(statementExecutionRequest, null);
	}

	@Nullable
	protected abstract TableNode findTableNode(@NotNull AnActionEvent event);

	// XOR-decodes an obfuscated string literal with a five-value rotating key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 89;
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
