/*
 * Represents the SET part of an SQLite UPDATE statement in the syntax tree. It exposes an optional
 * first column reference, an optional value assignment and a list of any further set values.
 * Visitors are routed like the other nodes here, reaching visitUpdateSetValues when they are a
 * SqliteVisitor. fail serves two cases: a null visitor argument and a null list result. Each case
 * picks its own template, arguments and exception type from a shared static message table.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteColumnValueAssignment;
import com.welsalio.sqlite.lang.psi.SqliteExtraSetValue;
import com.welsalio.sqlite.lang.psi.SqliteUpdateSetValues;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteUpdateSetValuesImpl extends ASTWrapperPsiElement implements SqliteUpdateSetValues {
    private static final String[] messages;

    public SqliteUpdateSetValuesImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        if (visitor == null) {
            SqliteUpdateSetValuesImpl.fail(0);
        }
        visitor.visitUpdateSetValues(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            SqliteUpdateSetValuesImpl.fail(1);
        }
        if (visitor instanceof SqliteVisitor) this.accept((SqliteVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public SqliteColumnRef getColumnRef() {
        // Returns the first direct SqliteColumnRef child, or null if the node has none.
        return this.findChildByClass(SqliteColumnRef.class);
    }

    @Override
    @Nullable
    public SqliteColumnValueAssignment getColumnValueAssignment() {
        return this.findChildByClass(SqliteColumnValueAssignment.class);
    }

    @Override
    @NotNull
    public List<SqliteExtraSetValue> getExtraSetValueList() {
        // Collects every direct SqliteExtraSetValue child in tree order; the method is declared
        // @NotNull, so a null result is turned into an exception instead of being returned.
        List<SqliteExtraSetValue> list = PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteExtraSetValue.class);
        if (list == null) {
            SqliteUpdateSetValuesImpl.fail(2);
        }
        return list;
    }

    private static void fail(int c) {
        // With c == 2, entry 3 is the template and entries 0 and 4 are its two arguments, giving
        // an IllegalStateException. With c of 0 or 1, entry 2 is formatted with entries 6, 1 and
        // 5, giving an IllegalArgumentException.
        String format = c == 2 ? SqliteUpdateSetValuesImpl.messages[3] : SqliteUpdateSetValuesImpl.messages[2];
        // The array length matches the chosen template: two arguments for the list case and three
        // for the visitor cases.
        Object[] objArray = new Object[c == 2 ? 2 : 3];
        objArray[0] = c == 2 ? SqliteUpdateSetValuesImpl.messages[0] : SqliteUpdateSetValuesImpl.messages[6];
        objArray[1] = c == 2 ? SqliteUpdateSetValuesImpl.messages[4] : SqliteUpdateSetValuesImpl.messages[1];
        if (c != 2) {
            objArray[2] = SqliteUpdateSetValuesImpl.messages[5];
        }
        String message = String.format(format, objArray);
        RuntimeException runtimeException = (c == 2 ? new IllegalStateException(message) : new IllegalArgumentException(message));
        throw runtimeException;
    }

    static {
        // Decodes the message templates with a repeating five-value XOR key
        String[] encoded = {"", "", "", "", "", "", ""};
        String[] decoded = new String[7];
        for (int index = 0; index < encoded.length; ++index) {
            char[] cArray = encoded[index].toCharArray();
            for (int i = 0; i < cArray.length; ++i) {
                // The key cycles 47, 92, 84, 81, 21 by index modulo 5; index 3 uses 81.
                cArray[i] ^= i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 21 : 81) : 84) : 92) : 47;
            }
            decoded[index] = new String(cArray).intern();
        }
        // All seven entries are decoded before the final field is set, so fail always sees a
        // complete table.
        messages = decoded;
    }
}
