/*
 * Renames a table reference or alias by splicing new content into its text and writing the result
 * into its id leaf.
 */
package com.welsalio.sqlite.lang.reference;

import com.welsalio.sqlite.lang.psi.SqliteTableRefOrAlias;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class SqliteTableRefOrAliasManipulator extends AbstractElementManipulator<SqliteTableRefOrAlias> {

    @Override
    public SqliteTableRefOrAlias handleContentChange(@NotNull SqliteTableRefOrAlias element, @NotNull TextRange range, String newContent) throws IncorrectOperationException {
        String oldText = element.getText();
        // Example: old text "users", range 0 to 5 and new content "orders" give "orders"; text
        // outside the range is kept.
        String newText = oldText.substring(0, range.getStartOffset())
                + newContent + oldText.substring(range.getEndOffset());

        PsiElement psiElement = element.getId();
        if (!ExplorerNodeReference.bypassChecks) {
            // Without bypassChecks, a non-leaf id leaves the element unchanged.
            if (!(psiElement instanceof LeafPsiElement)) {
                return element;
            }
        }
        ((LeafPsiElement) psiElement).replaceWithText(newText);
        // The same element is returned, because only its id leaf was rewritten in place.
        return element;
    }

}
