/*
 * Wraps a parser tree node as a PSI element that sends visitors to a dedicated callback and
 * exposes its first expression child. Both accept methods read the static skipChecks flag on
 * SqliteWhereClauseImpl, so this class shares that switch with its sibling element classes. While
 * the flag is clear, null visitors are rejected and a typed visitor stops after its own callback.
 * Error messages come from a string table decoded once when the class is initialised.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteExprDef;
import com.welsalio.sqlite.lang.psi.SqliteHavingClause;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteHavingClauseImpl extends ASTWrapperPsiElement implements SqliteHavingClause {
    public SqliteHavingClauseImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        // The null check runs only while the shared flag is clear.
        if (!SqliteWhereClauseImpl.skipChecks && visitor == null) throwIllegalArgument(0);
        visitor.visitHavingClause(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The flag is read once so that the null check and the early return below both act on the
        // same value.
        boolean skipChecks = SqliteWhereClauseImpl.skipChecks;
        if (!skipChecks && visitor == null) throwIllegalArgument(1);
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor)visitor);
            // With the flag set, the element is also passed on to the default visitor.
            if (!skipChecks) return;
        }
        // Reached by visitors that are not a SqliteVisitor, and also by typed ones when the flag
        // is set.
        super.accept(visitor);
    }

    @Override
    @Nullable
    public SqliteExprDef getExprDef() {
        // Returns the first direct child that is a SqliteExprDef, or null when there is none; any
        // later matches are ignored.
        return (SqliteExprDef)findChildByClass(SqliteExprDef.class);
    }

    private static void throwIllegalArgument(int n) {
        // Entry 3 is the format string and entries 0 to 2 are its arguments, so the table must
        // keep at least four entries.
        String message = String.format(errorTemplates[3], errorTemplates[0], errorTemplates[1], errorTemplates[2]);
        throw new IllegalArgumentException(message);
    }

    private static final String[] errorTemplates;

    static {
        // Strings are stored XOR-encoded with a five-character rolling key.
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int offset = 0; offset < chars.length; offset++) {
                int key;
                // The key cycles with the character position: offset 7 gives 7 % 5 = 2 and key 37,
                // while offset 9 gives 4 and the default key 78.
                switch (offset % 5) {
                    case 0:
                        key = 95;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 7;
                        break;
                    default:
                        key = 78;
                        break;
                }
                chars[offset] = (char)(chars[offset] ^ key);
            }
            // Interning makes equal decoded strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        // The field is set only after every entry is decoded, so the error helper never sees a
        // partly filled table.
        errorTemplates = decoded;
    }
}
