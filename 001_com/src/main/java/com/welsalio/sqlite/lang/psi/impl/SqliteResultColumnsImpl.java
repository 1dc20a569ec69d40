/*
 * Wraps the AST node that groups a SELECT's result columns and exposes them as a list of
 * SqliteResultColumn children. Visitor dispatch follows the same controlFlag-guarded pattern as
 * the single-column element. One helper builds and throws two kinds of failure: an
 * IllegalArgumentException for a null visitor and an IllegalStateException for a null child list.
 * It takes its format strings and arguments from a seven-entry table decoded in the static
 * initializer.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteResultColumn;
import com.welsalio.sqlite.lang.psi.SqliteResultColumns;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqliteResultColumnsImpl extends ASTWrapperPsiElement implements SqliteResultColumns {
    public SqliteResultColumnsImpl(ASTNode node) {
        super(node);
    }

    /**
     * When controlFlag is false, a null visitor is rejected with error kind 0 before
     * visitResultColumns is called.
     */
    public void accept(@NotNull SqliteVisitor visitor) {
        if (!SqliteWhereClauseImpl.controlFlag && visitor == null) {
            throwFormattedError(0);
        }
        visitor.visitResultColumns(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        boolean flag = SqliteWhereClauseImpl.controlFlag;
        if (!flag && visitor == null) {
            throwFormattedError(1);
        }
        // With controlFlag false, a SqliteVisitor is handled only by visitResultColumns. With it
        // true, super.accept also runs afterwards.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
            if (!flag) return;
        }
        super.accept(visitor);
    }

    @Override
    @NotNull
    public List<SqliteResultColumn> getResultColumnList() {
        // Gathers the direct SqliteResultColumn children in source order; a column nested deeper
        // is not included. A null list raises error kind 2 instead of being returned, which keeps
        // the @NotNull contract.
        List<SqliteResultColumn> childrenOfTypeAsList = PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteResultColumn.class);
        if (childrenOfTypeAsList == null) {
            throwFormattedError(2);
        }
        return childrenOfTypeAsList;
    }

    /**
     * Kind 2 comes from getResultColumnList. Kinds 0 and 1 come from the two accept overloads. The
     * kind picks the format string, the argument layout and the exception type.
     */
    private static void throwFormattedError(int kind) {
        boolean flag = SqliteWhereClauseImpl.controlFlag;
        String errorFormat;
        switch (kind) {
            case 2:
                errorFormat = messages[4];
                break;
            default:
                errorFormat = messages[5];
                break;
        }
        RuntimeException runtimeException;
        // With controlFlag false, kind 2 gets two format arguments (entries 2 and 6) and kinds 0
        // and 1 get three. For example, kind 1 fills its slots with entries 0, 3 and 1 and formats
        // them with entry 5.
        final Object[] argumentArray = new Object[flag ? kind : (kind == 2 ? 2 : 3)];
        if (!flag) {
            argumentArray[0] = kind == 2 ? messages[2] : messages[0];
        }
        argumentArray[1] = kind == 2 || flag ? messages[6] : messages[3];
        if (kind != 2) {
            argumentArray[2] = messages[1];
        }
        String formattedErrorMessage = String.format(errorFormat, argumentArray);
        // Kind 2 becomes IllegalStateException, and kinds 0 and 1 become IllegalArgumentException;
        // in each case the exception is always thrown rather than returned.
        switch (kind) {
            case 2:
                runtimeException = new IllegalStateException(formattedErrorMessage);
                break;
            default:
                runtimeException = new IllegalArgumentException(formattedErrorMessage);
                break;
        }
        throw runtimeException;
    }

    private static final String[] messages;

    // Decodes the obfuscated message strings.
    static {
        String[] infoSequences = {"", "", "", "", "", "", ""};
        String[] infoMessages = new String[7];
        // Each character is XORed with a key that cycles every five positions. For example,
        // position 4 falls to the default branch and uses 52, and position 5 wraps back to 108.
        // Each decoded string is interned.
        for (int infoIndex = 0; infoIndex < infoSequences.length; infoIndex++) {
            char[] infoSymbols = infoSequences[infoIndex].toCharArray();
            for (int infoDigit = 0; infoDigit < infoSymbols.length; infoDigit++) {
                int infoChar;
                switch (infoDigit % 5) {
                    case 0:
                        infoChar = 108;
                        break;
                    case 1:
                        infoChar = 54;
                        break;
                    case 2:
                        infoChar = 111;
                        break;
                    case 3:
                        infoChar = 48;
                        break;
                    default:
                        infoChar = 52;
                        break;
                }
                infoSymbols[infoDigit] = (char) (infoSymbols[infoDigit] ^ infoChar);
            }
            infoMessages[infoIndex] = new String(infoSymbols).intern();
        }
        messages = infoMessages;
    }
}
