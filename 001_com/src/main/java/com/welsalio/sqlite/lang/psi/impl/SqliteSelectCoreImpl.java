/*
 * Wraps the AST node for one SELECT core and gives typed access to its optional result-column list
 * and its FROM, WHERE and GROUP BY clauses. Visitors reach visitSelectCore through two accept
 * overloads. These check for a null visitor only while SqliteWhereClauseImpl.controlFlag is false.
 * The error message is formatted from a four-entry table that the static initializer builds once
 * per class load.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteFromClause;
import com.welsalio.sqlite.lang.psi.SqliteGroupByClause;
import com.welsalio.sqlite.lang.psi.SqliteResultColumns;
import com.welsalio.sqlite.lang.psi.SqliteSelectCore;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.welsalio.sqlite.lang.psi.SqliteWhereClause;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteSelectCoreImpl extends ASTWrapperPsiElement implements SqliteSelectCore {
    public SqliteSelectCoreImpl(ASTNode node) {
        super(node);
    }

    /**
     * When controlFlag is false, a null visitor triggers IllegalArgumentException; otherwise the
     * call goes straight to visitSelectCore.
     */
    public void accept(@NotNull SqliteVisitor visitor) {
        if (!SqliteWhereClauseImpl.controlFlag && visitor == null) {
            throwArgumentError(0);
        }
        visitor.visitSelectCore(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        boolean flag = SqliteWhereClauseImpl.controlFlag;
        if (!flag && visitor == null) {
            throwArgumentError(1);
        }
        // A SqliteVisitor is dispatched to visitSelectCore. The early return applies only when
        // controlFlag is false. Otherwise super.accept runs as well, so the visitor also sees the
        // element through the generic path.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
            if (!flag) return;
        }
        super.accept(visitor);
    }

    @Override
    @Nullable
    public SqliteFromClause getFromClause() {
        // Each clause getter returns the first direct child of that type, or null when the query
        // omits the clause. For example, a SELECT without GROUP BY yields null from
        // getGroupByClause.
        return findChildByClass(SqliteFromClause.class);
    }

    @Override
    @Nullable
    public SqliteGroupByClause getGroupByClause() {
        return findChildByClass(SqliteGroupByClause.class);
    }

    @Override
    @Nullable
    public SqliteResultColumns getResultColumns() {
        return findChildByClass(SqliteResultColumns.class);
    }

    @Override
    @Nullable
    public SqliteWhereClause getWhereClause() {
        return findChildByClass(SqliteWhereClause.class);
    }

    /**
     * The kind is ignored. Every call formats entry 1 with entries 0, 2 and 3 and throws
     * IllegalArgumentException.
     */
    private static void throwArgumentError(int kind) {
        final String message = String.format(messages[1], messages[0], messages[2], messages[3]);
        throw new IllegalArgumentException(message);
    }

    private static final String[] messages;

    // Decodes the obfuscated message strings.
    static {
        String[] infoSequences = {"", "", "", ""};
        String[] infoMessages = new String[4];
        // Each character is XORed with the key for its position modulo 5. For example, position 5
        // gives 5 % 5 = 0 and key 116, and position 3 uses 121.
        for (int infoIndex = 0; infoIndex < infoSequences.length; infoIndex++) {
            char[] infoSymbols = infoSequences[infoIndex].toCharArray();
            for (int infoDigit = 0; infoDigit < infoSymbols.length; infoDigit++) {
                int infoChar;
                switch (infoDigit % 5) {
                    case 0:
                        infoChar = 116;
                        break;
                    case 1:
                        infoChar = 32;
                        break;
                    case 2:
                        infoChar = 79;
                        break;
                    case 3:
                        infoChar = 121;
                        break;
                    default:
                        infoChar = 41;
                        break;
                }
                infoSymbols[infoDigit] = (char) (infoSymbols[infoDigit] ^ infoChar);
            }
            infoMessages[infoIndex] = new String(infoSymbols).intern();
        }
        messages = infoMessages;
    }
}
