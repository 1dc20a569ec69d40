/*
 * Wraps a parsed AST node as a PSI element whose direct children include a list of
 * simple-expression definitions. The generic accept overload forwards SqliteVisitor instances to
 * the typed overload, which calls visitMultiExprDef. Null visitors and a null child list go to
 * fail, which builds its message from strings prepared once in the static initializer.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteMultiExprDef;
import com.welsalio.sqlite.lang.psi.SqliteSimpleExprDef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqliteMultiExprDefImpl extends ASTWrapperPsiElement implements SqliteMultiExprDef {
    /**
     * Message fragments for fail, filled once at class initialization and read by fixed index, so
     * reordering the array changes every message.
     */
    private static final String[] MESSAGE_PARTS;

    static {
        String[] encoded = {"", "", "", "", "", "", ""};
        String[] decoded = new String[7];
        for (int index = 0; index < decoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int length = chars.length;
            int pos = 0;
            // XOR with a five-value key
            while (pos < length) {
                int key;
                // The key repeats with the character position, so positions 0, 5 and 10 share one
                // key and position 7 uses the case 2 key.
                switch (pos % 5) {
                    case 0:
                        key = 62;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 58;
                        break;
                    case 3:
                        key = 71;
                        break;
                    default:
                        key = 79;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            // Interning lets equal fragments share one String instance.
            decoded[index] = new String(chars).intern();
        }
        MESSAGE_PARTS = decoded;
    }

    public SqliteMultiExprDefImpl(ASTNode node) {
        super(node);
    }

    /**
     * The null check runs only while the shared SqliteWhereClauseImpl.assertionsDisabled flag is
     * false; it reports with message id 0.
     */
    public void accept(@NotNull SqliteVisitor visitor) {
        if (!SqliteWhereClauseImpl.assertionsDisabled && visitor == null) {
            fail( 0 );
        }
        visitor.visitMultiExprDef(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        boolean assertionsDisabled = SqliteWhereClauseImpl.assertionsDisabled;
        if (!assertionsDisabled && visitor == null) {
            fail( 1 );
        }
        if (visitor instanceof SqliteVisitor) {
            // With the flag false, a SqliteVisitor is handled only by the typed overload, while
            // other visitors fall through to super.accept.
            accept((SqliteVisitor)visitor);
            if (!assertionsDisabled) {
                return;
            }
        }
        super.accept(visitor);
    }

    @Override
    @NotNull
    public List<SqliteSimpleExprDef> getSimpleExprDefList() {
        // Collects the direct children that are SqliteSimpleExprDef instances, in tree order,
        // building a new list on each call.
        List<SqliteSimpleExprDef> result = PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteSimpleExprDef.class);
        if (result == null) {
            fail( 2 );
        }
        return result;
    }

    /**
     * Always ends by throwing: id 2 gives IllegalStateException, and other ids give
     * IllegalArgumentException; with the flag false, id 2 formats two fragments and the others
     * three.
     */
    private static void fail(final int msgId) {
        boolean assertionsDisabled = SqliteWhereClauseImpl.assertionsDisabled;
        final RuntimeException exception;
        String msg = msgId == 2 ? MESSAGE_PARTS[0] : MESSAGE_PARTS[4];
        int size;
        if (assertionsDisabled) {
            size = msgId;
        } else {
            size = msgId == 2 ? 2 : 3;
        }
        Object[] components = new Object[size];
        if (!assertionsDisabled) {
            components[0] = msgId == 2 ? MESSAGE_PARTS[6] : MESSAGE_PARTS[5];
        }
        if (msgId == 2) {
            components[1] = MESSAGE_PARTS[1];
        } else {
            components[1] = MESSAGE_PARTS[2];
            if (assertionsDisabled) {
                components[1] = MESSAGE_PARTS[1];
            }
        }
        if (msgId != 2) {
            components[2] = MESSAGE_PARTS[3];
        }
        msg = String.format(msg , components);
        switch (msgId) {
        case 2:
            exception = (new IllegalStateException(msg));
            break;
        default:
            exception = (new IllegalArgumentException(msg));
            break;
        }
        throw ( exception);
    }

}
