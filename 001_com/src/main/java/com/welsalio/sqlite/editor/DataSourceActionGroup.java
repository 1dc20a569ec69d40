/*
 * Builds the list of data source choices for one selection action. The first entry is the one with
 * no data source. After it comes one entry for each data source that DataSourceStorage holds for
 * the project, in the order that storage returns them. Every entry reports back to the same
 * selection action.
 */
package com.welsalio.sqlite.editor;

import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

class DataSourceActionGroup extends DefaultActionGroup {

    DataSourceActionGroup(@NotNull Project project, @NotNull DataSourceSelectionAction action) {
        // The entry with no data source is added before the loop, so it always comes first, even
        // when the project has no stored data sources.
        add(new DataSourceChoiceAction(action));

        for (DataSource dataSource : DataSourceStorage.getInstance(project).getDataSources()) {
            add(new DataSourceChoiceAction(dataSource, action));
        }
    }

}
