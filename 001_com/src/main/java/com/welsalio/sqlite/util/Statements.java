/*
 * Static helpers that classify parsed SQLite statements and find the statements under an editor's
 * selection or caret. isQuery and isInsert check which kind of statement the parse produced, and
 * isNullOrEmpty walks the statement's children. getSelectedStatements commits the document when it
 * is called on the UI thread, then reads the PSI in a read action through findSelectedStatements,
 * which uses isNullOrEmpty to drop blank statements. getValueToUpdate turns a File value into its
 * bytes.
 */
package com.welsalio.sqlite.util;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqlitePragmaStmt;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Kinds of statements, and the statements an editor's selection or caret is on.
 */
public final class Statements {

    private Statements() {
    }

    /**
     * @return whether the statement returns rows: a select, an explain, or a pragma that sets no value
     */
    public static boolean isQuery(@NotNull SqliteStatement statement) {
        return statement.getSimpleSelect() != null
                || statement.getCompoundSelect() != null
                || statement.getExplainStmt() != null
                || isPragmaQuery(statement.getPragmaStmt());
    }

    private static boolean isPragmaQuery(@Nullable SqlitePragmaStmt pragma) {
        return pragma != null && pragma.getNode().findChildByType(SqliteTypes.EQUAL) == null;
    }

    /**
     * @return whether the statement adds rows: an insert or a replace
     */
    public static boolean isInsert(@NotNull SqliteStatement statement) {
        return statement.getInsertStmt() != null || statement.getReplaceStmt() != null;
    }

    /**
     * @return whether there is no statement, or one of white space and comments only
     */
    public static boolean isNullOrEmpty(@Nullable SqliteStatement statement) {
        if (statement == null) {
            return true;
        }
        // Only the statement's direct children are checked: spaces plus a "-- note" count as
        // empty, and any other token makes the statement non-empty.
        for (PsiElement child = statement.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof PsiWhiteSpace) && !(child instanceof PsiComment)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the value to write for a cell: the content of a chosen file, else the value itself
     */
    @Nullable
    public static Object getValueToUpdate(@Nullable Object value) {
        if (value instanceof File) {
            try {
                // The whole file is read into memory; ArgumentEncoder sends the resulting byte[]
                // as a binary value.
                return FileUtil.loadFileBytes((File) value);
            } catch (IOException e) {
                // Rethrown unchecked so the method needs no throws clause; callers see it as a
                // RuntimeException.
                throw new UncheckedIOException(e);
            }
        }
        // Every non-File value, null included, passes through unchanged.
        return value;
    }

    /**
     * @return the statements the editor's selection touches, or without a selection the statement at the caret;
     * empty statements left out
     */
    @NotNull
    public static ImmutableList<SqliteStatement> getSelectedStatements(@NotNull Editor editor) {
        final Project project = editor.getProject();
        // Without a project there is no PSI to search, so the result is an empty list.
        if (project == null) {
            return ImmutableList.of();
        }
        final PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
        // The document is committed only when this is called on the dispatch thread; from any
        // other thread the PSI is read as last committed.
        if (ApplicationManager.getApplication().isDispatchThread()) {
            documentManager.commitDocument(editor.getDocument());
        }
        // PSI may be read only under a read action, so the search runs inside one.
        return ApplicationManager.getApplication().runReadAction(
                (Computable<ImmutableList<SqliteStatement>>) () -> findSelectedStatements(editor, documentManager));
    }

    @NotNull
    private static ImmutableList<SqliteStatement> findSelectedStatements(@NotNull Editor editor,
                                                                         @NotNull PsiDocumentManager documentManager) {
        final PsiFile file = documentManager.getPsiFile(editor.getDocument());
        if (!(file instanceof SqliteFile)) {
            return ImmutableList.of();
        }

        final SelectionModel selection = editor.getSelectionModel();
        final boolean hasSelection = selection.hasSelection();
        // Without a selection, start and end are both the caret offset.
        final int start = hasSelection ? selection.getSelectionStart() : editor.getCaretModel().getOffset();
        final int end = hasSelection ? selection.getSelectionEnd() : start;

        final ImmutableList.Builder<SqliteStatement> statements = ImmutableList.builder();
        // Only top-level statements, the file's direct children, are considered.
        for (SqliteStatement statement : PsiTreeUtil.getChildrenOfTypeAsList(file, SqliteStatement.class)) {
            final TextRange range = statement.getTextRange();
            // With a selection, intersectsStrict needs a real overlap: a selection of 10..20 picks
            // a statement at 15..30 but not one ending at 10. At the caret both ends count, so a
            // caret at 30 picks both 20..30 and 30..40.
            final boolean selected = hasSelection
                    ? range.intersectsStrict(start, end)
                    : range.getStartOffset() <= start && start <= range.getEndOffset();
            if (selected && !isNullOrEmpty(statement)) {
                statements.add(statement);
            }
        }
        // The statements come in file order.
        return statements.build();
    }
}
