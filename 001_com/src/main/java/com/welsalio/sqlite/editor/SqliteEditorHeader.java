/*
 * Adds a toolbar header to the top of a SQLite file editor and keeps it tied to that editor's
 * lifetime. install gives the editor a stable random id, stores it as user data, builds the header
 * panel and fills an action group whose actions all receive that id. Files in the local file
 * system get data source selection and navigation actions; other files get a save-as action
 * instead. A per-editor Disposable, registered under the project, owns the message bus
 * subscription that makes the header a data source storage listener until disposeEditor releases
 * it.
 */
package com.welsalio.sqlite.editor;

import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.service.DataSourceStorage.Listener.Adapter;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.EmptyAction;
import com.intellij.openapi.editor.impl.EditorHeaderComponent;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.messages.MessageBusConnection;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.UUID;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SqliteEditorHeader extends Adapter {
    /**
     * Created once per class load, so every editor is looked up with the same key object in
     * install, getEditorId and disposeEditor.
     */
    private static final Key<String> editorIdKey;
    private static final Key<Disposable> disposableKey;

    private JPanel toolbarPanel;
    private JPanel rootPanel;

    @Nullable
    private DataSourceSelectionAction selectionAction;

    /**
     * Filled by index from the encoded table in the static block, so an index used in install must
     * stay below its length.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
        editorIdKey = Key.create(decode(""));
        disposableKey = Key.create(decode(""));
    }

    // Restores a stored string by XOR-ing each char with a rotating five-value mask.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // The mask cycles with the index: positions 0 and 5 use 37, position 7 uses 64 (7 % 5 =
        // 2), position 9 uses 85.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 81;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    @Nullable
    static String getEditorId(@NotNull FileEditor sqliteEditor) {
        return sqliteEditor.getUserData(editorIdKey);
    }

    static void install(@NotNull FileEditor sqliteEditor, @NotNull VirtualFile file, @NotNull Project project) {
        // Done first so the editor already has its id when the actions and the toolbar place below
        // are built from it.
        String editorId = getOrCreateEditorId(sqliteEditor);
        SqliteEditorHeader header = new SqliteEditorHeader();
        JComponent editorComponent = sqliteEditor.getComponent();
        editorComponent.add(header.rootPanel, BorderLayout.NORTH);

        ExecuteStatementAction actionExecuteStmt = new ExecuteStatementAction(editorId);
        // Gives the execute action the presentation and shortcuts of the registered action named
        // by strings[15] and binds those shortcuts to the editor component.
        EmptyAction.setupAction(actionExecuteStmt, strings[15], editorComponent);

        ActionManager actionMgr = ActionManager.getInstance();
        DefaultActionGroup group = new DefaultActionGroup();

        if (file.isInLocalFileSystem()) {
            // Kept in a field so dataSourceRemoved can reach it; it stays null for files outside
            // the local file system.
            header.selectionAction = new DataSourceSelectionAction(project, editorId);
            group.add(header.selectionAction);
            group.add(new NavigateToDataSourceAction(editorId));
            group.addSeparator();
        }
        group.add(actionExecuteStmt);
        group.addSeparator();
        if (!file.isInLocalFileSystem()) {
            SaveAsAction actionSaveAs = new SaveAsAction(editorId);
            EmptyAction.setupAction(actionSaveAs, strings[16], editorComponent);
            group.add(actionSaveAs);
            group.addSeparator();
        }
        group.add(actionMgr.getAction(strings[18]));

        // The editor id serves as the toolbar place, so each editor's toolbar is distinguishable.
        ActionToolbar actionToolbar = actionMgr.createActionToolbar(editorId, group, true);
        JComponent actionToolBarComponent = actionToolbar.getComponent();
        // Clearing the border and opacity lets the toolbar show the header component's own
        // background.
        actionToolBarComponent.setBorder(null);
        actionToolBarComponent.setOpaque(false);

        header.toolbarPanel.add(actionToolBarComponent, BorderLayout.CENTER);

        Disposable disposable = Disposer.newDisposable();
        // Registering under the project disposes it when the project closes, even if disposeEditor
        // is never called.
        Disposer.register(project, disposable);
        sqliteEditor.putUserData(disposableKey, disposable);

        // Binding the connection to the disposable ends the subscription when the editor is
        // disposed, so a closed editor's header stops getting storage events.
        MessageBusConnection messageBusConnection = project.getMessageBus().connect(disposable);
        messageBusConnection.subscribe(DataSourceStorage.TOPIC, header);
    }

    @NotNull
    private static String getOrCreateEditorId(@NotNull FileEditor sqliteEditor) {
        String editorId = sqliteEditor.getUserData(editorIdKey);

        // Reuses an existing id, so calling install again on the same editor keeps the id that
        // earlier actions were given.
        if (null == editorId) {
            editorId = UUID.randomUUID().toString();
            sqliteEditor.putUserData(editorIdKey, editorId);
        }

        return editorId;
    }

    static void disposeEditor(@NotNull FileEditor editor) {
        Disposable editorDisposable = editor.getUserData(disposableKey);
        // An editor that never went through install has no disposable, and the call then does
        // nothing.
        if (null != editorDisposable) {
            Disposer.dispose(editorDisposable);
        }
    }

    private SqliteEditorHeader() {
        // Must run first because it creates toolbarPanel, which the next line and install both
        // use.
        initLayout();
        toolbarPanel.setOpaque(false);
    }

    @Override
    public void dataSourceRemoved(@NotNull DataSource dataSource, @NotNull Project project) {
        // Only headers of local-file editors have a selection action; the others ignore removals.
        if (null != selectionAction) {
            selectionAction.onDataSourceSelected(dataSource);
        }
    }

    private void createHeaderComponent() {
        rootPanel = new EditorHeaderComponent();
    }

    private void initLayout() {
        createHeaderComponent();
        // One row and two columns: the toolbar fills column 0 while the growing spacer in column 1
        // takes leftover width, keeping the toolbar at the left.
        rootPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        toolbarPanel = new JPanel();
        toolbarPanel.setLayout(new BorderLayout(0, 0));
        rootPanel.add(toolbarPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                null, null));
        final Spacer spacer1 = new Spacer();
        rootPanel.add(spacer1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Exposes the header panel that install attaches to the editor's north side.
        return rootPanel;
    }
}
