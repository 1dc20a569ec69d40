/*
 * Wraps a column-alias syntax node. It sends visitors to visitColumnAlias and returns an optional
 * string-literal child and an optional ID token, each null when absent. Null-visitor checks read
 * the shared SqliteWhereClauseImpl.assertionsDisabled flag. fail formats a single message from
 * four decoded MESSAGE_PARTS entries, whatever code it receives.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteColumnAlias;
import com.welsalio.sqlite.lang.psi.SqliteStringLiteral;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteColumnAliasImpl extends ASTWrapperPsiElement implements SqliteColumnAlias {
    private static final String[] MESSAGE_PARTS = {
        decode(""), decode(""), decode(""), decode("")
    };

    public SqliteColumnAliasImpl(final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final SqliteVisitor visitor) {
        // While the shared flag is false, a null visitor goes to fail, which throws
        // IllegalArgumentException.
        if (!SqliteWhereClauseImpl.assertionsDisabled && visitor == null) fail(0);
        visitor.visitColumnAlias(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        final boolean assertionsDisabled = SqliteWhereClauseImpl.assertionsDisabled;
        if (!assertionsDisabled && visitor == null) fail(1);
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor)visitor);
            // With the flag false, a SqliteVisitor is served only by the typed overload; with it
            // true, control falls through to super.accept too.
            if (!assertionsDisabled) {
                return;
            }
        }
        super.accept(visitor);
    }

    @Override
    @Nullable
    public SqliteStringLiteral getStringLiteral() {
        // Null when there is no SqliteStringLiteral child, so callers that need the alias text
        // have to check this getter and getId.
        return findChildByClass(SqliteStringLiteral.class);
    }

    @Override
    @Nullable
    public PsiElement getId() {
        // Searches children by the token type SqliteTypes.ID rather than by class, and returns
        // null when there is no such child.
        return findChildByType(SqliteTypes.ID);
    }

    private static void fail(final int n) {
        // Entry 0 is the format, and entries 2, 1 and 3 fill it in that order; the code n does not
        // affect the message.
        throw new IllegalArgumentException(String.format(MESSAGE_PARTS[0], MESSAGE_PARTS[2], MESSAGE_PARTS[1], MESSAGE_PARTS[3]));
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            final int key;
            // Keys 97, 27, 109, 109 and 78 cycle by index modulo 5, so indexes 2 and 3 both use
            // 109.
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        // Interning makes equal decoded strings resolve to one shared instance.
        return new String(chars).intern();
    }
}
