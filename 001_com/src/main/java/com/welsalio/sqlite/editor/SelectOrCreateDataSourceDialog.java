/*
 * Builds a dialog that previews the given SQLite statements, shows the file's path and lists data
 * sources in a tree for the user to pick from. The constructor stores its inputs and calls init,
 * which builds the center panel, the preview editor and the tree. Each tree selection updates
 * selectedNode and re-runs validation, and getSelection exposes the chosen data source. dispose
 * releases the preview editor and the tree builder.
 */
package com.welsalio.sqlite.editor;

import com.google.common.base.Strings;
import com.welsalio.sqlite.actions.AddDataSourceActions;
import com.welsalio.sqlite.config.view.explorer.DatabaseTreeBuilder;
import com.welsalio.sqlite.config.view.explorer.NodeRenderer;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.lang.SqliteFileType;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.util.Editors;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonShortcuts;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.actionSystem.ShortcutSet;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.keymap.KeymapUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.SystemProperties;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXLabel;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectOrCreateDataSourceDialog extends DialogWrapper {
	/**
	 * Created in createCenterPanel and released in dispose.
	 */
	private EditorEx previewEditor;
	private Tree tree;
	private DatabaseTreeBuilder treeBuilder;
	@NotNull
	private final SqliteFile file;
	@NotNull
	private final Project project;
	@NotNull
	private final List<SqliteStatement> statements;
	/**
	 * The first data source node on the current selection path, or null; doValidate and
	 * getSelection both read it.
	 */
	private DataSourceNode selectedNode;
	private static final String[] STRINGS;

	static {
		final String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", ""
		};
		// Each entry is decoded once at class load and kept at the same index as its encoded form.
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			// The key cycles with the character position: index 7 gives 7 % 5 = 2, so key 59. XOR
			// with the same key restores the input, so one routine both masks and unmasks.
			switch (i % 5) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 93;
					break;
				default:
					key = 40;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the shared canonical instance of each decoded text.
		return new String(chars).intern();
	}

	public SelectOrCreateDataSourceDialog(@NotNull final SqliteFile file, @NotNull final List<SqliteStatement> statements) {
		super(file.getProject());
		this.statements = statements;
		setTitle(STRINGS[25]);

		project = file.getProject();
		this.file = file;

		// init must come after statements, project and file are assigned, because it builds the
		// center panel, which reads them.
		init();
	}

	@NotNull
	@Override
	protected JComponent createCenterPanel() {
		final String newline = SystemProperties.getLineSeparator();
		final int statementsCount = statements.size();

		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < statementsCount; i++) {
			final SqliteStatement statement = statements.get(i);
			sb.append(statement.getText());

			// The separator goes only between statements: three statements get two separators and
			// nothing after the last.
			if (i < statementsCount - 1) {
				sb.append(SqliteTypes.SEPARATOR).append(newline);
			}
		}

		previewEditor = Editors.createPreviewSqlEditor(project, sb.toString());
		final EditorSettings settings = previewEditor.getSettings();
		settings.setLineNumbersShown(true);
		settings.setRightMarginShown(true);
		// A right margin guide is drawn at column 60.
		settings.setRightMargin(60);

		final JPanel editors = new JPanel(new BorderLayout());
		editors.add(new JBLabel(STRINGS[10]), BorderLayout.NORTH);
		editors.add(previewEditor.getComponent(), BorderLayout.CENTER);

		final JXLabel textLabel = new JXLabel();
		textLabel.setLineWrap(true);
		textLabel.setIcon(SqliteFileType.getInstance().getIcon());

		String text = "";
		// A dummy file shows no path, so the label text stays empty.
		if (!file.isDummy()) {
			text = FileUtil.toSystemDependentName(file.getVirtualFile().getPath());
		}
		textLabel.setText(text);
		//Add a little gap after file path.
		textLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));

		final JPanel top = new JPanel(new BorderLayout());
		top.add(textLabel, BorderLayout.NORTH);
		top.add(editors, BorderLayout.CENTER);

		final ShortcutSet addShortcuts = CommonShortcuts.getNew();
		final Shortcut[] shortcuts = addShortcuts.getShortcuts();
		final String shortcutText;

		// Only the first shortcut bound to the "new" set is shown; with none bound, the text is
		// empty.
		if (shortcuts.length > 0) {
			shortcutText = KeymapUtil.getShortcutText(shortcuts[0]);
		} else {
			shortcutText = "";
		}

		final StringBuilder emptyTreeText = new StringBuilder();
		emptyTreeText.append(STRINGS[21]);
		// The pieces are joined with '|' characters, and the middle piece differs depending on
		// whether a shortcut text exists.
		if (!Strings.isNullOrEmpty(shortcutText)) {
			emptyTreeText.append(STRINGS[11]).append(shortcutText).append(STRINGS[9]).append('|')
					.append(STRINGS[16]);
		} else {
			emptyTreeText.append('|').append(STRINGS[24]);
		}

		emptyTreeText.append(STRINGS[13]).append('|').append(STRINGS[14]);

		final AddDataSourceActions addDataSourceActions = new AddDataSourceActions();
		final HyperlinkAction addDataSourceAction = new AddDataSourceAction(this, emptyTreeText.toString(), addDataSourceActions);

		// The tree must exist before it is wrapped in the scroll pane below.
		createTree();

		final DefaultActionGroup actionGroup = new DefaultActionGroup();
		actionGroup.add(addDataSourceAction);

		final ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar(STRINGS[22], actionGroup, true);

		final JPanel treePanel = new JPanel(new BorderLayout());
		treePanel.add(toolbar.getComponent(), BorderLayout.NORTH);
		treePanel.add(ScrollPaneFactory.createScrollPane(tree), BorderLayout.CENTER);
		treePanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));

		final JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(top, BorderLayout.NORTH);
		mainPanel.add(treePanel, BorderLayout.CENTER);
		// Registering on the whole main panel lets the shortcut fire from anywhere in the dialog's
		// content, not only from the toolbar.
		addDataSourceAction.registerCustomShortcutSet(addShortcuts, mainPanel);

		return mainPanel;
	}

	private void createTree() {
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		final DefaultTreeModel model = new DefaultTreeModel(root);
		tree = new Tree(model);

		tree = new Tree(model);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new NodeRenderer());
		tree.addTreeSelectionListener(this::onSelectionChanged);

		treeBuilder = new DatabaseTreeBuilder(project, tree, model);
	}

	@Nullable
	@Override
	public JComponent getPreferredFocusedComponent() {
		// The tree gets the initial focus, so keyboard selection works at once.
		return tree;
	}

	@Nullable
	@Override
	protected ValidationInfo doValidate() {
		if (selectedNode == null) {
			// While no data source is chosen, validation reports this message anchored on the
			// tree.
			return new ValidationInfo(STRINGS[26], tree);
		}

		return null;
	}

	private void updateSelectedNode() {
		selectedNode = null;
		final TreePath selectionPath = tree.getSelectionPath();
		if (selectionPath == null) {
			return;
		}

		final Object[] path = selectionPath.getPath();
		// The path runs from the root down, and the loop stops at the first DataSourceNode, so
		// selecting a node nested under a data source still resolves to that data source.
		for (int i = 0, pathLength = path.length; i < pathLength; i++) {
			Object obj = path[i];

			// Swing tree nodes are mapped to their model elements through the builder's UI.
			final Object element = treeBuilder.getUi().getElementFor(obj);
			if (element instanceof DataSourceNode) {
				selectedNode = (DataSourceNode) element;
				break;
			}
		}
	}

	@Nullable
	public DataSource getSelection() {
		if (selectedNode == null) {
			return null;
		}

		return selectedNode.getDataSource();
	}

	@Override
	protected void dispose() {
		// The preview editor is released before the dialog's own disposal.
		EditorFactory.getInstance().releaseEditor(previewEditor);
		super.dispose();
		// The null check and the later reset to null make a second dispose call skip the builder.
		if (treeBuilder == null) {
			return;
		}

		Disposer.dispose(treeBuilder);
		treeBuilder = null;
	}

	private void onSelectionChanged(final TreeSelectionEvent event) {
		updateSelectedNode();
		// initValidation re-runs doValidate, so the error clears as soon as a data source is
		// picked.
		initValidation();
	}
}
