/*
 * Contract for a cell that reports nullability and editor presence, and writes a value into a Row.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.sql.model.Row;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

interface CellEditable {

    boolean isNullable();

    boolean hasEditor();

    void setValue(@NotNull Row rows, @Nullable Object value);

}
