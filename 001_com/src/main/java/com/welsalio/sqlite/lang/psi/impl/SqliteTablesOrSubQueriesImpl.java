/*
 * Wraps a parsed list of tables or subqueries in the SQLite syntax tree, dispatches visitors to it
 * and exposes its direct table-or-subquery children. Each failure path calls throwError, which
 * formats a message from strings decoded once at class load. The static flag on
 * SqliteWhereClauseImpl decides whether null checks run and whether generic visiting also reaches
 * the base class.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteTableOrSubQuery;
import com.welsalio.sqlite.lang.psi.SqliteTablesOrSubQueries;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqliteTablesOrSubQueriesImpl extends ASTWrapperPsiElement implements SqliteTablesOrSubQueries {
    public SqliteTablesOrSubQueriesImpl(ASTNode node) {
        super(node);
    }

    /**
     * Double dispatch to the visitor's tables-or-subqueries hook; a null visitor raises code 0
     * only while the shared flag is false.
     */
    public void accept(@NotNull SqliteVisitor visitor) {
        if (!SqliteWhereClauseImpl.controlFlowFlag && visitor == null) throwError(0);
        visitor.visitTablesOrSubQueries(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Read once, so both checks below see the same value.
        boolean controlFlowFlag = SqliteWhereClauseImpl.controlFlowFlag;
        if (!controlFlowFlag && visitor == null) throwError(1);
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor)visitor);
            // With the flag false, a typed visitor gets only its own hook; otherwise the base
            // class visit runs too.
            if (!controlFlowFlag) return;
        }
        super.accept(visitor);
    }

    @Override
    @NotNull
    public List<SqliteTableOrSubQuery> getTableOrSubQueryList() {
        // Only direct children implementing the table-or-subquery interface are collected; code 2
        // marks a null result.
        List<SqliteTableOrSubQuery> _list = PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteTableOrSubQuery.class);
        if (_list == null) throwError(2);
        return _list;
    }

    /**
     * Code 2 (null child list) becomes IllegalStateException; codes 0 and 1 (null visitor) become
     * IllegalArgumentException.
     */
    private static void throwError(int code) {
        boolean controlFlowFlag = SqliteWhereClauseImpl.controlFlowFlag;
        String message;

        switch (code) {
            case 2:
                message = errorMessages[1];
                break;
            default:
                message = errorMessages[4];
                break;
        }
        // With the flag false, code 2 gets two format arguments and other codes three, matching
        // the slots filled below; code 1, for example, gets entries 5, 2 and 3.
        Object[] args = new Object[controlFlowFlag ? code : switch (code) { case 2 -> 2; default -> 3; }];

        if (!controlFlowFlag) {
            switch (code) {
                case 2:
                    args[0] = errorMessages[6];
                    break;
                default:
                    args[0] = errorMessages[5];
                    break;
            }
        }

        switch (code) {
            case 2:
                args[1] = errorMessages[0];
                break;
            default:
                args[1] = errorMessages[2];
                if (controlFlowFlag) args[1] = errorMessages[0];
                break;
        }

        switch (code) {
            case 2:
                break;
            default:
                args[2] = errorMessages[3];
                break;
        }

        throw switch (code) {
            case 2 -> new IllegalStateException(String.format(message, args));
            default -> new IllegalArgumentException(String.format(message, args));
        };
    }

    private static final String[] errorMessages;

    // Decodes the XOR-obfuscated message strings.
    static {
        String[] encoded = {"", "", "", "", "", "", ""};
        String[] decoded = new String[7];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        errorMessages = decoded;
    }

    /**
     * Each character is XORed with a key picked by its index modulo 5, so indexes 0 and 5 share a
     * key; interning lets equal messages share one instance.
     */
    private static String decode(String encoded) {
        char[] data = encoded.toCharArray();
        int n = 0;
        while (n < data.length) {
            int output;
            switch (n % 5) {
                case 0:
                    output = 68;
                    break;
                case 1:
                    output = 94;
                    break;
                case 2:
                    output = 117;
                    break;
                case 3:
                    output = 44;
                    break;
                default:
                    output = 20;
                    break;
            }
            data[n] = (char) ((data[n]) ^ output);
            n++;
        }
        return new String(data).intern();
    }
}
