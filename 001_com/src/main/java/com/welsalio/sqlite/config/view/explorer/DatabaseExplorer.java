/*
 * Builds a tool-window panel that shows data sources, databases, tables and columns as a Swing
 * tree, driven by a DatabaseTreeBuilder whose tree structure supplies the RootNode every lookup
 * starts from. The constructor wires up the tree, renderer, toolbar, tooltips and mouse handlers,
 * then creates an SQLite-language PSI holder around that root node. Lookups walk from data source
 * nodes to database nodes to table and column nodes, filtered by a data-source condition, while
 * unit test mode routes table operations through a list filled by addTestDatabase. Actions and
 * mouse handlers receive this explorer, and static package-level helpers give them its private
 * state. User-visible text and IDs come from a table decoded at class load by XOR with a
 * five-value cycling key.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.config.view.explorer.model.DatabaseNode;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.config.view.explorer.model.ForeignKeyTargetNode;
import com.welsalio.sqlite.config.view.explorer.model.RootNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.config.view.node.BaseNodeDescriptor;
import com.welsalio.sqlite.config.view.node.DataSourceNodeDescriptor;
import com.welsalio.sqlite.lang.SqliteLanguage;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.Notifications;
import com.welsalio.sqlite.util.VoidFunction;
import com.intellij.ide.CommonActionsManager;
import com.intellij.ide.TreeExpander;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.DummyHolderFactory;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.containers.ContainerUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registered as a project service, so getInstance returns the same explorer for every caller
 * within one project.
 */
public class DatabaseExplorer extends SimpleToolWindowPanel implements DataProvider, Disposable {

    /**
     * Initialized before STRINGS, which works because decode and keyAt read no static fields.
     */
    @NonNls public static final String TOOL_WINDOW_ID = decode("");

    // Encoded string table, decoded once when the class is loaded.
    private static final String[] STRINGS = decodeAll(new String[] {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
    });

    @NotNull
    public static DatabaseExplorer getInstance(@NotNull Project project) {
        // The service manager creates and holds the instance, so callers never construct the
        // explorer themselves.
        return ServiceManager.getService(project, DatabaseExplorer.class);
    }

    /* default */ final static DataKey<Object> EXPLORER_DATA_KEY = DataKey.create(decode(""));

    /**
     * Set to null by dispose, along with tree and treeBuilder, so every method that reads these
     * fields must only run before disposal.
     */
    private Project project;
    private Tree tree;
    private DatabaseTreeBuilder treeBuilder;

    private final PsiFile psiFile;
    /**
     * Handed to the collapse-all action built in createToolbar so that action can collapse this
     * tree.
     */
    @NotNull private final TreeExpander treeExpander = new ExplorerTreeExpander(this);

    /**
     * Mutable only in unit test mode; otherwise it is an empty immutable list and addTestDatabase
     * refuses to add to it.
     */
    @NotNull private final List<TableNode> tableNodes;

