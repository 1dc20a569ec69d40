/*
 * Wraps a parsed SQLite type name, dispatching visitors to it and exposing its identifier token
 * and any numeric literal children. Both accessors and both accept methods send failures to
 * throwError, which picks an exception type and formats a message from strings decoded when the
 * class loads. A static flag on SqliteWhereClauseImpl controls whether the null checks run and
 * whether generic visiting continues into the base class after the typed visitor hook.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteNumericLiteral;
import com.welsalio.sqlite.lang.psi.SqliteTypeName;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqliteTypeNameImpl extends ASTWrapperPsiElement implements SqliteTypeName {
    public SqliteTypeNameImpl(ASTNode node) {
        super(node);
    }

    /**
     * Double dispatch to the visitor's type-name hook; a null visitor raises code 0 only while the
     * shared flag is false.
     */
    public void accept(@NotNull SqliteVisitor visitor) {
        if (!SqliteWhereClauseImpl.controlFlowFlag && visitor == null) throwError(0);
        visitor.visitTypeName(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Read once so the null check and the early return agree.
        boolean controlFlowFlag = SqliteWhereClauseImpl.controlFlowFlag;
        if (!controlFlowFlag && visitor == null) throwError(1);
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor)visitor);
            // With the flag false, typed visitors stop here; with it true, the base class visit
            // follows as well.
            if (!controlFlowFlag) return;
        }
        super.accept(visitor);
    }

    @Override
    @NotNull
    public List<SqliteNumericLiteral> getNumericLiteralList() {
        // Numeric literals are gathered from direct children only, in tree order; code 2 marks a
        // null list.
        List<SqliteNumericLiteral> _list = PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteNumericLiteral.class);
        if (_list == null) throwError(2);
        return _list;
    }

    @Override
    @NotNull
    public PsiElement getId() {
        // The ID token is required by this accessor; code 3 reports its absence.
        PsiElement _result = findNotNullChildByType(SqliteTypes.ID);
        if (_result == null) throwError(3);
        return _result;
    }

    /**
     * Codes 2 and 3 (missing child) become IllegalStateException; codes 0 and 1 (null visitor)
     * become IllegalArgumentException.
     */
    private static void throwError(int code) {
        boolean controlFlowFlag = SqliteWhereClauseImpl.controlFlowFlag;
        String message;

        switch (code) {
            case 2:
            case 3:
                message = errorMessages[5];
                break;
            default:
                message = errorMessages[4];
                break;
        }
        // With the flag false, codes 2 and 3 need two format arguments and others three.
        Object[] args = new Object[controlFlowFlag ? code : switch (code) { case 2, 3 -> 2; default -> 3; }];

        if (!controlFlowFlag) {
            switch (code) {
                case 2:
                case 3:
                    args[0] = errorMessages[1];
                    break;
                default:
                    args[0] = errorMessages[0];
                    break;
            }
        }

        // With the flag false, code 2 takes entry 7, code 3 takes entry 3, and codes 0 and 1 take
        // entry 2 for the second argument.
        switch (code) {
            case 2:
                args[1] = errorMessages[7];
                if (controlFlowFlag) args[1] = errorMessages[3];
                break;
            case 3:
                args[1] = errorMessages[3];
                break;
            default:
                args[1] = errorMessages[2];
                if (controlFlowFlag) {
                    args[1] = errorMessages[7];
                    args[1] = errorMessages[3];
                }
                break;
        }

        switch (code) {
            case 2:
            case 3:
                break;
            default:
                args[2] = errorMessages[6];
                break;
        }

        throw switch (code) {
            case 2, 3 -> new IllegalStateException(String.format(message, args));
            default -> new IllegalArgumentException(String.format(message, args));
        };
    }

    /**
     * Indexes 0 to 7 are filled by the static block and read only by throwError.
     */
    private static final String[] errorMessages;

    // Decodes the XOR-obfuscated message strings.
    static {
        String[] encoded = {"", "", "", "", "", "", "", ""};
        String[] decoded = new String[8];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        errorMessages = decoded;
    }

    /**
     * Each character is XORed with one of five keys chosen by its index modulo 5; index 6 uses the
     * same key as index 1.
     */
    private static String decode(String encoded) {
        char[] data = encoded.toCharArray();
        int j = 0;
        while (j < data.length) {
            int output;
            switch (j % 5) {
                case 0:
                    output = 58;
                    break;
                case 1:
                    output = 65;
                    break;
                case 2:
                    output = 19;
                    break;
                case 3:
                    output = 125;
                    break;
                default:
                    output = 74;
                    break;
            }
            data[j] = (char) ((data[j]) ^ output);
            j++;
        }
        return new String(data).intern();
    }
}
