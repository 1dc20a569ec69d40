/*
 * Wraps one call of QueryResult.updateCell for a single row and column in a background task. run
 * executes on a worker thread and reports only through the callback, which is marked done when the
 * update returns and rejected when it throws.
 */
package com.welsalio.sqlite.sql;

import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.util.ExceptionUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a changed cell value to the database in the background; the callback is done, or rejected with the
 * message of the error's root cause.
 */
class UpdateTask extends Task.Backgroundable {

    final QueryResult result;

    final Row row;

    final Column column;

    /**
     * Null is a valid cell value here and is passed to updateCell as it is.
     */
    @Nullable
    final Object value;

    final ActionCallback callback;

    UpdateTask(QueryResult result,
               Project project,
               String title,
               Row row,
               Column column,
               @Nullable Object value,
               ActionCallback callback) {
        super(project, title);

        this.result = result;
        this.row = row;
        this.column = column;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        try {
            // The value goes to updateCell unchanged; turning a File into bytes, where that
            // happens, is left to updateCell.
            result.updateCell(row, column, value);
            callback.setDone();
        } catch (Exception e) {
            // Every Exception is caught, so the task never fails on its own; the caller gets only
            // the root cause's message, which may be null.
            callback.reject(ExceptionUtil.getRootCause(e).getMessage());

            // The log keeps the whole exception chain that the callback message leaves out.
            QueryResult.getClassLogger().warn(e);
        }
    }
}