    public DatabaseExplorer(@NotNull Project project) {
        // Vertical layout puts the toolbar above the content, and the panel is borderless.
        super(true, true);
        this.project = project;
        // The root is a placeholder that the builder fills; it stays hidden, so data source nodes
        // appear as top-level rows.
        DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
        this.tree = new Tree(model);
        this.tree.setRootVisible(false);
        // Without root handles the top-level rows under the hidden root would show no expand
        // icons.
        this.tree.setShowsRootHandles(true);

        final NodeRenderer nodeRenderer = new NodeRenderer();

        this.tree.setCellRenderer(nodeRenderer);

        // Must be assigned before the PSI holder is created at the end of the constructor, because
        // getRootNode reads the root through this builder.
        treeBuilder = new DatabaseTreeBuilder(project, tree, model);

        // Unit tests get no toolbar, so the toolbar actions and the collapse-all action are never
        // created there.
        if (!ApplicationManager.getApplication().isUnitTestMode()) {
            JPanel panel = createToolbar();
            setToolbar(panel);
        }

        setContent(ScrollPaneFactory.createScrollPane(tree));

        // Enables the renderer's tooltips for this tree; dispose unregisters the tree again.
        ToolTipManager.sharedInstance().registerComponent(tree);

        // One listener opens the context menu and the other handles clicks on foreign-key nodes;
        // both get this explorer.
        tree.addMouseListener(new TreePopupHandler(this));
        tree.addMouseListener(new ForeignKeyClickHandler(this));

        // Picks a growable list for tests so addTestDatabase can fill it, and an empty immutable
        // list otherwise.
        if (ApplicationManager.getApplication().isUnitTestMode()) {
            tableNodes = new ArrayList<TableNode>();
        } else {
            tableNodes = ImmutableList.of();
        }
        PsiManager psiManager = PsiManager.getInstance(project);

        // The holder uses the root node as its context element, which is why this step has to come
        // after the tree builder exists.
        this.psiFile = DummyHolderFactory.createHolder(psiManager, SqliteLanguage.getInstance(), getRootNode());
    }

    public void notifySyncSuccessful(@NotNull Collection<DataSource> dataSources) {
        // Reports a fixed success message for the synced sources through showSyncMessage.
        showSyncMessage(dataSources, STRINGS[1]);
    }

    /**
     * An empty collection shows nothing. One source uses a format with its name and the message.
     * Several sources produce a header, then a prefix, name and suffix for each source, then the
     * message, so sources A and B give header, prefix A suffix, prefix B suffix, message.
     */
    private void showSyncMessage(@NotNull Collection<DataSource> dataSources, @NotNull String message) {
        int dataSourceNumber = dataSources.size();

        if (dataSourceNumber > 0) {
            StringBuilder content = new StringBuilder();

            if (dataSourceNumber == 1) {
                DataSource source = ContainerUtil.getFirstItem(dataSources);

                // The size is 1 in this branch, so there is a first item to read.
                assert source != null;

                content.append(String.format(STRINGS[49], source.getName(), message));
            } else {
                content.append(STRINGS[47]);
                for (DataSource source : dataSources) {
                    content.append(STRINGS[48]).append(source.getName()).append(STRINGS[45]);
                }

                content.append(message);
            }

            final Notifications notifications = Notifications.getInstance(project);
            notifications.showInformation(STRINGS[46], content.toString());
        }
    }

    @NotNull
    public PsiFile getPsiFile() {
        return psiFile;
    }

    /**
     * Builds the context menu from the selected row. The DataSourceNodeDescriptor check comes
     * first, so a row matching it gets the data-source menu. Any other BaseNodeDescriptor gets a
     * menu built from the type of its element. With no selection, or some other user object,
     * actions stays null and no popup appears.
     */
    private void showPopupMenu(@NotNull Component component, int x, int y) {
        Object selectedUserObject = getSelectedUserObject();
        DefaultActionGroup actions = null;

        if (selectedUserObject instanceof DataSourceNodeDescriptor) {
            actions = new DefaultActionGroup();

            actions.add(new DuplicateDataSourceAction(this));
            actions.add(new DeleteDataSourceAction(this));
            actions.addSeparator();
            actions.add(new SyncDataSourcesAction(this));
            actions.add(new RemoveDataSourceAction(this));
            actions.add(new PropertiesAction(this));
            actions.addSeparator();
            actions.add(new OpenTableAction(this));

        } else if (selectedUserObject instanceof BaseNodeDescriptor) {
            actions = new DefaultActionGroup();

            Object element = ((BaseNodeDescriptor) selectedUserObject).getElement();

            // Table and column rows begin with a registered action looked up by ID, followed by a
            // separator.
            if (element instanceof TableNode || element instanceof ColumnNode) {
                actions.add(ActionManager.getInstance().getAction(STRINGS[51]));
                actions.addSeparator();
            }

            if (element instanceof TableNode) {
                actions.add(new ShowDataAction(this));
            }

            if (element instanceof ForeignKeyTargetNode) {
                actions.add(ActionManager.getInstance().getAction(STRINGS[52]));
                actions.addSeparator();
            }

            // These three actions appear for every non-data-source descriptor, whatever its
            // element type.
            actions.add(new SyncDataSourcesAction(this));
            actions.add(new RemoveDataSourceAction(this));
            actions.add(new OpenTableAction(this));

            if (element instanceof DatabaseNode) {
                actions.addSeparator();
                actions.add(new ShowSchemaAction(this));
            }
        }

        if (actions != null) {
            // The popup is anchored at the click point inside the component that received the
            // mouse event.
            ActionManager.getInstance().createActionPopupMenu(STRINGS[53], actions).getComponent().show(component, x, y);
        }
    }

