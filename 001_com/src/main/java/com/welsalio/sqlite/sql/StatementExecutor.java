/*
 * Base for executors of a parsed SqliteStatement that take a typed user input, a console and a
 * progress indicator. The constructor reads the statement's text once inside a read action,
 * flattens it to a single line and keeps it, so subclasses get both the statement and its text.
 */
package com.welsalio.sqlite.sql;

import com.welsalio.sqlite.console.DatabaseConsole;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.util.Strings;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.Computable;

import org.jetbrains.annotations.NotNull;

public abstract class StatementExecutor<T> {

    @NotNull
    private final SqliteStatement statement;

    @NotNull
    private final String text;

    protected StatementExecutor(@NotNull final SqliteStatement statement) {
        this.statement = statement;
        // Reading PSI text needs a read action; doing it here lets getText later return the stored
        // copy without one.
        this.text = ApplicationManager.getApplication().runReadAction(new Computable<String>() {
            @Override
            public String compute() {
                return readSingleLineText();
            }
        });
    }

    public abstract void execute(@NotNull T userInput,
                                 @NotNull DatabaseConsole console,
                                 @NotNull ProgressIndicator progressIndicator) throws DatabaseException;

    @NotNull
    protected SqliteStatement getStatement() {
        return statement;
    }

    @NotNull
    protected String getText() {
        return text;
    }

    private String readSingleLineText() {
        return Strings.toSingleLine(statement.getText());
    }

}
