/*
 * Fixes the run order for data-changing statements: the console is told before execution, a
 * subclass performs the update while a stopwatch runs, and the update count with elapsed
 * milliseconds goes into console history.
 */
package com.welsalio.sqlite.sql;

import com.welsalio.sqlite.console.DatabaseConsole;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.util.Stopwatch;
import com.intellij.openapi.progress.ProgressIndicator;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public abstract class UpdateExecutor<T> extends StatementExecutor<T> {

    protected UpdateExecutor(@NotNull SqliteStatement statement) {
        super(statement);
    }

    @Override
    public final void execute(@NotNull T userInput,
                              @NotNull DatabaseConsole console,
                              @NotNull ProgressIndicator progressIndicator) throws DatabaseException {
        console.beforeExecuting(getStatement());

        Stopwatch stopwatch = Stopwatch.createStarted();
        // If executeUpdate throws DatabaseException, nothing is added to history and the exception
        // propagates to the caller.
        int updateCount = executeUpdate(userInput, console.getDataSource(), stopwatch);

        // Elapsed time is read only after executeUpdate returns, so it covers the update call.
        console.addToHistory(new UpdateResult(updateCount), stopwatch.elapsed(TimeUnit.MILLISECONDS));
    }

    protected abstract int executeUpdate(@NotNull T userInput,
                                         @NotNull DataSource dataSource,
                                         @NotNull Stopwatch stopwatch) throws DatabaseException;

}