    @Nullable
    private Object getSelectedUserObject() {
        TreePath treePath = tree.getSelectionPath();
        if (treePath == null) return null;
        Object selected = treePath.getLastPathComponent();
        if (!(selected instanceof DefaultMutableTreeNode)) return null;
        return ((DefaultMutableTreeNode) selected).getUserObject();
    }

    @Override
    @Nullable
    public Object getData(@NonNls String dataId) {
        if (CommonDataKeys.PROJECT.is(dataId)) {
            return project;
        } else if (EXPLORER_DATA_KEY.is(dataId)) {
            TreePath selectedPath = tree.getSelectionPath();

            if (selectedPath != null) {
                Object lastPathComp = selectedPath.getLastPathComponent();

                return lastPathComp != null ? treeBuilder.getUi().getElementFor(lastPathComp) : null;
            }
            return null;
        } else {
            return super.getData(dataId);
        }
    }

    @NotNull
    private JPanel createToolbar() {
        DefaultActionGroup actionGroup = new DefaultActionGroup();

        actionGroup.add(new RoomMigrationAction());
        actionGroup.addSeparator();
        actionGroup.add(new CopyAction(this));
        actionGroup.add(new DuplicateDataSourceAction(this));
        actionGroup.addSeparator();
        actionGroup.add(new DeleteDataSourceAction(this));
        actionGroup.addSeparator();
        actionGroup.add(new SyncDataSourcesAction(this));
        actionGroup.add(new RemoveDataSourceAction(this));
        actionGroup.add(new PropertiesAction(this));
        actionGroup.addSeparator();
        actionGroup.add(new ShowDataAction(this));
        actionGroup.add(new OpenTableAction(this));
        actionGroup.addSeparator();
        actionGroup.add(new CollapseAction(this));
        actionGroup.addSeparator();
        // The collapse-all action collapses through treeExpander and is tied to this panel.
        AnAction collapseAll = CommonActionsManager.getInstance().createCollapseAllAction(treeExpander, this);

        final Presentation presentation = collapseAll.getTemplatePresentation();

        // Only the template presentation of this action instance is changed, so the description
        // applies wherever this instance is shown.
        presentation.setDescription(STRINGS[40]);
        actionGroup.add(collapseAll);

        ActionManager actionManager = ActionManager.getInstance();
        ActionToolbar actionToolbar = actionManager.createActionToolbar(STRINGS[39], actionGroup, true);

        JPanel panel = new JPanel(new BorderLayout());

        panel.add(actionToolbar.getComponent(), BorderLayout.CENTER);

        return panel;
    }

    @Override
    public void dispose() {
        if (treeBuilder != null) {
            Disposer.dispose(treeBuilder);
            treeBuilder = null;
        }

        if (tree != null) {
            ToolTipManager.sharedInstance().unregisterComponent(tree);

            for (KeyStroke stroke : tree.getRegisteredKeyStrokes()) {
                tree.unregisterKeyboardAction(stroke);
            }

            tree = null;
        }

        project = null;
    }

    @NotNull
    public ImmutableList<DataSourceNode> getDataSourceNodes() {
        return getRootNode().getDataSourceNodes();
    }

