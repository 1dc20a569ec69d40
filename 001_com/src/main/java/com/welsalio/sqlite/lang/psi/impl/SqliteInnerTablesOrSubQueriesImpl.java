/*
 * Wraps an AST node as a PSI element for an inner tables-or-subqueries construct. It sends
 * visitors to the SQLite-specific visit method and returns the one tables-or-subqueries child that
 * the @NotNull getter must yield. Null checks on arguments and results all go through reportNull,
 * which builds a message from the TEXTS table and throws. Whether those checks run depends on the
 * static skipChecks flag read from SqliteWhereClauseImpl, so this class shares that state with its
 * sibling PSI classes.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteInnerTablesOrSubQueries;
import com.welsalio.sqlite.lang.psi.SqliteTablesOrSubQueries;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteInnerTablesOrSubQueriesImpl extends ASTWrapperPsiElement implements SqliteInnerTablesOrSubQueries {

    public SqliteInnerTablesOrSubQueriesImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        // The null check runs only while the shared skipChecks flag is false; index 0 marks this
        // overload's argument.
        if (!SqliteWhereClauseImpl.skipChecks && visitor == null) {
            reportNull(0);
        }
        visitor.visitInnerTablesOrSubQueries(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The flag is read once, so the null check and the early return below see the same value.
        boolean skipChecks = SqliteWhereClauseImpl.skipChecks;
        if (!skipChecks && visitor == null) {
            reportNull(1);
        }
        // A SqliteVisitor goes to the typed overload; with checks on, it returns there, so
        // super.accept runs only for other visitor kinds.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
            if (!skipChecks) {
                return;
            }
        }
        super.accept(visitor);
    }

    @NotNull
    @Override
    public SqliteTablesOrSubQueries getTablesOrSubQueries() {
        // Returns the first child of that class; a null result is reported with index 2 to honour
        // the @NotNull contract.
        SqliteTablesOrSubQueries queries = findNotNullChildByClass(SqliteTablesOrSubQueries.class);
        if (queries == null) {
            reportNull(2);
        }
        return queries;
    }

    private static final String[] TEXTS;

    // Index 2 means a null return value, other indexes a null argument.
    private static void reportNull(int index) {
        boolean skipChecks = SqliteWhereClauseImpl.skipChecks;
        // With checks on, index 2 formats TEXTS[3] with two arguments and throws
        // IllegalStateException, while index 0 or 1 formats TEXTS[2] with three arguments and
        // throws IllegalArgumentException.
        String format = index == 2 ? TEXTS[3] : TEXTS[2];
        int size;
        if (skipChecks) {
            size = index;
        } else {
            size = index == 2 ? 2 : 3;
        }
        Object[] args = new Object[size];
        if (!skipChecks) {
            args[0] = index == 2 ? TEXTS[5] : TEXTS[1];
        }
        if (index == 2) {
            args[1] = TEXTS[6];
        } else {
            args[1] = TEXTS[4];
            if (skipChecks) {
                args[1] = TEXTS[6];
            }
        }
        if (index != 2) {
            args[2] = TEXTS[0];
        }
        String message = String.format(format, args);
        if (index == 2) {
            throw new IllegalStateException(message);
        }
        throw new IllegalArgumentException(message);
    }

    // Undoes the XOR encoding of the stored texts.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 53;
                    break;
            }
            // Each char is XORed with one of five keys picked by its position modulo 5, so running
            // the same pass twice restores the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded texts share one pooled instance.
        return new String(chars).intern();
    }

    static {
        // Runs once at class initialisation; all seven slots are filled before reportNull can
        // index TEXTS.
        String[] texts = new String[7];
        texts[0] = decode("");
        texts[1] = decode("");
        texts[2] = decode("");
        texts[3] = decode("");
        texts[4] = decode("");
        texts[5] = decode("");
        texts[6] = decode("");
        TEXTS = texts;
    }

}
