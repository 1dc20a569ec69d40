/*
 * Feeds the database explorer tree into choose-by-name navigation. Both entry points walk the
 * project's data sources, then their databases, tables and columns, depth-first, passing the nodes
 * they reach to a VoidFunction. NodeNameCollector gathers names for getNames, and NodeNameMatcher
 * gathers nodes with the requested name for getItemsByName. Results are rebuilt from the explorer
 * on every call.
 */
package com.welsalio.sqlite.navigation;

import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.config.view.explorer.model.DatabaseNode;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.util.VoidFunction;
import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Contributes the database explorer nodes (data sources, databases, tables and columns)
 * to the choose-by-name navigation, looked up by node name.
 */
public class GoToDatabaseExplorerNodeContributor implements ChooseByNameContributor {
    
    @NotNull
    @Override
    public String[] getNames(Project project, boolean includeNonProjectItems) {
        // Names are added as visited, with no de-duplication, so two tables that each have an id
        // column yield id twice.
        List<String> nodeNames = new ArrayList<>();
        forEachNode(new NodeNameCollector(this, nodeNames), project);
        return nodeNames.toArray(new String[nodeNames.size()]);
    }

    @NotNull
    @Override
    public NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) {
        // Only name decides a match; pattern and includeNonProjectItems play no part, and every
        // node with that exact name is returned.
        List<NavigationItem> nodeNames = new ArrayList<>();
        forEachNode(new NodeNameMatcher(this, name, nodeNames), project);
        return nodeNames.toArray(new NavigationItem[nodeNames.size()]);
    }
    
    private void forEachNode(@NotNull VoidFunction<ExplorerNode> processor, @NotNull Project project) {
        for (DataSourceNode dataSourceNode : DatabaseExplorer.getInstance(project).getDataSourceNodes()) {
            processor.fun(dataSourceNode);
            for (DatabaseNode dbNode : dataSourceNode.getDatabaseNodes()) {
                processor.fun(dbNode);
                // A failure reading tables or columns ends the walk of this database only. Nodes
                // already handed to the processor stay, and the loop goes on with the next
                // database; errors from the data source or database lists are not caught here.
                try {
                    for (TableNode tableNode : dbNode.getTableNodes()) {
                        processor.fun(tableNode);
                        for (ColumnNode columnNode : tableNode.getColumnNodes()) {
                            processor.fun(columnNode);
                        }
                    }
                } catch (Exception e) {
                    // a database whose tables can't be read is skipped
                }
            }
        }
    }
}