    /**
     * Applies the function to every table of the databases whose data source node matches the given
     * data source, or of all databases when no data source is given. Failures on a database are skipped.
     */
    @SuppressWarnings("unchecked")
    public void applyToTables(@NotNull VoidFunction<TableNode> function, @Nullable DataSource dataSource) {
        // Test mode ignores dataSource and runs the function over every collected table node.
        if (ApplicationManager.getApplication().isUnitTestMode()) {
            for (TableNode tableNode : tableNodes) {
                function.fun(tableNode);
            }
        } else {
            // A raw Condition.TRUE matches every data source node, which is why this method
            // suppresses unchecked warnings.
            Condition<DataSourceNode> condition =
                    dataSource != null ? new DataSourceReferenceCondition(dataSource) : Condition.TRUE;

            for (DatabaseNode databaseNode : findDatabaseNodes(condition)) {
                try {
                    for (TableNode tableNode : databaseNode.getTableNodes()) {
                        function.fun(tableNode);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Finds a column by name in the named table of the given data source.
     */
    @Nullable
    public ColumnNode findColumn(@NotNull DataSource dataSource, @NotNull String tableName, @NotNull String columnName) {
        // Resolves the table first, so the result is null when either the table or the column
        // cannot be found.
        TableNode tableNode = findTable(dataSource, tableName);

        if (tableNode != null) {
            ColumnNode result = findColumnInTable(tableNode, columnName);

            return result != null ? result : null;
        }
        return null;
    }

    /**
     * Finds a table by name (ignoring case) when exactly one database matches the given data source.
     */
    @Nullable
    public TableNode findTable(@NotNull DataSource dataSource, @NotNull String tableName) {
        // A data source whose node owns two databases gives a list of size 2, so this returns null
        // even if both contain the table. With exactly one database, the first table whose name
        // matches ignoring case wins, and an exception while listing tables gives null.
        List<DatabaseNode> databaseNodes = findDatabaseNodes(new DataSourceReferenceCondition(dataSource));
        DatabaseNode databaseNode = databaseNodes.size() == 1 ? databaseNodes.get(0) : null;

        if (databaseNode != null) {
            try {
                for (TableNode tableNode : databaseNode.getTableNodes()) {
                    if (tableName.equalsIgnoreCase(tableNode.getName())) {
                        return tableNode;
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Finds the column node in a given {@linkplain TableNode} by its name, ignoring case.
     */
    @Nullable
    private ColumnNode findColumnInTable(@NotNull TableNode tableNode, @NotNull String name) {
        try {
            // Returns the first match in column order, so a search for ID finds a column named id;
            // an exception while listing columns gives null.
            for (ColumnNode columnNode : tableNode.getColumnNodes()) {
                if (name.equalsIgnoreCase(columnNode.getName())) {
                    return columnNode;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @NotNull
    private List<DatabaseNode> findDatabaseNodes(@NotNull Condition<DataSourceNode> condition) {
        List<DatabaseNode> result = new ArrayList<DatabaseNode>();

        for (DataSourceNode dataNode : getRootNode().getDataSourceNodes()) {
            if (condition.value(dataNode)) {
                result.addAll(dataNode.getDatabaseNodes());
            }
        }
        return result;
    }

    @NotNull
    private RootNode getRootNode() {
        DatabaseTreeStructure databaseTreeStructure = treeBuilder.getDatabaseTreeStructure();
        return databaseTreeStructure.getRootElement();
    }

    /**
     * Does nothing when the data source has no node in the tree.
     */
    public void navigateTo(DataSource dataSource, boolean requestFocus) {
        DataSourceNode dataSourceNode = findNodeFor(dataSource);

        if (dataSourceNode != null) {
            navigateTo(dataSourceNode, requestFocus);
        }
    }

    @Nullable
    public DataSourceNode findNodeFor(DataSource dataSource) {
        return treeBuilder.findDataSourceNode(dataSource);
    }

    /**
     * Selection happens only if the tool window exists. With requestFocus the window is activated
     * first and the node is selected in the activation callback; otherwise the node is selected at
     * once.
     */
    public void navigateTo(@NotNull final ExplorerNode node, boolean requestFocus) {
        Runnable runnable = () -> selectNode(node);
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(STRINGS[0]);

        if (toolWindow != null) {
            if (requestFocus) {
                toolWindow.activate(runnable);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * Returns false when the tool window manager cannot be obtained or the window is not
     * registered. Otherwise it removes all contents, then unregisters the window, logs any failure
     * to unregister at info level and still returns true.
     */
    public boolean disposeToolWindow() {
        ToolWindowManager toolWindowManager;
        try {
            toolWindowManager = ToolWindowManager.getInstance(project);
        } catch (Throwable ex) {
            return false;
        }
        ToolWindow toolWindow = toolWindowManager.getToolWindow(STRINGS[41]);

        if (toolWindow == null) return false;
        toolWindow.getContentManager().removeAllContents(true);
        try {
            toolWindowManager.unregisterToolWindow(STRINGS[42]);
        } catch (Throwable ex) {
            Logger.getInstance(getClass()).info(String.format(STRINGS[44], STRINGS[43]), ex);
        }
        return true;
    }

    @Nullable
    /* default */ ExplorerNode getSelectedNode() {
        Collection<ExplorerNode> nodes = getSelection(ExplorerNode.class);

        return nodes.size() == 1 ? ContainerUtil.getFirstItem(nodes) : null;
    }

    @NotNull
    public <T extends ExplorerNode> Collection<T> getSelection(Class<T> nodeClass) {
        Set<T> result = treeBuilder.getSelectedElements(nodeClass);

        return result;
    }

    /**
     * Adds the table nodes of the passed database to the explorer; only allowed in unit test mode.
     *
     * @param databaseNode the database node to take the table nodes from
     */
    public void addTestDatabase(@NotNull DatabaseNode databaseNode) throws Exception {
        // Exceptions from getTableNodes propagate to the caller, since nothing here catches them.
        if (ApplicationManager.getApplication().isUnitTestMode()) {
            tableNodes.addAll(databaseNode.getTableNodes());
        } else {
            throw new UnsupportedOperationException(STRINGS[50]);
        }
    }

    private void selectNode(@NotNull ExplorerNode node) {
        // The builder maps the node to its tree row and selects it.
        treeBuilder.selectNode(node);
    }

    // Package-level access to private members for the explorer's helper classes.
    static void showPopupMenu(DatabaseExplorer explorer, Component component, int x, int y) {
        explorer.showPopupMenu(component, x, y);
    }

    static Object getSelectedUserObject(DatabaseExplorer explorer) {
        return explorer.getSelectedUserObject();
    }

    static DatabaseTreeBuilder getTreeBuilder(DatabaseExplorer explorer) {
        return explorer.treeBuilder;
    }

    static Project getProject(DatabaseExplorer explorer) {
        return explorer.project;
    }

    static void showSyncMessageFor(DatabaseExplorer explorer, Collection<DataSource> dataSources, String message) {
        explorer.showSyncMessage(dataSources, message);
    }

    /**
     * Builds an array of the same length, decoding each entry on its own, so the key position
     * starts at zero again for every string.
     */
    private static String[] decodeAll(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        return decoded;
    }

    /**
     * XORs each character with the key for its position. Because XOR undoes itself, the same
     * function also turns plain text into table entries. For example, position 6 uses key 10, so a
     * character with value 65 becomes 75. Interning lets equal decoded strings share one instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ keyAt(index));
        }
        return new String(chars).intern();
    }

    /**
     * The key repeats with period five by position, so index 12 gives 12 % 5 = 2 and returns 59.
     */
    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 82;
            case 1:
                return 10;
            case 2:
                return 59;
            case 3:
                return 97;
            default:
                return 9;
        }
    }
}
