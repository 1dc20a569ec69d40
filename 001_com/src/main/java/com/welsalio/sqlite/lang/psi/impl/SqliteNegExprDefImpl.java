/*
 * Wraps a parsed AST node as a PSI element for a negation expression with one unary-expression
 * child. The generic accept overload forwards SqliteVisitor instances to the typed overload, which
 * calls visitNegExprDef. Null visitors and a null child go to fail, which formats an exception
 * message from strings prepared once in the static initializer.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteNegExprDef;
import com.welsalio.sqlite.lang.psi.SqliteUnaryExprDef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteNegExprDefImpl extends ASTWrapperPsiElement implements SqliteNegExprDef {
    /**
     * Message fragments for fail, built at class initialization and read by fixed index; the
     * indices used here differ from the sibling element classes.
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
                // The key depends only on pos % 5, so for example position 12 uses the same key as
                // position 2.
                switch (pos % 5) {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 12;
                        break;
                    default:
                        key = 16;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            // Each decoded fragment is interned before being stored in its slot.
            decoded[index] = new String(chars).intern();
        }
        MESSAGE_PARTS = decoded;
    }

    public SqliteNegExprDefImpl(ASTNode node) {
        super(node);
    }

    /**
     * Null is checked only while SqliteWhereClauseImpl.assertionsDisabled is false, and is
     * reported with message id 0.
     */
    public void accept(@NotNull SqliteVisitor visitor) {
        if (!SqliteWhereClauseImpl.assertionsDisabled && visitor == null) {
            fail( 0 );
        }
        visitor.visitNegExprDef(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        boolean assertionsDisabled = SqliteWhereClauseImpl.assertionsDisabled;
        if (!assertionsDisabled && visitor == null) {
            fail( 1 );
        }
        if (visitor instanceof SqliteVisitor) {
            // When the flag is false, a SqliteVisitor gets only visitNegExprDef and the method
            // returns; any other visitor reaches super.accept.
            accept((SqliteVisitor)visitor);
            if (!assertionsDisabled) {
                return;
            }
        }
        super.accept(visitor);
    }

    @Override
    @NotNull
    public SqliteUnaryExprDef getUnaryExprDef() {
        // Looks up the single child of type SqliteUnaryExprDef; a null result is reported as
        // message id 2.
        SqliteUnaryExprDef result = findNotNullChildByClass(SqliteUnaryExprDef.class);
        if (result == null) {
            fail( 2 );
        }
        return result;
    }

    /**
     * Always throws: id 2 yields IllegalStateException and ids 0 and 1 yield
     * IllegalArgumentException; with the flag false, id 2 uses the template at index 0 with two
     * arguments, the others index 6 with three.
     */
    private static void fail(final int msgId) {
        boolean assertionsDisabled = SqliteWhereClauseImpl.assertionsDisabled;
        final RuntimeException exception;
        String msg = msgId == 2 ? MESSAGE_PARTS[0] : MESSAGE_PARTS[6];
        int size;
        if (assertionsDisabled) {
            size = msgId;
        } else {
            size = msgId == 2 ? 2 : 3;
        }
        Object[] components = new Object[size];
        if (!assertionsDisabled) {
            components[0] = msgId == 2 ? MESSAGE_PARTS[2] : MESSAGE_PARTS[1];
        }
        if (msgId == 2) {
            components[1] = MESSAGE_PARTS[3];
        } else {
            components[1] = MESSAGE_PARTS[4];
            if (assertionsDisabled) {
                components[1] = MESSAGE_PARTS[3];
            }
        }
        if (msgId != 2) {
            components[2] = MESSAGE_PARTS[5];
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
