/*
 * Wraps a syntax-tree node as a PSI element for a list of ordering terms. It routes visitors to
 * the typed callback when they implement SqliteVisitor and hands its direct SqliteOrderingTerm
 * children back as a list. A static initializer fills a seven-entry string table once. reportError
 * uses that table to build the message of the exception it throws when an argument or result is
 * null.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteOrderingTerm;
import com.welsalio.sqlite.lang.psi.SqliteOrderingTerms;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqliteOrderingTermsImpl extends ASTWrapperPsiElement implements SqliteOrderingTerms {

    /**
     * Filled once by the static initializer and afterwards only read, by reportError, which takes
     * its format string and format arguments from fixed indices.
     */
    private static final String[] messages;

    // Decodes the XOR-obfuscated message strings.
    static {
        // Slots are filled in order: next starts at -1, so the first pass lands in the default
        // case and fills slot 0, each later pass fills the next slot, and the loop exits after
        // slot 6.
        String[] pieces = new String[7];
        char[] chars;
        int len;
        String encoded = "";
        int next = -1;

        decode:
        while (true) {
            int what = next;
            chars = encoded.toCharArray();
            len = chars.length;

            // Each character is XORed with a key picked by its position modulo 5, so the keys
            // repeat every five characters; for example, index 7 gives 7 % 5 = 2 and uses key 63.
            for (int i = 0; len > i; ++i) {
                switch (i % 5) {
                    case 0:
                        chars[i] ^= 29;
                        break;
                    case 1:
                        chars[i] ^= 90;
                        break;
                    case 2:
                        chars[i] ^= 63;
                        break;
                    case 3:
                        chars[i] ^= 67;
                        break;
                    case 4:
                        chars[i] ^= 106;
                        break;
                }
            }

            // Interning makes equal decoded texts share one String instance.
            String decoded = (new String(chars)).intern();

            // what is the slot index carried over from the previous pass; each case stores the
            // text and sets the index for the next pass.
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
                    next = 3;
                    encoded = "";
                    continue;
                case 3:
                    pieces[4] = decoded;
                    next = 4;
                    encoded = "";
                    continue;
                case 4:
                    pieces[5] = decoded;
                    next = 5;
                    encoded = "";
                    continue;
                case 5:
                    pieces[6] = decoded;
                    break decode;
                default:
                    pieces[0] = decoded;
                    next = 0;
                    encoded = "";
            }
        }
        messages = pieces;
    }

    public SqliteOrderingTermsImpl(ASTNode node) {
        super(node);
    }

    /**
     * The null check runs only while the flag shared from SqliteWhereClauseImpl is false; the
     * element then passes itself to visitOrderingTerms.
     */
    public void accept(@NotNull SqliteVisitor visitor) {
        if (!SqliteWhereClauseImpl.assertionsDisabled && visitor == null) {
            reportError(0);
        }

        visitor.visitOrderingTerms(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        boolean flag = SqliteWhereClauseImpl.assertionsDisabled;
        if (!flag && visitor == null) {
            reportError(1);
        }

        // SqliteVisitor instances are sent to the typed overload, and any other visitor goes to
        // ASTWrapperPsiElement's generic accept.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
            if (!flag) {
                return;
            }
        }
        super.accept(visitor);
    }

    @NotNull
    @Override
    public List<SqliteOrderingTerm> getOrderingTermList() {
        // Only direct children are examined, in tree order; a node with no ordering-term children
        // yields an empty list.
        List terms = PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteOrderingTerm.class);

        if (terms == null) {
            reportError(2);
        }

        return terms;
    }

    // Throws for a null @NotNull argument (codes 0, 1) or return value (code 2).
    private static void reportError(int code) {
        boolean flag = SqliteWhereClauseImpl.assertionsDisabled;
        // Code 2 marks a null return value and pairs format messages[4] with
        // IllegalStateException; codes 0 and 1 use messages[3] and IllegalArgumentException.
        String format = code == 2 ? messages[4] : messages[3];
        // With the flag false, code 2 gets two arguments (messages[2], messages[0]) and codes 0
        // and 1 get three (messages[5], messages[6], messages[1]).
        int numArgs = flag ? code : (code == 2 ? 2 : 3);
        Object[] args = new Object[numArgs];
        if (!flag) {
            args[0] = code == 2 ? messages[2] : messages[5];
        }
        args[1] = code == 2 || flag ? messages[0] : messages[6];
        if (code != 2) {
            args[2] = messages[1];
        }
        String msg = String.format(format, args);
        RuntimeException ex = code == 2 ? new IllegalStateException(msg) : new IllegalArgumentException(msg);
        throw ex;
    }
}
