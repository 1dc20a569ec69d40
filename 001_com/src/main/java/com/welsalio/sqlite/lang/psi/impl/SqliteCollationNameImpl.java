/*
 * Wraps a collation-name syntax node. It sends visitors to visitCollationName and returns the
 * mandatory ID token child. Like its sibling PSI classes, it rejects null visitors only while
 * SqliteWhereClauseImpl.assertionsDisabled is false. fail builds its messages from seven decoded
 * MESSAGE_PARTS entries and uses the code it receives to choose the format, the argument count and
 * the exception type.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteCollationName;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteCollationNameImpl extends ASTWrapperPsiElement implements SqliteCollationName {
    private static final String[] MESSAGE_PARTS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    public SqliteCollationNameImpl(final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final SqliteVisitor visitor) {
        // Code 0 marks a null typed visitor; fail treats it like every code other than 2.
        if (!SqliteWhereClauseImpl.assertionsDisabled && visitor == null) fail(0);
        visitor.visitCollationName(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        final boolean assertionsDisabled = SqliteWhereClauseImpl.assertionsDisabled;
        if (!assertionsDisabled && visitor == null) fail(1);
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor)visitor);
            // With the flag false, a SqliteVisitor stops after the typed overload; with it true,
            // super.accept runs as well.
            if (!assertionsDisabled) {
                return;
            }
        }
        super.accept(visitor);
    }

    @Override
    @NotNull
    public PsiElement getId() {
        // The result of findNotNullChildByType is checked again, and a null reports code 2, which
        // makes fail throw IllegalStateException instead of IllegalArgumentException.
        final PsiElement notNullChildByType = findNotNullChildByType(SqliteTypes.ID);
        if (notNullChildByType == null) fail(2);
        return notNullChildByType;
    }

    private static void fail(final int n) {
        // Code 2 uses entry 0 as the format with entries 1 and 6 as its two arguments; any other
        // code uses entry 4 with entries 5, 3 and 2 as three arguments.
        final String format = n == 2 ? MESSAGE_PARTS[0] : MESSAGE_PARTS[4];
        final Object[] args = new Object[n == 2 ? 2 : 3];
        args[0] = n == 2 ? MESSAGE_PARTS[1] : MESSAGE_PARTS[5];
        args[1] = n == 2 ? MESSAGE_PARTS[6] : MESSAGE_PARTS[3];
        if (n != 2) {
            args[2] = MESSAGE_PARTS[2];
        }
        final String message = String.format(format, args);
        // The exception type separates the cases: IllegalStateException for a missing ID child and
        // IllegalArgumentException for the null-visitor codes.
        if (n == 2) {
            throw new IllegalStateException(message);
        }
        throw new IllegalArgumentException(message);
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            final int key;
            // Same index-modulo-5 scheme with keys 77, 5, 116, 96 and 38; index 9 takes 9 % 5 = 4
            // and so key 38.
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
