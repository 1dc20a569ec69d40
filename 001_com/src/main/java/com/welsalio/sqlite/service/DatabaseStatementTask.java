/*
 * Wraps one statement execution request as an IntelliJ background task, so that running it in a
 * console happens under a progress indicator instead of on the thread that queues the task.
 */
package com.welsalio.sqlite.service;

import com.welsalio.sqlite.console.DatabaseConsole;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;

import org.jetbrains.annotations.NotNull;

class DatabaseStatementTask extends Task.Backgroundable {
    final DatabaseAccess.StatementExecutionRequest request;
    final DatabaseConsole console;
    final ActionCallback callback;
    final DatabaseAccess databaseAccess;

    DatabaseStatementTask(
            DatabaseAccess access, Project project,
            String title, DatabaseAccess.StatementExecutionRequest request,
            DatabaseConsole console, ActionCallback callback) {
        super(project, title);
        databaseAccess = access;
        this.request = request;
        this.console = console;
        this.callback = callback;
    }

    /**
     * Called by the platform once the task is queued. It hands the stored request, console and
     * callback, plus the indicator the platform supplies, to DatabaseAccess.executeInConsole,
     * which does all the work.
     */
    public void run(@NotNull ProgressIndicator indicator) {
        databaseAccess.executeInConsole(request, console, callback, indicator);
    }
}
