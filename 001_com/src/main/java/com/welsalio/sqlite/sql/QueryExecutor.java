/*
 * Template for running a statement whose rows are shown. execute prepares the console, times the
 * subclass's query, records the query in the history, and then sends the result either to the
 * console or to the viewer. Subclasses supply only query. They read the page offset, the fetch
 * size and the viewer through the getters.
 */
package com.welsalio.sqlite.sql;

import com.welsalio.sqlite.console.DatabaseConsole;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.util.Stopwatch;
import com.intellij.openapi.progress.ProgressIndicator;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a query and hands one page of its rows to a viewer.
 */
public abstract class QueryExecutor<T> extends StatementExecutor<T> {

    /** Offset of the first row of the page; {@link Integer#MAX_VALUE} asks for the last page. */
    private final int mode;

    @NotNull
    private final QueryResultViewer viewer;

    /** Index of the query among the statements of its request. */
    private final int fetchSize;

    protected QueryExecutor(@NotNull SqliteStatement statement, int mode, @NotNull QueryResultViewer viewer,
                            int fetchSize) {
        super(statement);
        this.mode = mode;
        this.viewer = viewer;
        this.fetchSize = fetchSize;
    }

    /**
     * Final, so subclasses cannot change the order of the steps below.
     */
    @Override
    public final void execute(@NotNull T userInput,
                              @NotNull DatabaseConsole console,
                              @NotNull ProgressIndicator progressIndicator) throws DatabaseException {
        // An identity check against the shared VIEW_IN_CONSOLE instance: only that exact object
        // routes the result to the console, and any other viewer has show called on itself.
        final boolean inConsole = viewer == QueryResultViewer.VIEW_IN_CONSOLE;
        // The last argument is false only for the console viewer and true for every other viewer.
        console.beforeExecuting(getStatement(), viewer, fetchSize, !inConsole);

        // Started before query and passed into it, so the subclass can use the timing; the elapsed
        // milliseconds read afterwards go to the history.
        final Stopwatch stopwatch = Stopwatch.createStarted();
        final QueryResult result = query(userInput, console, stopwatch);

        // If query throws, nothing is added to the history or shown, and the DatabaseException
        // leaves execute.
        console.addToHistory(result, stopwatch.elapsed(TimeUnit.MILLISECONDS));
        if (inConsole) {
            console.show(result);
        } else {
            viewer.show(result);
        }
    }

    @NotNull
    protected abstract QueryResult query(@NotNull T userInput,
                                         @NotNull DatabaseConsole console,
                                         @NotNull Stopwatch stopwatch) throws DatabaseException;

    protected int getMode() {
        return mode;
    }

    protected int getFetchSize() {
        return fetchSize;
    }

    @NotNull
    protected QueryResultViewer getViewer() {
        return viewer;
    }
}
