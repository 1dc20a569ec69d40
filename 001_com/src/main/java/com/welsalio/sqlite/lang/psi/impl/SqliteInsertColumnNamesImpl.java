/*
 * Wraps an AST node as a PSI element for the column-name list of an INSERT statement. It sends
 * visitors to the SQLite-specific visit method and returns its column-reference children as a
 * list. Null arguments and null results go through reportNull, which formats a message from the
 * TEXTS table and throws. The checks are switched by the static skipChecks flag of
 * SqliteWhereClauseImpl, which this class shares with the other PSI implementations.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteInsertColumnNames;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqliteInsertColumnNamesImpl extends ASTWrapperPsiElement implements SqliteInsertColumnNames {

    public SqliteInsertColumnNamesImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        // Checks apply only while skipChecks is false; index 0 tags a null argument to this
        // overload.
        if (!SqliteWhereClauseImpl.skipChecks && visitor == null) {
            reportNull(0);
        }
        visitor.visitInsertColumnNames(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Cached in a local so the check and the early return agree even if the shared flag
        // changes meanwhile.
        boolean skipChecks = SqliteWhereClauseImpl.skipChecks;
        if (!skipChecks && visitor == null) {
            reportNull(1);
        }
        // Typed visitors take the dispatch path; when checks are on, the generic super.accept is
        // not reached for them.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
            if (!skipChecks) {
                return;
            }
        }
        super.accept(visitor);
    }

    @NotNull
    @Override
    public List<SqliteColumnRef> getColumnRefList() {
        // getChildrenOfTypeAsList collects only direct children of the class, in tree order, so an
        // INSERT with no listed columns gives an empty list rather than null.
        List<SqliteColumnRef> vv = PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteColumnRef.class);
        if (vv == null) {
            reportNull(2);
        }
        return vv;
    }

    private static final String[] TEXTS;

    // Index 2 means a null return value, other indexes a null argument.
    private static void reportNull(int index) {
        boolean skipChecks = SqliteWhereClauseImpl.skipChecks;
        // For a null result (index 2) the message uses TEXTS[3] and TEXTS[5] with two arguments;
        // for a null argument it uses TEXTS[1], TEXTS[0] and TEXTS[2] with three.
        String format = index == 2 ? TEXTS[3] : TEXTS[1];
        int size;
        if (skipChecks) {
            size = index;
        } else {
            size = index == 2 ? 2 : 3;
        }
        Object[] args = new Object[size];
        if (!skipChecks) {
            args[0] = index == 2 ? TEXTS[5] : TEXTS[0];
        }
        if (index == 2) {
            args[1] = TEXTS[6];
        } else {
            args[1] = TEXTS[4];
            if (skipChecks) {
                args[1] = TEXTS[6];
            }
        }
        if (index != 2) {
            args[2] = TEXTS[2];
        }
        String message = String.format(format, args);
        if (index == 2) {
            throw new IllegalStateException(message);
        }
        throw new IllegalArgumentException(message);
    }

    // Undoes the XOR encoding of the stored texts.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 43;
                    break;
            }
            // XOR with keys 99, 91, 71, 112 and 43, cycling by position, undoes itself when
            // applied twice.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Filled once when the class loads, before any call to reportNull.
        String[] texts = new String[7];
        texts[0] = decode("");
        texts[1] = decode("");
        texts[2] = decode("");
        texts[3] = decode("");
        texts[4] = decode("");
        texts[5] = decode("");
        texts[6] = decode("");
        TEXTS = texts;
    }

}
