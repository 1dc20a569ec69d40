/*
 * Gives the parse-tree node for a table-valued function call its typed view. It wraps an ASTNode,
 * sends SQLite visitors to visitTableFunction, and finds its children by class. The function name
 * is required, while the argument list and table alias are optional and come back as null when
 * absent. A missing name goes through throwArgumentError, which builds its message from MESSAGES,
 * decoded once in the static initializer.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteFunctionArgs;
import com.welsalio.sqlite.lang.psi.SqliteFunctionName;
import com.welsalio.sqlite.lang.psi.SqliteTableAlias;
import com.welsalio.sqlite.lang.psi.SqliteTableFunction;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteTableFunctionImpl extends ASTWrapperPsiElement implements SqliteTableFunction {


    public SqliteTableFunctionImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitTableFunction(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Non-SQLite visitors take the generic element visit instead of the typed callback.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public SqliteFunctionArgs getFunctionArgs() {
        // Returns null when no argument-list child exists, so callers must check before use.
        return findChildByClass(SqliteFunctionArgs.class);
    }

    @Override
    @NotNull
    public SqliteFunctionName getFunctionName() {
        SqliteFunctionName ret = findNotNullChildByClass(SqliteFunctionName.class);
        // Index 2 is the only index this class passes, and it selects the IllegalStateException
        // path, so the method never returns null.
        if (ret == null) throwArgumentError(2);
        return ret;
    }

    @Override
    @Nullable
    public SqliteTableAlias getTableAlias() {
        // Like the argument list, the alias is optional and yields null when absent.
        return findChildByClass(SqliteTableAlias.class);
    }

    private static void throwArgumentError(int paramIndex) {
        // Index 2 uses template 4 with MESSAGES[5] and MESSAGES[6]. Any other index uses template
        // 0 with MESSAGES[1], MESSAGES[2] and MESSAGES[3], and ends in IllegalArgumentException.
        String baseDescription = MESSAGES[paramIndex != 2 ? 0 : 4];
        Object[] arguments = new Object[paramIndex != 2 ? 3 : 2];
        switch (paramIndex) {
            case 2:
                arguments[0] = MESSAGES[5];
                break;
            default:
                arguments[0] = MESSAGES[1];
        }

        switch (paramIndex) {
            case 2:
                arguments[1] = MESSAGES[6];
                break;
            default:
                arguments[1] = MESSAGES[2];
        }

        switch (paramIndex) {
            case 2:
                break;
            default:
                arguments[2] = MESSAGES[3];
                break;
        }

        String message = String.format(baseDescription, arguments);
        switch (paramIndex) {

            case 2:
                throw new IllegalStateException(message);

        }
        throw new IllegalArgumentException(message);

    }

    private static final String[] MESSAGES;

    // Message templates are stored XOR-encoded with a repeating five-value key.
    static {
        String[] encoded = {"", "", "", "", "", "", ""};
        String[] buf = new String[7];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int charIndex = 0;
            // Key values repeat every five characters. For example, position 6 gives 6 % 5 = 1 and
            // is XORed with 73.
            while (charIndex < chars.length) {
                char c = chars[charIndex];
                switch (charIndex % 5) {

                    case 0:
                        chars[charIndex] = (char) (c ^ 59);
                        break;
                    case 1:
                        chars[charIndex] = (char) (c ^ 73);
                        break;

                    case 2:
                        chars[charIndex] = (char) (c ^ 87);
                        break;

                    case 3:
                        chars[charIndex] = (char) (c ^ 48);
                        break;

                    default:
                        chars[charIndex] = (char) (c ^ 62);
                }
                charIndex++;
            }
            buf[index] = new String(chars).intern();
        }
        // The array is assigned to MESSAGES only after every entry has been decoded and interned.
        MESSAGES = buf;
    }

}
