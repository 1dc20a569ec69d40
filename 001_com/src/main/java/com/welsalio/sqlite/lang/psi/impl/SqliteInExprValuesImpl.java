/*
 * Wraps a parsed IN-expression value list in the IntelliJ PSI tree, exposes its optional
 * table-reference and parameter children, and sends visitors to visitInExprValues. A static
 * initializer builds the errorMessages table once, when the class loads. Both accept methods read
 * the shared flag on SqliteWhereClauseImpl to decide whether to check for a null visitor. On a
 * null visitor, throwError formats a message from that table and throws it as an
 * IllegalArgumentException.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteDatabaseTableRef;
import com.welsalio.sqlite.lang.psi.SqliteInExprParams;
import com.welsalio.sqlite.lang.psi.SqliteInExprValues;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteInExprValuesImpl extends ASTWrapperPsiElement implements SqliteInExprValues {
    private static final String[] errorMessages;
    static {
        // Each entry is decoded on its own, and decoded keeps the same length and order, so
        // throwError can index it by position.
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // XOR with a repeating five-value key
            while (pos < chars.length) {
                int key;
                // The key depends only on the character's position, so the cycle repeats every
                // five characters; for example, position 7 gives 7 % 5 = 2 and key 3.
                switch (pos % 5) {
                    case 0:
                        key = 14;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 3;
                        break;
                    case 3:
                        key = 48;
                        break;
                    default:
                        key = 6;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            // Interning makes equal decoded strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        errorMessages = decoded;
    }

    public SqliteInExprValuesImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        SqliteVisitor target = visitor;

        try {
            // The null check runs only when the shared flag is false; when it is true, the call
            // goes straight to the visitor.
            if (!SqliteWhereClauseImpl.assertionsDisabled) {
                if (target == null) {
                    throwError(0);
                }

                target = visitor;
            }

            target.visitInExprValues(this);
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        boolean skipChecks = SqliteWhereClauseImpl.assertionsDisabled;
        PsiElementVisitor target = visitor;

        try {
            if (!skipChecks) {
                if (target == null) {
                    throwError(1);
                }

                target = visitor;
            }

            // Visitors that know the SQLite element types get the typed callback; with checks
            // active the method returns there, so super.accept is reached only by generic
            // visitors.
            if (target instanceof SqliteVisitor) {
                this.accept((SqliteVisitor)visitor);
                if (!skipChecks) {
                    return;
                }
            }

            super.accept(visitor);
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    @Override
    @Nullable
    public SqliteDatabaseTableRef getDatabaseTableRef() {
        // Returns the first direct child of that type, or null when the node has none.
        return (SqliteDatabaseTableRef)this.findChildByClass(SqliteDatabaseTableRef.class);
    }

    @Override
    @Nullable
    public SqliteInExprParams getInExprParams() {
        return (SqliteInExprParams)this.findChildByClass(SqliteInExprParams.class);
    }

    private static void throwError(int code) {
        // The code argument does not change the message: every call formats entry 2 with entries
        // 3, 0 and 1 as its arguments.
        String message = String.format(errorMessages[2], errorMessages[3], errorMessages[0], errorMessages[1]);
        throw new IllegalArgumentException(message);
    }
}
