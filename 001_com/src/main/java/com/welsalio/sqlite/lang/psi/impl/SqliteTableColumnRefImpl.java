/*
 * Gives the parse-tree node for a table-qualified column reference its typed view. It wraps an
 * ASTNode, sends SQLite visitors to visitTableColumnRef, and returns its two required children by
 * searching the node's children by class. If either lookup returns null, the getter passes an
 * index to throwArgumentError, which builds a message from MESSAGES and throws. MESSAGES is filled
 * once in the static initializer, before any getter can run.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteFqColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteTableColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteTableRefOrAlias;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteTableColumnRefImpl extends ASTWrapperPsiElement implements SqliteTableColumnRef {


    public SqliteTableColumnRefImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitTableColumnRef(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Only a SqliteVisitor gets the typed callback; any other visitor falls back to the
        // generic element visit, so plain PSI walkers still reach this element.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public SqliteFqColumnRef getFqColumnRef() {
        SqliteFqColumnRef ret = findNotNullChildByClass(SqliteFqColumnRef.class);
        // Index 2 sends a missing column-reference child to the IllegalStateException path, so the
        // method never returns null.
        if (ret == null) throwArgumentError(2);
        return ret;
    }

    @Override
    @NotNull
    public SqliteTableRefOrAlias getTableRefOrAlias() {
        SqliteTableRefOrAlias ret = findNotNullChildByClass(SqliteTableRefOrAlias.class);
        // Index 3 shares the index-2 template and first argument but takes MESSAGES[2] as its
        // second, so its message differs from the column-reference case.
        if (ret == null) throwArgumentError(3);
        return ret;
    }

    private static void throwArgumentError(int paramIndex) {
        // Indices 2 and 3 use template 7 with two arguments; any other index uses template 0 with
        // three. For example, index 3 formats MESSAGES[7] with MESSAGES[3] and MESSAGES[2].
        String baseDescription = MESSAGES[paramIndex != 2 && paramIndex != 3 ? 0 : 7];
        Object[] arguments = new Object[paramIndex != 2 && paramIndex != 3 ? 3 : 2];
        switch (paramIndex) {
            case 2:
            case 3:
                arguments[0] = MESSAGES[3];
                break;
            default:
                arguments[0] = MESSAGES[1];
        }

        switch (paramIndex) {
            case 2:
                arguments[1] = MESSAGES[4];
                break;

            case 3:
                arguments[1] = MESSAGES[2];
                break;
            default:
                arguments[1] = MESSAGES[6];
        }

        switch (paramIndex) {
            case 2:
            case 3:
                break;
            default:
                arguments[2] = MESSAGES[5];
                break;
        }

        String message = String.format(baseDescription, arguments);
        // Indices 2 and 3 end here as a state error; any other index falls through to
        // IllegalArgumentException.
        switch (paramIndex) {

            case 2:
            case 3:
                throw new IllegalStateException(message);

        }
        throw new IllegalArgumentException(message);

    }

    private static final String[] MESSAGES;

    // Message templates are stored XOR-encoded with a repeating five-value key.
    static {
        String[] encoded = {"", "", "", "", "", "", "", ""};
        String[] buf = new String[8];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int charIndex = 0;
            // Each character is XORed with the key value for its position modulo 5. For example,
            // position 7 gives 7 % 5 = 2 and uses 103. Applying the same XOR again restores the
            // input.
            while (charIndex < chars.length) {
                char c = chars[charIndex];
                switch (charIndex % 5) {

                    case 0:
                        chars[charIndex] = (char) (c ^ 67);
                        break;
                    case 1:
                        chars[charIndex] = (char) (c ^ 63);
                        break;

                    case 2:
                        chars[charIndex] = (char) (c ^ 103);
                        break;

                    case 3:
                        chars[charIndex] = (char) (c ^ 20);
                        break;

                    default:
                        chars[charIndex] = (char) (c ^ 35);
                }
                charIndex++;
            }
            buf[index] = new String(chars).intern();
        }
        MESSAGES = buf;
    }

}
