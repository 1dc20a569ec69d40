/*
 * Resolves and completes the column part of a qualified column name. findTableName walks up to the
 * enclosing SqliteTableColumnRef, reads its qualifier and swaps it for the table behind a matching
 * FROM alias. findColumns then gathers the columns of the explorer's tables with that name.
 * multiResolve keeps the columns that the inherited matchesNode accepts, while getVariants offers
 * them all. Nothing is cached, so each call repeats the PSI and explorer walk.
 */
package com.welsalio.sqlite.lang.reference;

import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.lang.psi.SqliteAliasedTableRef;
import com.welsalio.sqlite.lang.psi.SqliteDatabaseTableRef;
import com.welsalio.sqlite.lang.psi.SqliteTableAlias;
import com.welsalio.sqlite.lang.psi.SqliteTableColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteTableRef;
import com.welsalio.sqlite.util.VoidFunction;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference from the column of a qualified column ({@code x.column}) to the column of that name in the table
 * the qualifier names, directly or through a table alias of the statement's FROM clause.
 */
public class QualifiedColumnReference extends ExplorerNodeReference {

    public QualifiedColumnReference(@NotNull PsiElement element) {
        super(element);
    }

    /**
     * Every accepted column becomes a result, so columns from several same-named tables can all
     * match. No match gives the inherited emptyResults.
     */
    @NotNull
    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        final List<ResolveResult> results = new ArrayList<>();
        for (ColumnNode columnNode : findColumns()) {
            if (matchesNode(columnNode)) {
                results.add(new PsiElementResolveResult(columnNode));
            }
        }
        return results.isEmpty() ? emptyResults : results.toArray(new ResolveResult[results.size()]);
    }

    /**
     * No name filtering happens here: every column of the qualifying tables becomes a lookup,
     * built the same way ColumnReference builds its own.
     */
    @NotNull
    @Override
    public Object[] getVariants() {
        final List<LookupElement> lookups = new ArrayList<>();
        for (ColumnNode columnNode : findColumns()) {
            lookups.add(ColumnReference.buildColumnLookup(columnNode));
        }
        return lookups.toArray();
    }

    /**
     * The columns of the tables the qualifier names.
     */
    @NotNull
    private List<ColumnNode> findColumns() {
        final List<ColumnNode> columns = new ArrayList<>();
        final String tableName = findTableName();
        // Without an enclosing qualified column there is no qualifier, and so no columns.
        if (tableName == null) {
            return columns;
        }

        TableReference.visitTables(new VoidFunction<TableNode>() {
            @Override
            protected void process(@NotNull TableNode tableNode) {
                // Table names compare case-insensitively, so the qualifier USERS finds the table
                // users.
                if (!tableName.equalsIgnoreCase(tableNode.getName())) {
                    return;
                }
                // a table whose columns can't be read has none here
                try {
                    columns.addAll(tableNode.getColumnNodes());
                } catch (Exception e) {
                }
            }
        }, myElement);
        return columns;
    }

    /**
     * The name of the table the qualifier names: the table of the alias of that name, or else the qualifier itself.
     */
    @Nullable
    private String findTableName() {
        // getParentOfType starts above myElement and returns the nearest SqliteTableColumnRef
        // ancestor.
        final SqliteTableColumnRef columnRef = PsiTreeUtil.getParentOfType(myElement, SqliteTableColumnRef.class);
        if (columnRef == null) {
            return null;
        }

        final String qualifier = columnRef.getTableRefOrAlias().getText();
        // A one-element array lets the anonymous visitor write its result, since captured locals
        // must be effectively final.
        final String[] aliasedTable = new String[1];
        ColumnReference.forEachAliasedTable(new VoidFunction<SqliteAliasedTableRef>() {
            @Override
            protected void process(@NotNull SqliteAliasedTableRef tableRef) {
                final SqliteTableAlias alias = tableRef.getTableAlias();
                // The first alias whose text matches the qualifier, ignoring case, wins, and later
                // ones are skipped. Example: in SELECT e.name FROM employees e, the qualifier e
                // matches alias e and gives employees.
                if (aliasedTable[0] == null && alias != null && alias.getText().equalsIgnoreCase(qualifier)) {
                    aliasedTable[0] = tableNameOf(tableRef);
                }
            }
        }, myElement);

        // The qualifier itself becomes the table name in two cases: when no alias matches, as in
        // employees.name, and when the matching alias sits over a ref that yields no table
        // reference.
        return aliasedTable[0] != null ? aliasedTable[0] : qualifier;
    }

    @Nullable
    private static String tableNameOf(@NotNull SqliteAliasedTableRef aliasedTableRef) {
        // An aliased table is either a plain table reference or a database-qualified one; for the
        // latter, the inner table reference supplies the name.
        SqliteTableRef tableRef = aliasedTableRef.getTableRef();
        if (tableRef == null) {
            final SqliteDatabaseTableRef databaseTableRef = aliasedTableRef.getDatabaseTableRef();
            tableRef = databaseTableRef != null ? databaseTableRef.getTableRef() : null;
        }
        return tableRef != null ? tableRef.getText() : null;
    }
}
