/*
 * Builds and updates the explorer's Swing tree of data sources on top of the platform's
 * AbstractTreeBuilder. Construction subscribes a storage listener to DataSourceStorage.TOPIC
 * through a message bus connection tied to this builder's disposal. It then attaches an expansion
 * listener to the JTree and initializes the root. The root and data source nodes come from
 * DatabaseTreeStructure, and package code uses the helpers here to find, select and reset nodes.
 * dispose detaches the expansion listener before the base teardown runs.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.config.view.explorer.model.RootNode;
import com.welsalio.sqlite.config.view.node.BaseNodeDescriptor;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.ide.util.treeView.AbstractTreeBuilder;
import com.intellij.ide.util.treeView.IndexComparator;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.util.ProgressIndicatorBase;
import com.intellij.openapi.progress.util.ProgressIndicatorUtils;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.tree.TreeUtil;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DatabaseTreeBuilder extends AbstractTreeBuilder {

    /**
     * Kept so dispose can remove this same instance from the tree; it is set to null once removed.
     */
    @Nullable private DatabaseTreeExpansionListener expansionListener;

    public DatabaseTreeBuilder(@NotNull Project project, @NotNull JTree tree,
                               @NotNull DefaultTreeModel treeModel) {
        // Default path builds the structure from the project; the second constructor accepts a
        // prepared one.
        this(project, tree, treeModel, new DatabaseTreeStructure(project));

    }

    public DatabaseTreeBuilder(@NotNull Project project, @NotNull JTree tree,
                               @NotNull DefaultTreeModel treeModel, @NotNull DatabaseTreeStructure structure) {
        // IndexComparator orders sibling nodes by their descriptor index.
        super(tree, treeModel, structure, IndexComparator.INSTANCE);

        DatabaseTreeStorageListener storageListener =
                new DatabaseTreeStorageListener(this);
        MessageBusConnection connection = project
                .getMessageBus().connect(this);
        connection.subscribe(DataSourceStorage.TOPIC, storageListener);

        expansionListener = new DatabaseTreeExpansionListener(this);
        tree.addTreeExpansionListener(expansionListener);
        initRootNode();
    }

    @Override protected boolean isAlwaysShowPlus(NodeDescriptor nodeDescriptor) {
        // No node gets a forced expand handle; the handle follows the node's actual children.
        return false;
    }

    @Override
    protected boolean isAutoExpandNode(NodeDescriptor nodeDescriptor) {
        // Only BaseNodeDescriptor instances can ask for auto-expansion; any other descriptor is
        // never auto-expanded.
        return nodeDescriptor instanceof BaseNodeDescriptor &&
               ((BaseNodeDescriptor) nodeDescriptor).isAutoExpand();
    }

    @NotNull @Override
    protected ProgressIndicator createProgressIndicator() {
        ProgressIndicator indicator = ProgressIndicatorUtils
                .forceWriteActionPriority(new ProgressIndicatorBase(true), this);
        return indicator;
    }

    void resetSelection() {
        JTree tree = getTree();
        // The tree can already be released after disposal.
        if (tree == null) return;
        // Collapses the tree while keeping level 1 open, then selects the top row.
        TreeUtil.collapseAll(tree, 1);
        tree.setSelectionRow(0);
    }

    @Override
    public void dispose() {
        JTree tree = getTree();
        // Checking both values makes a second dispose call, or one after the tree is gone, skip
        // the removal.
        if (expansionListener != null && tree != null) {
            tree.removeTreeExpansionListener(expansionListener);
            expansionListener = null;
        }
        super.dispose();
    }

    @Nullable
    DataSourceNode findDataSourceNode(@NotNull DataSource dataSource) {
        // Scans in order and returns the first node whose isReferringTo matches, or null when no
        // node refers to the source.
        for (DataSourceNode dataSourceNode : getRootNode().getDataSourceNodes())
            if (dataSourceNode.isReferringTo(dataSource)) return dataSourceNode;
        return null;
    }

    private void scrollToSelection() {
        // No completion callback is passed, and true asks for the selection to be centered.
        scrollSelectionToVisible(null, true);
    }

    @NotNull private RootNode getRootNode() {
        RootNode rootElement = getDatabaseTreeStructure().getRootElement();
        return rootElement;
    }

    @NotNull DatabaseTreeStructure getDatabaseTreeStructure() {
        DatabaseTreeStructure treeStructure =
                (DatabaseTreeStructure) getTreeStructure();
        return treeStructure;
    }

    void selectNode(@NotNull ExplorerNode node) {
        select(node);
        scrollToSelection();
    }

    /**
     * Gives package code access to the private getRootNode.
     */
    static RootNode rootNodeOf(DatabaseTreeBuilder builder) {
        return builder.getRootNode();
    }
}
