/*
 * Builds the database tree for a wizard panel so that database nodes expand on their own, on top
 * of whatever the parent builder already expands.
 */
package com.welsalio.sqlite.room;

import com.welsalio.sqlite.config.view.explorer.DatabaseTreeBuilder;
import com.welsalio.sqlite.config.view.explorer.DatabaseTreeStructure;
import com.welsalio.sqlite.config.view.node.DatabaseNodeDescriptor;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

class AutoExpandTreeBuilder extends DatabaseTreeBuilder {
	/**
	 * Panel passed in at construction and held as-is.
	 */
	final DatabaseTreePanel step;

	AutoExpandTreeBuilder(DatabaseTreePanel step,
						  Project project,
						  JTree tree,
						  DefaultTreeModel treeModel,
						  DatabaseTreeStructure structure) {
		super(project, tree, treeModel, structure);
		this.step = step;
	}

	@Override
	protected boolean isAutoExpandNode(NodeDescriptor nodeDescriptor) {
		// Any DatabaseNodeDescriptor expands without consulting the superclass, and other
		// descriptors fall back to its rule, so this only widens the set of expanded nodes.
		return nodeDescriptor instanceof DatabaseNodeDescriptor || super.isAutoExpandNode(nodeDescriptor);
	}

}
