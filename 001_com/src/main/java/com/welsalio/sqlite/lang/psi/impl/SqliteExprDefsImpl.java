/*
 * Wraps a parser tree node for a list of expression definitions, lets a visitor handle it, and
 * returns its expression-definition children. Visitor dispatch prefers the typed accept. Failed
 * null checks go to reportNull, which formats a message from the messages table and throws. Class
 * initialization runs the static block first, so the table is filled before reportNull can read
 * it.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteExprDef;
import com.welsalio.sqlite.lang.psi.SqliteExprDefs;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqliteExprDefsImpl extends ASTWrapperPsiElement implements SqliteExprDefs {

    /**
     * Filled once by the static block; reportNull reads each of the seven entries at a fixed
     * index, so their order matters.
     */
    private static final String[] messages = new String[7];
    static {
        // Decodes the message strings with a repeating five-value XOR key.
        String[] encoded = {"", "", "", "", "", "", ""};
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                // The key cycles with the character's position: position 7 gives 7 % 5 = 2, so key
                // 68, and position 5 wraps back to key 60.
                switch (position % 5) {
                    case 0: {
                        key = 60;
                        break;
                    }
                    case 1: {
                        key = 61;
                        break;
                    }
                    case 2: {
                        key = 68;
                        break;
                    }
                    case 3: {
                        key = 90;
                        break;
                    }
                    default: {
                        key = 117;
                        break;
                    }
                }
                // XOR with the same key undoes itself, so each character is restored in place
                // before the array becomes a string.
                chars[position] = (char)(chars[position] ^ key);
                position++;
            }
            messages[index] = new String(chars).intern();
        }
    }

    public SqliteExprDefsImpl(ASTNode astNode) {
        super(astNode);
    }

    public void accept(
            @NotNull SqliteVisitor sqliteVisitor
    ) {
        // When the shared flag is set, the null check is skipped and the visitor is called
        // straight away.
        if (SqliteWhereClauseImpl.$assertionsDisabled || sqliteVisitor != null) {
            sqliteVisitor.visitExprDefs(this);
            return;
        }
        // reportNull throws on every path, so the call after it is never reached.
        reportNull(0);
        sqliteVisitor.visitExprDefs(this);
    }

    @Override
    public void accept(
            @NotNull PsiElementVisitor psiElementVisitor
    ) {
        boolean checksDisabled = SqliteWhereClauseImpl.$assertionsDisabled;
        if (!checksDisabled && psiElementVisitor == null) {
            reportNull(1);
        }
        // Any visitor that is not a SqliteVisitor falls through to the generic handling in the
        // base class.
        if (psiElementVisitor instanceof SqliteVisitor) {
            this.accept((SqliteVisitor) psiElementVisitor);
            if (!checksDisabled) {
                return;
            }
        }
        super.accept(psiElementVisitor);
    }

    @Override
    @NotNull
    public List<SqliteExprDef> getExprDefList() {
        // Collects only direct children implementing SqliteExprDef, not deeper descendants; with
        // no such children the list is empty rather than null.
        List<SqliteExprDef> list = PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteExprDef.class);
        if (list == null) {
            reportNull(2);
        }
        return list;
    }

    // Site 2 is a null result of getExprDefList; the other sites are null arguments.
    private static void reportNull(int site) {
        boolean checksDisabled = SqliteWhereClauseImpl.$assertionsDisabled;
        // Site 2 uses the result-check format at index 3, while sites 0 and 1 share the
        // argument-check format at index 0.
        String format = site == 2 ? messages[3] : messages[0];
        // With checks on, site 2 gets two format arguments and sites 0 and 1 get three, the third
        // being filled from index 5 below.
        Object[] args = new Object[checksDisabled ? site : (site == 2 ? 2 : 3)];
        if (!checksDisabled) {
            args[0] = site == 2 ? messages[4] : messages[6];
        }
        args[1] = site == 2 || checksDisabled ? messages[2] : messages[1];
        if (site != 2) {
            args[2] = messages[5];
        }
        String message = String.format(format, args);
        if (site == 2) {
            // A null return breaks the method's own contract, so it is reported as
            // IllegalStateException, while a null argument gets IllegalArgumentException.
            throw new IllegalStateException(message);
        }
        throw new IllegalArgumentException(message);
    }
}
