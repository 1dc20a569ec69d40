/*
 * Wraps a syntax-tree node as a PSI element for a parameter. It dispatches visitors the same way
 * as the other element classes: instances of SqliteVisitor get the typed callback, and any other
 * visitor goes to the base class. Four getters each look up one token type among the direct
 * children. A static initializer builds a four-entry string table once, and reportError reads that
 * table to build the message for a null visitor argument.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteParameter;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteParameterImpl extends ASTWrapperPsiElement implements SqliteParameter {

    /**
     * Read only by reportError, which uses all four entries to build a single message.
     */
    private static final String[] messages;

    // Decodes the XOR-obfuscated message strings.
    static {
        // Slots are filled in the order 0, 1, 2, 3: next starts at -1, which selects the default
        // case, and the loop stops once slot 3 is stored.
        String[] pieces = new String[4];
        char[] chars;
        int len;
        String encoded = "";
        int next = -1;

        decode:
        while (true) {
            int what = next;
            chars = encoded.toCharArray();
            len = chars.length;

            // The key cycles 33, 69, 104, 109, 40 by position modulo 5; for example, index 6 uses
            // 6 % 5 = 1, so key 69.
            for (int i = 0; len > i; ++i) {
                switch (i % 5) {
                    case 0:
                        chars[i] ^= 33;
                        break;
                    case 1:
                        chars[i] ^= 69;
                        break;
                    case 2:
                        chars[i] ^= 104;
                        break;
                    case 3:
                        chars[i] ^= 109;
                        break;
                    case 4:
                        chars[i] ^= 40;
                        break;
                }
            }

            String decoded = (new String(chars)).intern();

            switch (what) {
                case 0:
                    pieces[1] = decoded;
                    next = 1;
                    encoded = "";
                    continue;
                case 1:
                    pieces[2] = decoded;
                    next = 2;
                    encoded = "";
                    continue;
                case 2:
                    pieces[3] = decoded;
                    break decode;
                default:
                    pieces[0] = decoded;
                    next = 0;
                    encoded = "";
            }
        }
        messages = pieces;
    }

    public SqliteParameterImpl(ASTNode node) {
        super(node);
    }

    /**
     * The null check is skipped while the flag shared from SqliteWhereClauseImpl is set; the
     * element then calls visitParameter with itself.
     */
    public void accept(@NotNull SqliteVisitor visitor) {
        if (!SqliteWhereClauseImpl.assertionsDisabled && visitor == null) {
            reportError(0);
        }

        visitor.visitParameter(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        boolean flag = SqliteWhereClauseImpl.assertionsDisabled;
        if (!flag && visitor == null) {
            reportError(1);
        }

        // Only visitors that implement SqliteVisitor reach visitParameter; all others fall back to
        // ASTWrapperPsiElement's generic accept.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
            if (!flag) {
                return;
            }
        }
        super.accept(visitor);
    }

    @Nullable
    @Override
    public PsiElement getParameter1() {
        // findChildByType returns the first direct child of the given token type, or null if there
        // is none. Each of the four getters checks only its own type, so callers must test every
        // result for null.
        return findChildByType(SqliteTypes.PARAMETER1);
    }

    @Nullable
    @Override
    public PsiElement getParameter2() {
        return findChildByType(SqliteTypes.PARAMETER2);
    }

    @Nullable
    @Override
    public PsiElement getParameter3() {
        return findChildByType(SqliteTypes.PARAMETER3);
    }

    @Nullable
    @Override
    public PsiElement getParameter4() {
        return findChildByType(SqliteTypes.PARAMETER4);
    }

    // Throws for a null @NotNull argument.
    private static void reportError(int code) {
        // The code argument is never read, so codes 0 and 1 give identical text: the format is
        // messages[1] and the arguments are messages[0], messages[2] and messages[3], in that
        // order.
        String format;
        Object[] args;
        String msg;
        format = messages[1];
        args = new Object[3];
        args[0] = messages[0];
        args[1] = messages[2];
        args[2] = messages[3];
        msg = String.format(format, args);
        // Every call ends here, so the method never returns normally, and callers continue only
        // when no error is reported.
        throw new IllegalArgumentException(msg);
    }
}
