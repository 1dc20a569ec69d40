/*
 * Keeps an open database console in step with its data source. When storage reports an update to
 * the data source whose id matches the console's, it re-reads the console title and applies it to
 * the console view and, if there is one, the content tab. When that data source is removed, the
 * console's content is removed from its manager.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

class ConsoleDataSourceListener extends DataSourceStorage.Listener.Adapter
{
    final DatabaseConsole console;

    ConsoleDataSourceListener(DatabaseConsole console) {
        this.console = console;
    }

    @Override
    public void dataSourceUpdated(@NotNull final DataSource dataSource, @NotNull final Project project) {
        // Data sources are matched by id, not by object identity.
        if (dataSource.getId().equals(DatabaseConsole.dataSourceOf(console).getId())) {
            String title = console.getTitle();
            DatabaseConsole.consoleViewOf(console).setTitle(title);
            // Content can be null, so the tab rename is then skipped.
            if (DatabaseConsole.contentOf(console) != null) {
                DatabaseConsole.contentOf(console).setDisplayName(title);
            }
        }
    }

    @Override
    public void dataSourceRemoved(@NotNull final DataSource dataSource, @NotNull final Project project) {
        if (dataSource.getId().equals(DatabaseConsole.dataSourceOf(console).getId())) {
            if (DatabaseConsole.contentOf(console) != null) {
                // Passing true also disposes the removed content.
                DatabaseConsole.contentOf(console).getManager().removeContent(DatabaseConsole.contentOf(console), true);
            }
        }
    }

}
