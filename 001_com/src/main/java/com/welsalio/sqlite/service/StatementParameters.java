/*
 * Pairs one SQLite statement with one parameter message per given parameter, each built with null
 * as its second argument, plus a positional parameter count supplied by the caller.
 */
package com.welsalio.sqlite.service;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.lang.psi.SqliteParameter;
import com.welsalio.sqlite.lang.psi.SqliteStatement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Holds parameters messages for single statement.
 */
class StatementParameters {

    @NotNull
    final SqliteStatement statement;

    /**
     * Not final, but the list built in the constructor is immutable, so changing it means
     * assigning a new list.
     */
    @NotNull
    ImmutableList<ParameterMessage> parameters;

    /**
     * Number of positional parameters.
     */
    int count;

    StatementParameters(@NotNull SqliteStatement statement,
                        @NotNull Collection<SqliteParameter> parameters,
                        int positionalCount) {

        this.statement = statement;

        ImmutableList.Builder<ParameterMessage> parametersBuilder = ImmutableList.builder();

        for (SqliteParameter parameter : parameters) {
            // One message per element, in the collection's iteration order; duplicate elements
            // become separate messages.
            parametersBuilder.add(new ParameterMessage(parameter, null));
        }

        this.parameters = parametersBuilder.build();
        // Taken as given rather than counted from the collection, so it can differ from
        // parameters.size().
        this.count = positionalCount;
    }
}
