/*
 * Runs QueryResult.insertRow as a background task and settles an ActionCallback with the outcome:
 * done on success, or rejected with a message formatted from the table name, database name and
 * root cause, after which the exception is logged as a warning.
 */
package com.welsalio.sqlite.sql;

import com.welsalio.sqlite.sql.model.Row;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.util.ExceptionUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class QueryBackgroundTask extends Task.Backgroundable {

    // XOR key the stored string is encoded with
    private static final int[] KEY = {68, 74, 46, 33, 86};

    // Format of the message the callback is rejected with
    private static final String REJECT_MESSAGE_FORMAT = decode("");

    final QueryResult result;

    final Row row;

    final List rows;

    final ActionCallback callback;

    QueryBackgroundTask(QueryResult result,
                        Project project,
                        String title,
                        Row row,
                        List rows,
                        ActionCallback callback) {
        super(project, title);

        this.result = result;
        this.row = row;
        this.rows = rows;
        this.callback = callback;
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        try {
            result.insertRow(row, rows);
            // setDone is reached only when insertRow returns normally; an Exception from either
            // call sends control to the rejection below instead.
            callback.setDone();
        } catch (Exception e) {
            // The root cause, not the outer exception, supplies the last format argument, so a
            // wrapped failure reports its innermost message.
            String message = String.format(REJECT_MESSAGE_FORMAT,
                    result.getTableName(),
                    QueryResult.dataSourceOf(result).getDatabaseName(),
                    ExceptionUtil.getRootCause(e).getMessage());
            callback.reject(message);

            QueryResult.getClassLogger().warn(e);
        }
    }

    /**
     * Each character is XORed with KEY[i % 5] (index 7 uses KEY[2], 46) and the result is
     * interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ KEY[i % KEY.length]);
        }
        return new String(chars).intern();
    }

}
