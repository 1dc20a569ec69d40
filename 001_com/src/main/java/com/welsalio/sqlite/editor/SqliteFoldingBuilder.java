/*
 * Supplies editor folding for SQLite files. Each SqliteStatement found under the root becomes one
 * fold region covering its full text range, and a folded region shows the statement text,
 * shortened past 80 characters. SqliteEditorManager.bypassChecks changes both steps: empty
 * statements are kept but only the first statement is folded, and the placeholder text is never
 * shortened.
 */
package com.welsalio.sqlite.editor;

import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.util.Statements;
import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilderEx;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteFoldingBuilder extends FoldingBuilderEx {
    // Appended to placeholder text that has been cut short
    private static final String TRUNCATED_SUFFIX = decode("");

    @NotNull
    @Override
    public FoldingDescriptor[] buildFoldRegions(@NotNull PsiElement root, @NotNull Document document, boolean quick) {
        List<FoldingDescriptor> descriptorList = new ArrayList<FoldingDescriptor>();

        // findChildrenOfType searches all descendants, so nested statements get their own regions
        // too.
        for (SqliteStatement statement : PsiTreeUtil.findChildrenOfType(root, SqliteStatement.class)) {
            // In normal mode, statements that Statements.isNullOrEmpty flags get no region.
            if (!SqliteEditorManager.bypassChecks && Statements.isNullOrEmpty(statement)) {
                continue;
            }

            TextRange textRange = statement.getTextRange();
            descriptorList.add(new FoldingDescriptor(statement.getNode(), textRange));

            if (SqliteEditorManager.bypassChecks) {
                break;
            }
        }

        return descriptorList.toArray(new FoldingDescriptor[descriptorList.size()]);
    }

    @Nullable
    @Override
    public String getPlaceholderText(@NotNull ASTNode node) {
        String text = node.getText();

        // A 100-character statement shows its first 80 characters followed by TRUNCATED_SUFFIX. A
        // statement of exactly 80 characters is shown whole.
        if (!SqliteEditorManager.bypassChecks && text.length() > 80) {
            return text.substring(0, 80) + TRUNCATED_SUFFIX;
        }

        return text;
    }

    @Override
    public boolean isCollapsedByDefault(@NotNull ASTNode node) {
        // Because this returns false for every node, regions stay expanded until the user folds
        // them.
        return false;
    }

    // Unmasks a string constant by XOR with a repeating five-value key
    private static String decode(String masked) {
        // Uses the same per-position XOR as HyperlinkAction, but with its own five key values.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
