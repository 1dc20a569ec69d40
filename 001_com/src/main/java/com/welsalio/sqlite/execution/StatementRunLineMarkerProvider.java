/*
 * Supplies run gutter markers for SQLite statements. getLineMarkerInfo accepts only non-empty
 * SqliteStatement elements inside a SqliteFile. It binds a RunStatementAction to the statement and
 * its file and wraps that action in a RunLineMarkerInfo spanning the statement.
 * collectSlowLineMarkers only checks its arguments and adds nothing, so markers come from
 * getLineMarkerInfo alone.
 */
package com.welsalio.sqlite.execution;

import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.util.Statements;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StatementRunLineMarkerProvider implements LineMarkerProvider {

    private static final String[] STRINGS;

    static {
        // Decoded the same way as in RunLineMarkerInfo, but with this class's own keyAt; the
        // entries feed the null-argument messages.
        String[] encoded = {"", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ keyAt(j));
            }
            STRINGS[i] = new String(chars).intern();
        }
    }

    // XOR key for the encoded strings above, cycling every five characters
    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 30;
            case 1:
                return 113;
            case 2:
                return 19;
            case 3:
                return 44;
            default:
                return 57;
        }
    }

    @Nullable
    @Override
    public LineMarkerInfo getLineMarkerInfo(@NotNull PsiElement element) {
        if (element == null) {
            throwNullArgumentException(0);
        }
        // Returning null means no marker, which screens out other element kinds and any statement
        // that Statements.isNullOrEmpty rejects.
        if (!(element instanceof SqliteStatement) || Statements.isNullOrEmpty((SqliteStatement) element)) {
            return null;
        }

        @NotNull SqliteStatement statement = (SqliteStatement) element;

        if (Statements.isNullOrEmpty(statement)) {
            return null;
        }

        @NotNull PsiFile file = statement.getContainingFile();
        // A statement outside a SqliteFile gets no marker, because RunStatementAction is built
        // from a SqliteFile.
        if (!(file instanceof SqliteFile)) {
            return null;
        }

        @NotNull SqliteFile sqliteFile = (SqliteFile) file;

        // A new action is created on every call and bound to this statement and its file.
        @NotNull RunStatementAction action = new RunStatementAction(statement, sqliteFile);
        return new RunLineMarkerInfo(statement, statement.getTextRange(), action);
    }

    @Override
    public void collectSlowLineMarkers(@NotNull List<PsiElement> elements, @NotNull Collection<LineMarkerInfo> result) {
        // Leaves result untouched, so these checks are the method's only effect.
        if (elements == null) {
            throwNullArgumentException(1);
        }
        if (result == null) {
            throwNullArgumentException(2);
        }
    }

    /**
     * Always throws IllegalArgumentException, formatted from STRINGS[1] with three arguments. For
     * example, argNumber 1 gives STRINGS[5], STRINGS[3] and STRINGS[4], while 0 takes both default
     * branches and ends with STRINGS[2].
     */
    private static void throwNullArgumentException(int argNumber) {
        Object[] args = new Object[3];
        switch (argNumber) {
            case 1:
                args[0] = STRINGS[5];
                break;
            case 2:
                args[0] = STRINGS[0];
                break;
            default:
                args[0] = "";
                break;
        }
        args[1] = STRINGS[3];
        switch (argNumber) {
            case 1:
            case 2:
                args[2] = STRINGS[4];
                break;
            default:
                args[2] = STRINGS[2];
                break;
        }
        throw new IllegalArgumentException(String.format(STRINGS[1], args));
    }
}
