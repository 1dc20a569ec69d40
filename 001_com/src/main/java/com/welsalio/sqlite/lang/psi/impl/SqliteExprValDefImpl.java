/*
 * Wraps a parser tree node for an expression value definition, exposes its optional literal-value
 * and variable-expression children, and sends visitors to visitExprValDef. The flag in
 * SqliteWhereClauseImpl decides whether null visitor arguments are checked. A failed check goes to
 * reportNull, which builds its message from the table the static block fills.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteExprValDef;
import com.welsalio.sqlite.lang.psi.SqliteLiteralValue;
import com.welsalio.sqlite.lang.psi.SqliteVarExprDef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteExprValDefImpl extends ASTWrapperPsiElement implements SqliteExprValDef {

    /**
     * Four entries; reportNull reads all of them, one as the format and three as its arguments.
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
                // The keys repeat every five characters with their own values: position 3 uses 79,
                // and position 6 wraps to 6 % 5 = 1 and uses 41.
                switch (position % 5) {
                    case 0: {
                        key = 29;
                        break;
                    }
                    case 1: {
                        key = 41;
                        break;
                    }
                    case 2: {
                        key = 123;
                        break;
                    }
                    case 3: {
                        key = 79;
                        break;
                    }
                    default: {
                        key = 14;
                        break;
                    }
                }
                chars[position] = (char)(chars[position] ^ key);
                position++;
            }
            messages[index] = new String(chars).intern();
        }
    }

    public SqliteExprValDefImpl(ASTNode astNode) {
        super(astNode);
    }

    public void accept(
            @NotNull SqliteVisitor sqliteVisitor
    ) {
        // The null check runs only when the flag is clear; otherwise the visitor is called
        // directly.
        if (SqliteWhereClauseImpl.$assertionsDisabled || sqliteVisitor != null) {
            sqliteVisitor.visitExprValDef(this);
            return;
        }
        // reportNull always throws, so the visit after it does not run.
        reportNull(0);
        sqliteVisitor.visitExprValDef(this);
    }

    @Override
    public void accept(
            @NotNull PsiElementVisitor psiElementVisitor
    ) {
        boolean checksDisabled = SqliteWhereClauseImpl.$assertionsDisabled;
        if (!checksDisabled && psiElementVisitor == null) {
            reportNull(1);
        }
        // Only a SqliteVisitor gets the typed callback; other visitors are handled by the base
        // class.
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
    public SqliteLiteralValue getLiteralValue() {
        // Returns the first direct child of this type, or null if there is none; callers must
        // handle null, since neither child is required.
        return findChildByClass(SqliteLiteralValue.class);
    }

    @Override
    @Nullable
    public SqliteVarExprDef getVarExprDef() {
        // Independent of the literal lookup, so both getters may return a value, or both may
        // return null.
        return findChildByClass(SqliteVarExprDef.class);
    }

    private static void reportNull(int site) {
        // The site number is ignored, so a null at either accept produces the same message.
        String message = String.format(messages[1], messages[3], messages[0], messages[2]);
        throw new IllegalArgumentException(message);
    }
}
