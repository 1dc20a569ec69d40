/*
 * Wizard step that lets the user pick a data source and browse its tree. The combo box lists the
 * data sources of the explorer's nodes. showDataSource copies the selection into the model and
 * into the root of RoomTreeStructure, then asks the AutoExpandTreeBuilder to refresh the tree. The
 * constructor builds the tree, structure and builder before the combo box, so the first
 * showDataSource call finds them ready.
 */
package com.welsalio.sqlite.room;

import com.android.tools.idea.wizard.model.ModelWizardStep;
import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.config.view.explorer.NodeRenderer;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.treeStructure.Tree;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;

/**
 * The wizard's third step: the data source whose tables become Room entities, shown with its databases.
 */
class DatabaseTreePanel extends ModelWizardStep<RoomMigrationModel> {
    @NotNull
    private final JPanel panel;
    @NotNull
    private final ComboBox<DataSource> dataSourceComboBox;
    @NotNull
    private final RoomTreeStructure treeStructure;
    @NotNull
    private final AutoExpandTreeBuilder treeBuilder;

    DatabaseTreePanel(@NotNull RoomMigrationModel model) {
        super(model, "");
        final Project project = model.getProject();

        // The empty root is a placeholder. Because the root is hidden and root handles are shown,
        // the nodes below the root appear as top-level rows.
        final DefaultTreeModel treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
        final Tree tree = new Tree(treeModel);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new NodeRenderer());
        treeStructure = new RoomTreeStructure(project);
        treeBuilder = new AutoExpandTreeBuilder(this, project, tree, treeModel, treeStructure);

        dataSourceComboBox = new ComboBox<>();
        dataSourceComboBox.setRenderer(new DataSourceRenderer(this));
        // JComboBox selects the first item added, so without a data source in the model the first
        // one is chosen.
        for (DataSourceNode node : DatabaseExplorer.getInstance(project).getDataSourceNodes()) {
            dataSourceComboBox.addItem(node.getDataSource());
        }
        // A data source the model already holds overrides that default selection.
        if (model.findDataSource() != null) {
            dataSourceComboBox.setSelectedItem(model.findDataSource());
        }
        // The listener is added after the preselection, so the preselection does not trigger it.
        // The explicit call at the end applies the initial state instead.
        dataSourceComboBox.addActionListener(e -> showDataSource());

        panel = new JPanel(new BorderLayout());
        panel.add(dataSourceComboBox, BorderLayout.NORTH);
        panel.add(ScrollPaneFactory.createScrollPane(tree), BorderLayout.CENTER);

        showDataSource();
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        return panel;
    }

    // The chosen data source goes into the model and becomes the tree's root.
    private void showDataSource() {
        // With an empty combo box the selection is null, and null reaches both the model and the
        // root.
        final DataSource dataSource = (DataSource) dataSourceComboBox.getSelectedItem();
        getModel().setDataSource(dataSource);
        treeStructure.getRootElement().setDataSource(dataSource);
        // Queues the tree refresh instead of rebuilding at once.
        treeBuilder.queueUpdate();
    }
}
