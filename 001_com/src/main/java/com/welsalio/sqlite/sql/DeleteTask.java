/*
 * Wraps one call of QueryResult.deleteRows in a background task built from the result, the rows
 * and a callback; the platform calls run on a worker thread, and the callback is the only way the
 * outcome gets back to whoever started the task.
 */
package com.welsalio.sqlite.sql;

import com.welsalio.sqlite.sql.model.Row;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.util.ExceptionUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Deletes rows from the database in the background; the callback is done, or rejected with the message of the
 * error's root cause.
 */
class DeleteTask extends Task.Backgroundable {

    /**
     * Package-private and final: the constructor sets these once, and only run reads them.
     */
    final QueryResult result;

    final Collection<Row> rows;

    final ActionCallback callback;

    DeleteTask(QueryResult result,
               Project project,
               String title,
               Collection<Row> rows,
               ActionCallback callback) {
        super(project, title);

        this.result = result;
        this.rows = rows;
        this.callback = callback;
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        try {
            result.deleteRows(rows);
            // setDone comes after deleteRows, so success is reported only when the whole call
            // returned without an exception.
            callback.setDone();
        } catch (Exception e) {
            // Any Exception is caught, so the task itself never ends in error; the root cause's
            // message may be null if that exception has none.
            callback.reject(ExceptionUtil.getRootCause(e).getMessage());

            // The log gets the full exception chain, while the callback sees only the root cause's
            // message.
            QueryResult.getClassLogger().warn(e);
        }
    }
}
