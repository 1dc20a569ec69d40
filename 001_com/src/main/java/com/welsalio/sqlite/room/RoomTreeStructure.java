/*
 * Builds a database tree whose root is a DataSourceRootNode. When that root holds a data source,
 * the root's children are the database nodes of its first data-source node, so the data-source
 * level is skipped. In every other case the parent DatabaseTreeStructure supplies the children.
 */
package com.welsalio.sqlite.room;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.config.view.explorer.DatabaseTreeStructure;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.project.Project;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;

class RoomTreeStructure extends DatabaseTreeStructure {

    RoomTreeStructure(@NotNull Project project) {
        super(project, new DataSourceRootNode(project));
    }

    @Override
    @NotNull
    public DataSourceRootNode getRootElement() {
        // The cast holds because the constructor passes a DataSourceRootNode to the parent as the
        // root.
        DataSourceRootNode node = (DataSourceRootNode) super.getRootElement();

        return node;
    }

    @Override
    @NotNull
    public Object[] getChildElements(Object element) {
        DataSourceRootNode root = getRootElement();
        DataSource dataSource = root.getDataSource();
        // The shortcut applies only to the root itself and only once a data source is set; a null
        // data source falls through to the parent.
        if (dataSource != null && element == root) {
            ImmutableList<DataSourceNode> dataSourceNodes = root.getDataSourceNodes();
            if (dataSourceNodes.isEmpty()) {
                // With no data-source nodes this returns an empty array instead of failing on
                // get(0).
                return ArrayUtil.EMPTY_OBJECT_ARRAY;
            }

            // The root shows the databases of the first data source directly
            DataSourceNode dataSourceNode = dataSourceNodes.get(0);
            return dataSourceNode.getDatabaseNodes().toArray();
        } else {
            return super.getChildElements(element);
        }
    }
}
