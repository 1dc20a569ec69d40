/*
 * Immutable holder that groups an editor, a SqliteFile and a list of SQLite statements, each field
 * declared non-null.
 */
package com.welsalio.sqlite.editor;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

class StatementEditorContext {
    @NotNull
    final Editor editor;
    @NotNull
    final SqliteFile file;
    @NotNull
    final ImmutableList<SqliteStatement> statements;

    StatementEditorContext(@NotNull Editor editor,
                                   @NotNull SqliteFile file,
                                   @NotNull ImmutableList<SqliteStatement> statements) {
        this.editor = editor;
        this.file = file;
        this.statements = statements;
    }

}
