/*
 * Wraps a parser tree node for an extra SET value, gives access to its optional column reference
 * and optional column-value assignment, and routes visitors to visitExtraSetValue. Null visitor
 * checks depend on the flag in SqliteWhereClauseImpl. Each failed check calls reportNull, which
 * formats a message from the decoded table and throws IllegalArgumentException.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteColumnValueAssignment;
import com.welsalio.sqlite.lang.psi.SqliteExtraSetValue;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteExtraSetValueImpl extends ASTWrapperPsiElement implements SqliteExtraSetValue {

    /**
     * Decoded once at class load; reportNull uses index 3 as the format and indices 1, 2 and 0 as
     * its arguments.
     */
    private static final String[] messages = new String[4];
    static {
        // Decodes the message strings with a repeating five-value XOR key.
        String[] encoded = {"", "", "", ""};
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                // The position selects the key: position 4 uses 32, position 9 gives 9 % 5 = 4 and
                // uses 32 again, and position 10 wraps to 19.
                switch (position % 5) {
                    case 0: {
                        key = 19;
                        break;
                    }
                    case 1: {
                        key = 59;
                        break;
                    }
                    case 2: {
                        key = 60;
                        break;
                    }
                    case 3: {
                        key = 78;
                        break;
                    }
                    default: {
                        key = 32;
                        break;
                    }
                }
                chars[position] = (char)(chars[position] ^ key);
                position++;
            }
            messages[index] = new String(chars).intern();
        }
    }

    public SqliteExtraSetValueImpl(ASTNode astNode) {
        super(astNode);
    }

    public void accept(
            @NotNull SqliteVisitor sqliteVisitor
    ) {
        // With the flag set, the argument is not checked and the typed visit runs at once.
        if (SqliteWhereClauseImpl.$assertionsDisabled || sqliteVisitor != null) {
            sqliteVisitor.visitExtraSetValue(this);
            return;
        }
        // reportNull does not return, so the visit below it is never reached.
        reportNull(0);
        sqliteVisitor.visitExtraSetValue(this);
    }

    @Override
    public void accept(
            @NotNull PsiElementVisitor psiElementVisitor
    ) {
        boolean checksDisabled = SqliteWhereClauseImpl.$assertionsDisabled;
        if (!checksDisabled && psiElementVisitor == null) {
            reportNull(1);
        }
        // A SqliteVisitor is sent to the typed accept; any other visitor goes to the base class's
        // generic accept.
        if (psiElementVisitor instanceof SqliteVisitor) {
            this.accept((SqliteVisitor) psiElementVisitor);
            if (!checksDisabled) {
                return;
            }
        }
        super.accept(psiElementVisitor);
    }

    @Override
    @Nullable
    public SqliteColumnRef getColumnRef() {
        // Looks only at direct children and returns the first SqliteColumnRef, or null when the
        // node has none.
        return findChildByClass(SqliteColumnRef.class);
    }

    @Override
    @Nullable
    public SqliteColumnValueAssignment getColumnValueAssignment() {
        // Like the column lookup, this may be null; the two children are looked up separately and
        // are not checked against each other.
        return findChildByClass(SqliteColumnValueAssignment.class);
    }

    private static void reportNull(int site) {
        // The same message is built whatever the site is, so the two accept methods cannot be told
        // apart by it.
        String message = String.format(messages[3], messages[1], messages[2], messages[0]);
        throw new IllegalArgumentException(message);
    }
}
