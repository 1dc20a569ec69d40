/*
 * Wraps a parser tree node as a PSI element that exposes its expression children as a list,
 * exposes an optional simple select child, and sends visitors to a dedicated callback. The static
 * skipChecks flag of SqliteWhereClauseImpl, shared with the sibling element classes, decides
 * whether null visitors are rejected and whether a typed visitor also reaches the inherited
 * accept. Every failure goes through one helper, which picks the message layout and the exception
 * type from its index. That helper uses strings decoded once at class initialisation.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteExprDef;
import com.welsalio.sqlite.lang.psi.SqliteInExprParams;
import com.welsalio.sqlite.lang.psi.SqliteSimpleSelect;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteInExprParamsImpl extends ASTWrapperPsiElement implements SqliteInExprParams {
    public SqliteInExprParamsImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        // A null visitor is rejected only while the shared flag is clear.
        if (!SqliteWhereClauseImpl.skipChecks && visitor == null) throwIllegalArgument(0);
        visitor.visitInExprParams(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The flag is captured once so that the null check and the early return agree.
        boolean skipChecks = SqliteWhereClauseImpl.skipChecks;
        if (!skipChecks && visitor == null) throwIllegalArgument(1);
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor)visitor);
            // With the flag set, the element is also passed on to the default visitor.
            if (!skipChecks) return;
        }
        // Non-typed visitors, and typed ones while the flag is set, go to the inherited accept.
        super.accept(visitor);
    }

    @Override
    @NotNull
    public List<SqliteExprDef> getExprDefList() {
        // Collects only direct children of this type, in document order; an element with no
        // expressions yields an empty list.
        List<SqliteExprDef> list = PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteExprDef.class);
        // Index 2 reaches the helper whatever the flag's value, so a null list always becomes an
        // IllegalStateException and not a null return.
        if (list == null) throwIllegalArgument(2);
        return list;
    }

    @Override
    @Nullable
    public SqliteSimpleSelect getSimpleSelect() {
        // Returns the first direct SqliteSimpleSelect child, or null when none is present.
        return (SqliteSimpleSelect)findChildByClass(SqliteSimpleSelect.class);
    }

    // Index 2 reports a broken return value, the others a rejected argument.
    private static void throwIllegalArgument(int n) {
        boolean skipChecks = SqliteWhereClauseImpl.skipChecks;
        // With the flag clear, index 2 formats entry 2 with entries 0 and 6, and indexes 0 and 1
        // format entry 4 with entries 3, 5 and 1.
        String format = n == 2 ? errorTemplates[2] : errorTemplates[4];
        // With the flag clear, the array holds two arguments for index 2 and three for the
        // argument cases, matching the slots filled below.
        Object[] args = new Object[skipChecks ? n : (n == 2 ? 2 : 3)];
        if (!skipChecks) {
            args[0] = n == 2 ? errorTemplates[0] : errorTemplates[3];
        }
        args[1] = n == 2 || skipChecks ? errorTemplates[6] : errorTemplates[5];
        if (n != 2) {
            args[2] = errorTemplates[1];
        }
        String message = String.format(format, args);
        RuntimeException exception;
        if (n == 2) {
            exception = new IllegalStateException(message);
        } else {
            exception = new IllegalArgumentException(message);
        }
        throw exception;
    }

    private static final String[] errorTemplates;

    static {
        // Strings are stored XOR-encoded with a five-character rolling key.
        String[] encoded = {"", "", "", "", "", "", ""};
        // Seven entries are needed because the helper reads indexes up to 6.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int offset = 0; offset < chars.length; offset++) {
                int key;
                // Offsets 2 and 3 share key 47: offset 8 gives 8 % 5 = 3 and key 47, the same key
                // as offset 7.
                switch (offset % 5) {
                    case 0:
                        key = 105;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 47;
                        break;
                    case 3:
                        key = 47;
                        break;
                    default:
                        key = 116;
                        break;
                }
                chars[offset] = (char)(chars[offset] ^ key);
            }
            // Interning lets equal decoded strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        errorTemplates = decoded;
    }
}
