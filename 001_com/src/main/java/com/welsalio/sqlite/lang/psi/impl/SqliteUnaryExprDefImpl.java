/*
 * Represents a unary-expression node of the SQLite syntax tree by wrapping its AST node and
 * exposing the optional sub-expression children found under it. A generic visitor is sent to
 * visitUnaryExprDef when it is a SqliteVisitor and to the base handling otherwise. A null visitor
 * makes fail throw an IllegalArgumentException whose text comes from a static table filled when
 * the class loads.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteBetweenExprDef;
import com.welsalio.sqlite.lang.psi.SqliteExprDef;
import com.welsalio.sqlite.lang.psi.SqliteExprValDef;
import com.welsalio.sqlite.lang.psi.SqliteInExprDef;
import com.welsalio.sqlite.lang.psi.SqliteNegExprDef;
import com.welsalio.sqlite.lang.psi.SqliteUnaryExprDef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteUnaryExprDefImpl extends ASTWrapperPsiElement implements SqliteUnaryExprDef {
    /**
     * Filled once by the static initializer, and fail reads entries 0 to 3, so the table must keep
     * at least four entries.
     */
    private static final String[] messages;

    public SqliteUnaryExprDefImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        if (visitor == null) {
            // fail always throws, so the visitor call below is never reached with a null visitor.
            fail(0);
        }
        visitor.visitUnaryExprDef(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            fail(1);
        }
        // Only SqliteVisitor has visitUnaryExprDef, so other visitor kinds go to the inherited
        // accept instead.
        if (visitor instanceof SqliteVisitor) accept((SqliteVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public SqliteBetweenExprDef getBetweenExprDef() {
        // Each getter returns the first direct child of the requested type, or null when none is
        // present; nothing here requires any particular child to exist.
        return findChildByClass(SqliteBetweenExprDef.class);
    }

    @Override
    @Nullable
    public SqliteExprDef getExprDef() {
        return findChildByClass(SqliteExprDef.class);
    }

    @Override
    @Nullable
    public SqliteExprValDef getExprValDef() {
        return findChildByClass(SqliteExprValDef.class);
    }

    @Override
    @Nullable
    public SqliteInExprDef getInExprDef() {
        return findChildByClass(SqliteInExprDef.class);
    }

    @Override
    @Nullable
    public SqliteNegExprDef getNegExprDef() {
        return findChildByClass(SqliteNegExprDef.class);
    }

    private static void fail(int c) {
        // Entry 3 is the format template and entries 2, 1 and 0 fill its placeholders in that
        // order.
        String x = String.format(messages[3], messages[2], messages[1], messages[0]);
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException(x);
        throw illegalArgumentException;
    }

    static {
        // Decodes the message templates with a repeating five-value XOR key
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[4];
        for (int index = 0; index < encoded.length; ++index) {
            char[] cArray = encoded[index].toCharArray();
            for (int i = 0; i < cArray.length; ++i) {
                // The key repeats by position modulo 5; for example the character at index 7 has 7
                // % 5 = 2 and so is XORed with 50.
                cArray[i] ^= i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 104 : 40) : 50) : 47) : 11;
            }
            // Interning makes equal decoded texts share one String instance.
            decoded[index] = new String(cArray).intern();
        }
        // The final field is assigned only after every entry has been decoded.
        messages = decoded;
    }
}
