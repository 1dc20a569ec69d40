/*
 * Represents the node for an UPDATE statement's OR options in the SQLite syntax tree and exposes
 * no children of its own. It only routes visitors: a SqliteVisitor gets visitUpdateOrOptions and
 * any other visitor falls back to the base accept. A null visitor makes fail throw an
 * IllegalArgumentException built from the static message table.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteUpdateOrOptions;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteUpdateOrOptionsImpl extends ASTWrapperPsiElement implements SqliteUpdateOrOptions {
    private static final String[] messages;

    public SqliteUpdateOrOptionsImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        if (visitor == null) {
            // fail throws in every case, so control never reaches the visit call with a null
            // visitor.
            SqliteUpdateOrOptionsImpl.fail(0);
        }
        visitor.visitUpdateOrOptions(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            SqliteUpdateOrOptionsImpl.fail(1);
        }
        // The cast is safe only after the instanceof check, which decides between the
        // SQLite-specific visit and generic handling.
        if (visitor instanceof SqliteVisitor) this.accept((SqliteVisitor)visitor);
        else super.accept(visitor);
    }

    private static void fail(int c) {
        // Entry 2 is the template and entries 0, 3 and 1 are its arguments, so the table needs
        // four entries.
        String x = String.format(messages[2], messages[0], messages[3], messages[1]);
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException(x);
        throw illegalArgumentException;
    }

    static {
        // Decodes the message templates with a repeating five-value XOR key
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[4];
        for (int index = 0; index < encoded.length; ++index) {
            char[] cArray = encoded[index].toCharArray();
            for (int i = 0; i < cArray.length; ++i) {
                // The key cycles 83, 6, 2, 16, 109 by index modulo 5; index 4 uses 109.
                cArray[i] ^= i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 109 : 16) : 2) : 6) : 83;
            }
            decoded[index] = new String(cArray).intern();
        }
        messages = decoded;
    }
}
