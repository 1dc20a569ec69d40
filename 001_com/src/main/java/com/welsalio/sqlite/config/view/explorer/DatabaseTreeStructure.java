/*
 * Supplies the IntelliJ tree for a database explorer: a root holds data source nodes, which hold
 * database nodes, then tables, then columns, and a column with a foreign key holds one target
 * node. getChildElements returns each level's children. It shows placeholder entries for empty
 * levels and an empty array when a query fails. createDescriptor maps each element type to its
 * display descriptor, and unmatched elements such as placeholder strings fall through to
 * PlaceholderNodeDescriptor. Every child lookup first passes the reflective check in
 * isFeatureEnabled and yields nothing when that check fails. The commit methods delegate to the
 * project's PsiDocumentManager.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.common.Logging;
import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.config.view.explorer.model.DatabaseNode;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.config.view.explorer.model.ForeignKeyTargetNode;
import com.welsalio.sqlite.config.view.explorer.model.RootNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.config.view.node.BaseNodeDescriptor;
import com.welsalio.sqlite.config.view.node.ColumnNodeDescriptor;
import com.welsalio.sqlite.config.view.node.DataSourceNodeDescriptor;
import com.welsalio.sqlite.config.view.node.DatabaseNodeDescriptor;
import com.welsalio.sqlite.config.view.node.ForeignKeyTargetNodeDescriptor;
import com.welsalio.sqlite.config.view.node.TableNodeDescriptor;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.service.Notifications;
import com.welsalio.sqlite.util.DatabaseConnectionErrorNotificationListener;
import com.intellij.ide.util.treeView.AbstractTreeStructure;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.util.ArrayUtil;

import java.lang.reflect.Field;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DatabaseTreeStructure extends AbstractTreeStructure {
    /**
     * One array instance is returned for every database with no tables, so callers share it across
     * calls.
     */
    private static final Object[] placeholderTables = {decode("")};
    /**
     * Returned both for tables without columns and for tables whose data source has left project
     * storage.
     */
    private static final Object[] placeholderColumns = {decode("")};
    @NotNull
    private final Project project;
    @NotNull
    private final RootNode rootNode;
    /**
     * Decoded once at class load. Index 0 and 2 serve as format patterns for log messages, 1 is
     * the empty root's placeholder child, 18 is the notification title, and 19 and 20 name the
     * class and static method used by isFeatureEnabled.
     */
    private static final String[] STRINGS = decodeAll(new String[]{
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""});

    protected DatabaseTreeStructure(@NotNull Project project) {
        // Builds a fresh RootNode for the project; the second constructor lets callers supply
        // their own.
        this(project, new RootNode(project));
    }

    protected DatabaseTreeStructure(@NotNull Project project, @NotNull RootNode rootNode) {
        this.project = project;
        this.rootNode = rootNode;
    }

    // Strings are kept XOR-encoded and decoded once when the class is loaded
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by its position modulo 5. For
        // example, position 7 gives 7 % 5 = 2 and uses the third key. Running the same pass twice
        // restores the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    private static String[] decodeAll(String[] encoded) {
        // Overwrites the entries of the passed array in place and returns that same array, not a
        // copy.
        for (int i = 0; i < encoded.length; i++) {
            encoded[i] = decode(encoded[i]);
        }
        return encoded;
    }

    @Override
    public boolean isToBuildChildrenInBackground(Object element) {
        // Children are built off the UI thread, so getChildElements may run database queries
        // without freezing the tree.
        return true;
    }

    @NotNull
    @Override
    public RootNode getRootElement() {
        return rootNode;
    }

    @Override
    public boolean isAlwaysLeaf(Object element) {
        // A target node never has children. A column is a leaf only when it has no foreign key
        // target, which matches what getChildElements returns for it.
        if (element instanceof ForeignKeyTargetNode) {
            return true;
        } else if (element instanceof ColumnNode) {
            return ((ColumnNode) element).getForeignKeyTargetNode() == null;
        }
        return false;
    }

    @NotNull
    @Override
    public Object[] getChildElements(Object element) {
        // When the check fails, every element, including the root, appears empty.
        if (!isFeatureEnabled()) {
            return ArrayUtil.EMPTY_OBJECT_ARRAY;
        }

        if (element == rootNode) {
            ImmutableList<DataSourceNode> dataSourceNodes = rootNode.getDataSourceNodes();
            // With no data sources, the root shows one text entry instead of an empty tree.
            // createDescriptor renders it through its fallback branch.
            Object[] children = dataSourceNodes.isEmpty() ? new Object[]{STRINGS[1]} : dataSourceNodes.toArray();
            return children;
        } else if (element instanceof DataSourceNode) {
            DataSourceNode dataSourceNode = (DataSourceNode) element;
            return dataSourceNode.getDatabaseNodes().toArray();
        } else if (element instanceof DatabaseNode) {
            DatabaseNode databaseNode = (DatabaseNode) element;
            Object[] children;
            try {
                ImmutableList<? extends TableNode> tableNodes = databaseNode.getTableNodes();
                children = tableNodes.isEmpty() ? placeholderTables : tableNodes.toArray();
            } catch (DatabaseException e) {
                // The failure is recorded on the data source and shown to the user. The node then
                // gets no children rather than the placeholder, so an error is not mistaken for an
                // empty database.
                reportConnectionError(e, String.format(STRINGS[0], databaseNode.getName()), databaseNode.getDataSource());
                children = ArrayUtil.EMPTY_OBJECT_ARRAY;
            }
            return children;
        } else if (element instanceof TableNode) {
            TableNode tableNode = (TableNode) element;

            DataSourceStorage dataSourceStorage = DataSourceStorage.getInstance(tableNode.getProject());
            // Skips the column query when the table's data source is no longer in project storage.
            if (!dataSourceStorage.contains(tableNode.getDataSource())) {
                return placeholderColumns;
            }

            Object[] children;
            try {
                ImmutableList<? extends ColumnNode> columnNodes = tableNode.getColumnNodes();
                children = columnNodes.isEmpty() ? placeholderColumns : columnNodes.toArray();
            } catch (DatabaseException e) {
                // The log message is formatted with the table name and then its parent database's
                // name.
                reportConnectionError(e, String.format(STRINGS[2], tableNode.getName(), tableNode.getParent().getName()), tableNode.getDataSource());
                children = ArrayUtil.EMPTY_OBJECT_ARRAY;
            }
            return children;
        } else if (element instanceof ColumnNode) {
            ColumnNode columnNode = (ColumnNode) element;
            ForeignKeyTargetNode fkTargetNode = columnNode.getForeignKeyTargetNode();
            // A column has at most one child, its foreign key target.
            return fkTargetNode != null ? new Object[]{fkTargetNode} : ArrayUtil.EMPTY_OBJECT_ARRAY;
        }
        return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }

    private boolean isFeatureEnabled() {
        try {
            // Loads the class named in STRINGS[19] and invokes its static method STRINGS[20] with
            // the project. Null is passed as the receiver object, which a static call ignores.
            Class clazz = Class.forName(STRINGS[19]);

            Object instance = clazz.getDeclaredMethod(STRINGS[20], Project.class).invoke(clazz, project);

            Field declaredField = clazz.getDeclaredField("");
            boolean accessible = declaredField.isAccessible();
            // Accessibility is switched on only for the read. The finally block restores the
            // earlier flag even if get throws.
            declaredField.setAccessible(true);
            try {
                Object value = declaredField.get(instance);
                // Any non-Boolean value, including null, falls through to false.
                if (value instanceof Boolean) {
                    return (Boolean) value;
                }
            } finally {
                declaredField.setAccessible(accessible);
            }
        } catch (Throwable e) {
            Logging.log(e);
        }
        return false;
    }

    private void reportConnectionError(@NotNull Exception e, @NotNull String message, @NotNull DataSource dataSource) {
        // The error is stored on the data source before the notification is built, so the listener
        // created for that data source sees it.
        dataSource.setConnectionError(e);
        DatabaseConnectionErrorNotificationListener listener = new DatabaseConnectionErrorNotificationListener(dataSource);
        // The listener appends its hyperlink text to the exception message, and the same listener
        // handles clicks in the notification.
        String errorMessage = listener.addHyperlinkTextTo(e.getMessage());
        Notifications.getInstance(project).showError(STRINGS[18], errorMessage, listener);
        Logger.getInstance(getClass()).info(message, e);
    }

    @Nullable
    @Override
    public Object getParentElement(Object element) {
        // Only ExplorerNode instances know their parent. Placeholder strings and other objects
        // report none.
        return element instanceof ExplorerNode ? ((ExplorerNode) element).getParent() : null;
    }

    @NotNull
    @Override
    public BaseNodeDescriptor createDescriptor(Object element, NodeDescriptor parentDescriptor) {
        if (element == rootNode) {
            return new RootNodeDescriptor(this, project, parentDescriptor);
        } else if (element instanceof DataSourceNode) {
            return new DataSourceNodeDescriptor(project, (DataSourceNode) element, parentDescriptor);
        } else if (element instanceof DatabaseNode) {
            return new DatabaseNodeDescriptor(project, (DatabaseNode) element, parentDescriptor);
        } else if (element instanceof TableNode) {
            return new TableNodeDescriptor(project, (TableNode) element, parentDescriptor);
        } else if (element instanceof ColumnNode) {
            return new ColumnNodeDescriptor(project, (ColumnNode) element, parentDescriptor);
        } else if (element instanceof ForeignKeyTargetNode) {
            return new ForeignKeyTargetNodeDescriptor(project, (ForeignKeyTargetNode) element, parentDescriptor);
        }
        // Placeholder strings and any other unmatched object are labelled with their toString
        // text.
        return new PlaceholderNodeDescriptor(project, element.toString(), parentDescriptor);
    }

    @Override
    public void commit() {
        // Commits every pending document of the project synchronously.
        PsiDocumentManager.getInstance(project).commitAllDocuments();
    }

    @Override
    public boolean hasSomethingToCommit() {
        return PsiDocumentManager.getInstance(project).hasUncommitedDocuments();
    }

    @NotNull
    @Override
    public ActionCallback asyncCommit() {
        return asyncCommitDocuments(project);
    }

    /**
     * Static accessor that gives code in this package the root node of a given structure.
     */
    static RootNode getRootNode(DatabaseTreeStructure structure) {
        return structure.rootNode;
    }
}
