/*
 * Resolves a table name to explorer table nodes and offers those tables for completion. Both paths
 * go through visitTables, which hands each table the DatabaseExplorer knows for the file's data
 * source to a callback. findDataSource derives that data source from the element's file.
 * QualifiedColumnReference also walks tables through visitTables.
 */
package com.welsalio.sqlite.lang.reference;

import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.util.VoidFunction;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference from a table name to the tables of that name in the explorer, among the tables of the file's data
 * source (of every data source when the file has none).
 */
public class TableReference extends ExplorerNodeReference {

    public TableReference(@NotNull PsiElement element) {
        super(element);
    }

    /**
     * Applies the function to every table the explorer knows for the data source of the element's file.
     */
    static void visitTables(@NotNull VoidFunction<TableNode> function, @NotNull PsiElement context) {
        // The explorer is looked up per project, and a null data source is passed on as it is.
        DatabaseExplorer.getInstance(context.getProject()).applyToTables(function, findDataSource(context));
    }

    @Nullable
    private static DataSource findDataSource(@NotNull PsiElement context) {
        final PsiFile file = context.getContainingFile();
        // An element outside any file has no data source.
        if (file == null) {
            return null;
        }

        // Completion works on a copy of the file; getOriginalFile returns the edited file, which
        // is the one that holds the data source. Any file that is not a SqliteFile gives null.
        final PsiFile originalFile = file.getOriginalFile();
        return originalFile instanceof SqliteFile ? ((SqliteFile) originalFile).getDataSource() : null;
    }

    @NotNull
    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        final List<ResolveResult> results = new ArrayList<>();
        visitTables(new VoidFunction<TableNode>() {
            @Override
            protected void process(@NotNull TableNode tableNode) {
                // matchesNode, inherited from ExplorerNodeReference, decides which tables count,
                // and each one it accepts becomes a result.
                if (matchesNode(tableNode)) {
                    results.add(new PsiElementResolveResult(tableNode));
                }
            }
        }, myElement);
        return results.isEmpty() ? emptyResults : results.toArray(new ResolveResult[results.size()]);
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        final List<LookupElement> lookups = new ArrayList<>();
        // Every table is offered unfiltered, and the lookup's prefix matching narrows the list as
        // the user types.
        visitTables(new VoidFunction<TableNode>() {
            @Override
            protected void process(@NotNull TableNode tableNode) {
                lookups.add(buildTableLookup(tableNode));
            }
        }, myElement);
        return lookups.toArray();
    }

    @NotNull
    static LookupElement buildTableLookup(@NotNull TableNode tableNode) {
        // The node itself is the lookup object and its name is the lookup string. Case-insensitive
        // matching lets use match USERS.
        final LookupElementBuilder builder = LookupElementBuilder
                .create(tableNode, tableNode.getName())
                .withIcon(tableNode.getIcon())
                .withTypeText(tableNode.getTypeName())
                .withCaseSensitivity(false);
        // Priority 300 ranks tables above lower-priority variants in the list.
        return PrioritizedLookupElement.withPriority(builder, 300.0D);
    }
}
