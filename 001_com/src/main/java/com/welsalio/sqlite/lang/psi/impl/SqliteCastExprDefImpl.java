/*
 * Wraps a cast-expression syntax node in the SQLite PSI tree. It sends visitors to
 * visitCastExprDef and returns the optional type-name and unary-expression children, each found by
 * class. Null-visitor checks depend on the static flag SqliteWhereClauseImpl.assertionsDisabled.
 * Failure messages are built from MESSAGE_PARTS, which decode fills once when the class loads.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteCastExprDef;
import com.welsalio.sqlite.lang.psi.SqliteTypeName;
import com.welsalio.sqlite.lang.psi.SqliteUnaryExprDef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteCastExprDefImpl extends ASTWrapperPsiElement implements SqliteCastExprDef {
    /**
     * Filled once during class initialisation; fail reads indexes 0 to 3, so the array must keep
     * at least four entries.
     */
    private static final String[] MESSAGE_PARTS = {
        decode(""), decode(""), decode(""), decode("")
    };

    public SqliteCastExprDefImpl(final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final SqliteVisitor visitor) {
        // While the shared flag is false, a null visitor makes fail throw IllegalArgumentException
        // before the dispatch call is reached.
        if (!SqliteWhereClauseImpl.assertionsDisabled && visitor == null) fail(0);
        visitor.visitCastExprDef(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        final boolean assertionsDisabled = SqliteWhereClauseImpl.assertionsDisabled;
        if (!assertionsDisabled && visitor == null) fail(1);
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor)visitor);
            // With the flag false, a SqliteVisitor is handled by the typed overload alone; with it
            // true, control falls through and super.accept also gets the same visitor.
            if (!assertionsDisabled) {
                return;
            }
        }
        super.accept(visitor);
    }

    @Override
    @Nullable
    public SqliteTypeName getTypeName() {
        // Returns the first child of that PSI class, or null when the cast node has none.
        return findChildByClass(SqliteTypeName.class);
    }

    @Override
    @Nullable
    public SqliteUnaryExprDef getUnaryExprDef() {
        return findChildByClass(SqliteUnaryExprDef.class);
    }

    private static void fail(final int n) {
        // Entry 2 is the format string, and entries 1, 3 and 0 fill its placeholders in that
        // order, whatever code n is passed.
        final String message = String.format(MESSAGE_PARTS[2], MESSAGE_PARTS[1], MESSAGE_PARTS[3], MESSAGE_PARTS[0]);
        throw new IllegalArgumentException(message);
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        int i = 0;
        // Each character is XORed with a key picked by its index modulo 5, so index 7 gives 7 % 5
        // = 2 and key 34, and the sequence repeats every five characters.
        while (i < chars.length) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        // Interning makes equal decoded strings share one instance in the JVM string pool.
        return new String(chars).intern();
    }
}
