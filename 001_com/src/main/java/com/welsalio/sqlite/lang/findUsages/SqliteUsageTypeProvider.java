/*
 * Classifies usage elements by the file that contains them. Elements in a DummyHolder get one
 * usage type, elements in a SQLite-language file get another, and anything else gets null. Both
 * usage types are labeled from a string table built during class initialization.
 */
package com.welsalio.sqlite.lang.findUsages;

import com.welsalio.sqlite.lang.SqliteLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.DummyHolder;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProviderEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteUsageTypeProvider implements UsageTypeProviderEx {
    @Nullable
    @Override
    public UsageType getUsageType(PsiElement element) {
        // Delegates with an empty target array; the targets never affect the result.
        return getUsageType(element, UsageTarget.EMPTY_ARRAY);
    }

    @Nullable
    @Override
    public UsageType getUsageType(PsiElement element, @NotNull UsageTarget[] targets) {
        PsiFile containingFile = element.getContainingFile();

        // Checked first, so a dummy holder whose language is SQLite still gets the dummy type.
        if (containingFile instanceof DummyHolder) {
            return dummyFileUsageType;
        }

        // A null containing file skips both checks and yields null.
        if (containingFile != null && SqliteLanguage.getInstance().equals(containingFile.getLanguage())) {
            return sqliteFileUsageType;
        }

        return null;
    }

    private static final String[] errorMessages;
    static {
        String[] msgs = new String[] {
                "",
                "",
                "",
                "",
                "",
                ""
        };

        // Each entry is XOR-encoded with a repeating five-value key.
        for (int i = 0; i < msgs.length; i++) {
            char[] chars = msgs[i].toCharArray();

            for (int j = 0; j < chars.length; j++) {
                int key;

                switch (j % 5) {
                    case 0:  key = 91; break;
                    case 1:  key = 113; break;
                    case 2:  key = 18; break;
                    case 3:  key = 106; break;
                    default: key = 50; break;
                }

                chars[j] = (char) (chars[j] ^ key);
            }

            msgs[i] = new String(chars).intern();
        }

        errorMessages = msgs;
    }

    /**
     * These fields must stay below the static block. Static initializers run in textual order, and
     * above the block errorMessages would still be null here.
     */
    private static final UsageType dummyFileUsageType = new UsageType(errorMessages[4]);
    private static final UsageType sqliteFileUsageType = new UsageType(errorMessages[5]);
}
