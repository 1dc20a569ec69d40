package com.welsalio.sqlite.sql;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for extracting columns and values from cursor.
 */
public interface DataExtractor
{
    /**
     * Extract columns from result set
     * @return List of columns from result set
     * @throws Throwable if error occurs
     */
    @NotNull
    ImmutableList<Column> extractColumns() throws Throwable;

    /**
     * Move cursor to next row in result set
     * @return true if row was moved, otherwise false if there are no more rows
     * @throws Throwable if error occurs
     */
    boolean moveToNext() throws Throwable;

    /**
     * Extract row from current position in result set. Uses columns to know which column from cursor contains which data and makes proper cursor data extraction for each column
     * @param id Row ID
     * @param columns See {@link #extractColumns()}
     * @param columnNames List of columns from cursor.
     * @return New Row instance
     * @throws Throwable if error occurs
     */
    @NotNull
    Row extractRow(int id, @NotNull ImmutableList<Column> columns, @NotNull String[] columnNames) throws Throwable;
}
