/*
 * Wraps a parsed index-name node in the PSI tree, returns its required ID token, and sends
 * visitors to visitIndexName. A static initializer decodes errorMessages once, when the class
 * loads. Both accept methods check for a null visitor only when the flag on SqliteWhereClauseImpl
 * is false. throwError turns an error code into an exception: codes 0 and 1 come from the two
 * accept methods, and code 2 comes from getId when no ID child is found.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteIndexName;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteIndexNameImpl extends ASTWrapperPsiElement implements SqliteIndexName {
    private static final String[] errorMessages;
    static {
        // Seven entries, which throwError reads by fixed index, so their order matters.
        String[] encoded = {"", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // XOR with a repeating five-value key
            while (pos < chars.length) {
                int key;
                // For example, the character at position 8 uses 8 % 5 = 3, so key 40.
                switch (pos % 5) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 37;
                        break;
                    case 2:
                        key = 59;
                        break;
                    case 3:
                        key = 40;
                        break;
                    default:
                        key = 51;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            decoded[index] = new String(chars).intern();
        }
        errorMessages = decoded;
    }

    public SqliteIndexNameImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        SqliteVisitor target = visitor;

        try {
            // The null check is skipped when the shared flag is true.
            if (!SqliteWhereClauseImpl.assertionsDisabled) {
                if (target == null) {
                    throwError(0);
                }

                target = visitor;
            }

            target.visitIndexName(this);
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

            // SQLite-aware visitors take the typed path; with checks active, the method returns
            // before super.accept.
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
    @NotNull
    public PsiElement getId() {
        try {
            // The null test sends a missing ID token to error code 2, which throws
            // IllegalStateException instead of IllegalArgumentException.
            PsiElement element = this.findNotNullChildByType(SqliteTypes.ID);
            if (element == null) {
                throwError(2);
            }

            return element;
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    private static void throwError(int code) {
        boolean skipChecks = SqliteWhereClauseImpl.assertionsDisabled;
        // Code 2 (missing ID) uses format entry 6, while codes 0 and 1 share entry 0.
        String format = code == 2 ? errorMessages[6] : errorMessages[0];

        // With checks active, the array holds two arguments for code 2 and three for codes 0 and
        // 1; with the flag set, its length equals the code itself.
        int argCount;
        if (skipChecks) {
            argCount = code;
        } else {
            argCount = code == 2 ? 2 : 3;
        }

        Object[] args = new Object[argCount];
        if (!skipChecks) {
            // args[0] is filled only when checks are active: entry 3 for code 2, or entry 5 for
            // codes 0 and 1.
            args[0] = code == 2 ? errorMessages[3] : errorMessages[5];
        }

        if (code == 2) {
            args[1] = errorMessages[4];
        } else {
            // For the visitor codes, the second argument is entry 1 with checks active and entry 4
            // otherwise, which matches the value code 2 always uses.
            args[1] = errorMessages[1];
            if (skipChecks) {
                args[1] = errorMessages[4];
            }
        }

        // The third argument, entry 2, is added only for the visitor codes.
        if (code != 2) {
            args[2] = errorMessages[2];
        }

        String message = String.format(format, args);
        RuntimeException error;
        // Code 2 throws IllegalStateException, while codes 0 and 1 throw IllegalArgumentException,
        // both carrying the same formatted message.
        if (code == 2) {
            error = new IllegalStateException(message);
        } else {
            error = new IllegalArgumentException(message);
        }

        throw error;
    }
}
