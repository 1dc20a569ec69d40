package com.welsalio.sqlite.lang.refactoring;

import com.welsalio.sqlite.lang.psi.SqliteTableAlias;
import com.intellij.openapi.editor.Editor;
import com.intellij.refactoring.rename.RenameDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The rename dialog of a table alias, the fallback when the alias can't be renamed in place.
 */
public class TableAliasRenameDialog extends RenameDialog {

    public TableAliasRenameDialog(@NotNull SqliteTableAlias alias, @Nullable Editor editor) {
        super(alias.getProject(), alias, null, editor);
    }
}
