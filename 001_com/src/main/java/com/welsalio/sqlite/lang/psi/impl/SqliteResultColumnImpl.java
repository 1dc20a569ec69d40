/*
 * Wraps a parsed result-column AST node as a PSI element that exposes its optional alias,
 * expression and table-reference children and sends visitors to visitResultColumn. Both accept
 * overloads reject a null visitor unless the shared SqliteWhereClauseImpl.controlFlag is set. The
 * text of that error comes from a message table that the static initializer fills when the class
 * loads.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteColumnAlias;
import com.welsalio.sqlite.lang.psi.SqliteExprDef;
import com.welsalio.sqlite.lang.psi.SqliteResultColumn;
import com.welsalio.sqlite.lang.psi.SqliteTableRef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteResultColumnImpl extends ASTWrapperPsiElement implements SqliteResultColumn {
    public SqliteResultColumnImpl(ASTNode node) {
        super(node);
    }

    /**
     * Typed entry point: when controlFlag is false, a null visitor raises IllegalArgumentException
     * before visitResultColumn is reached.
     */
    public void accept(@NotNull SqliteVisitor visitor) {
        if (!SqliteWhereClauseImpl.controlFlag && visitor == null) {
            throwArgumentError(0);
        }
        visitor.visitResultColumn(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        boolean flag = SqliteWhereClauseImpl.controlFlag;
        if (!flag && visitor == null) {
            throwArgumentError(1);
        }
        // A SqliteVisitor gets visitResultColumn. With controlFlag false the method returns there.
        // With it true, control falls through to super.accept, so the element is visited a second
        // time through the generic path.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
            if (!flag) return;
        }
        super.accept(visitor);
    }

    @Override
    @Nullable
    public SqliteColumnAlias getColumnAlias() {
        // Returns the first direct child of the requested type, or null when the column has no
        // alias; the other two getters work the same way.
        return findChildByClass(SqliteColumnAlias.class);
    }

    @Override
    @Nullable
    public SqliteExprDef getExprDef() {
        return findChildByClass(SqliteExprDef.class);
    }

    @Override
    @Nullable
    public SqliteTableRef getTableRef() {
        return findChildByClass(SqliteTableRef.class);
    }

    /**
     * The kind argument does not change the outcome: every call formats entry 2 with entries 0, 3
     * and 1 and throws IllegalArgumentException.
     */
    private static void throwArgumentError(int kind) {
        final String message = String.format(messages[2], messages[0], messages[3], messages[1]);
        throw new IllegalArgumentException(message);
    }

    private static final String[] messages;

    // Decodes the obfuscated message strings.
    static {
        String[] infoSequences = {"", "", "", ""};
        String[] infoMessages = new String[4];
        // Each character is XORed with a key chosen by its position modulo 5. For example,
        // position 7 gives 7 % 5 = 2 and key 98. The result is interned and stored at the same
        // index.
        for (int infoIndex = 0; infoIndex < infoSequences.length; infoIndex++) {
            char[] infoSymbols = infoSequences[infoIndex].toCharArray();
            for (int infoDigit = 0; infoDigit < infoSymbols.length; infoDigit++) {
                int infoChar;
                switch (infoDigit % 5) {
                    case 0:
                        infoChar = 46;
                        break;
                    case 1:
                        infoChar = 49;
                        break;
                    case 2:
                        infoChar = 98;
                        break;
                    case 3:
                        infoChar = 86;
                        break;
                    default:
                        infoChar = 116;
                        break;
                }
                infoSymbols[infoDigit] = (char) (infoSymbols[infoDigit] ^ infoChar);
            }
            infoMessages[infoIndex] = new String(infoSymbols).intern();
        }
        messages = infoMessages;
    }
}
