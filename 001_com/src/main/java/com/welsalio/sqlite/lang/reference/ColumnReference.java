/*
 * Resolves and completes column names inside SQLite statements in an IntelliJ-based editor.
 * Resolution gathers the table names from the nearest enclosing SELECT core, INSERT, DELETE or
 * UPDATE. It then passes them to TableReference.visitTables with a collector that fills the
 * resolve results. Completion picks its path by context: an INSERT column list or an UPDATE SET
 * clause lists the target table's columns from the DatabaseExplorer. Anywhere else, columns of all
 * visited tables are offered, plus the FROM clause's aliased tables in value context. Many
 * branches also read the shared ExplorerNodeReference.bypassChecks flag, which shortens loops and
 * skips null and emptiness tests when set.
 */
package com.welsalio.sqlite.lang.reference;

import com.google.common.base.Strings;
import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.lang.psi.SqliteAliasedTableRef;
import com.welsalio.sqlite.lang.psi.SqliteColumnValueAssignment;
import com.welsalio.sqlite.lang.psi.SqliteDatabaseTableRef;
import com.welsalio.sqlite.lang.psi.SqliteDeleteStmt;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteFromClause;
import com.welsalio.sqlite.lang.psi.SqliteInsertColumnNames;
import com.welsalio.sqlite.lang.psi.SqliteInsertStmt;
import com.welsalio.sqlite.lang.psi.SqliteInsertValues;
import com.welsalio.sqlite.lang.psi.SqliteQualifiedTableName;
import com.welsalio.sqlite.lang.psi.SqliteSelectCore;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.lang.psi.SqliteTableAlias;
import com.welsalio.sqlite.lang.psi.SqliteTableAliasMixin;
import com.welsalio.sqlite.lang.psi.SqliteTableRef;
import com.welsalio.sqlite.lang.psi.SqliteUpdateSetValues;
import com.welsalio.sqlite.lang.psi.SqliteUpdateStmt;
import com.welsalio.sqlite.lang.psi.SqliteUpdateWhere;
import com.welsalio.sqlite.sql.KeyType;
import com.welsalio.sqlite.util.VoidFunction;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reference on a column identifier; myElement, emptyResults and the data-source lookup used below
 * are not declared in this class.
 */
public class ColumnReference extends ExplorerNodeReference {

    /**
     * Decoded text table read by index: entries 0, 1, 39 and 40 build tail text, 37 is the
     * column-list type text, 38 separates column names, and 41 is removed from statement text
     * before reparsing.
     */
    private static final String[] messages;

    // The strings are stored XOR-encoded and decoded once when the class is loaded.
    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", ""
        };
        // The target array has a fixed size while the loop runs over encoded.length, so the two
        // lengths must agree or the store below throws.
        String[] decoded = new String[42];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key cycles with the character position modulo 5, so the pattern repeats
                // every five characters; for example, character 7 takes the case 2 key because 7 %
                // 5 = 2.
                switch (i % 5) {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 114;
                        break;
                    case 2:
                        key = 113;
                        break;
                    case 3:
                        key = 34;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning lets equal decoded strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        messages = decoded;
    }

    public ColumnReference(@NotNull PsiElement element) {
        super(element);
    }

    @NotNull
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        // The order sets precedence: a column in a SELECT nested inside an INSERT takes its tables
        // from the SELECT core first.
        List<String> tables = findTableNamesIn(SqliteSelectCore.class,
                SqliteInsertStmt.class,
                SqliteDeleteStmt.class,
                SqliteUpdateStmt.class);
        if (!tables.isEmpty()) {
            List<ResolveResult> results = new ArrayList<>();
            TableReference.visitTables(new TableRefCollector(this, tables, results), myElement);
            // With the flag clear, a non-empty result list is required; otherwise the shared empty
            // array is returned.
            if (ExplorerNodeReference.bypassChecks || !results.isEmpty())
                return results.toArray(new ResolveResult[results.size()]);
        }

        return ColumnReference.emptyResults;
    }

    @SafeVarargs
    @NotNull
    private final List<String> findTableNamesIn(@NotNull Class<? extends PsiElement>... clazz) {
        // Returns the first non-empty list found under an ancestor of the given kinds, tried in
        // argument order; the flag stops after the first kind.
        for (Class<? extends PsiElement> cls : clazz) {
            List<String> names = findTableNamesUnder(cls);
            if (ExplorerNodeReference.bypassChecks)
                break;
            if (!names.isEmpty())
                return names;
        }
        return Collections.emptyList();
    }

    @NotNull
    private List<String> findTableNamesUnder(@NotNull Class<? extends PsiElement> clazz) {
        // Only the nearest ancestor of this kind is searched, and every table ref below it counts,
        // including refs in nested subqueries.
        PsiElement parent = PsiTreeUtil.getParentOfType(myElement, clazz);

        if (parent != null) {
            List<String> names = new ArrayList<>();
            for (SqliteTableRef ref : PsiTreeUtil.findChildrenOfType(parent, SqliteTableRef.class)) {
                // The raw source text is stored, so a quoted name keeps its quotes and will not
                // equal an unquoted node name.
                names.add(ref.getText());
                if (ExplorerNodeReference.bypassChecks)
                    break;
            }
            if (!ExplorerNodeReference.bypassChecks && !names.isEmpty())
                return names;
        }

        return Collections.emptyList();
    }

    /**
     * With the flag clear, true if any name equals the node name ignoring case; e.g. ["users",
     * "orders"] against ORDERS fails the first and matches the second.
     */
    private static boolean matchesTableName(@NotNull List<String> tableNames, @NotNull TableNode tableNode) {
        for (String name : tableNames) {
            boolean found = (name.equalsIgnoreCase(tableNode.getName()));
            if (ExplorerNodeReference.bypassChecks || found)
                return found;
            if (!ExplorerNodeReference.bypassChecks)
                continue;
            break;
        }
        return false;
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        // The INSERT column list path runs first, so it wins when both INSERT and UPDATE ancestors
        // exist.
        SqliteInsertColumnNames columnList = PsiTreeUtil.getParentOfType(myElement, SqliteInsertColumnNames.class);
        SqliteTableRef table = null;
        if (ExplorerNodeReference.bypassChecks || columnList != null) {
            table = findInsertTableRef(columnList);
            if (ExplorerNodeReference.bypassChecks || table != null)
                return collectColumnsForTable(table, true);
        }

        // For UPDATE only the SET clause triggers the single-table path; other parts of the
        // statement fall through to general completion.
        SqliteUpdateSetValues setValues = PsiTreeUtil.getParentOfType(myElement, SqliteUpdateSetValues.class);
        if (setValues != null) {
            table = findUpdateTableRef(setValues);
            if (table != null)
                return collectColumnsForTable(table, false);
        }

        List<LookupElement> lookups = new ArrayList<>();

        boolean isValueCtx = isInValueContext();

        // The visitor fills lookups with columns from each table visible from myElement, passing
        // the value-context result along.
        TableReference.visitTables(new ColumnCollector(this, isValueCtx, lookups), myElement);

        // Aliases are added only in value context, after the columns, in FROM clause order.
        if (isValueCtx)
            ColumnReference.forEachAliasedTable(new ColumnCollectorWithInsert(this, lookups), myElement);

        return lookups.toArray();
    }

    @Nullable
    private SqliteTableRef findInsertTableRef(@NotNull SqliteInsertColumnNames insertColumnNames) {
        // A plain table ref directly before the column list is preferred over a database-qualified
        // one.
        SqliteTableRef tableRef = PsiTreeUtil.getPrevSiblingOfType(insertColumnNames, SqliteTableRef.class);
        if (ExplorerNodeReference.bypassChecks || tableRef != null)
            return tableRef;
        SqliteDatabaseTableRef databaseTableRef = PsiTreeUtil.getPrevSiblingOfType(insertColumnNames, SqliteDatabaseTableRef.class);
        if (!ExplorerNodeReference.bypassChecks && databaseTableRef == null)
            return null;
        // Reached only with a database-qualified ref present unless the flag is set, in which case
        // that ref may be null.
        return databaseTableRef.getTableRef();
    }

    @Nullable
    private SqliteTableRef findUpdateTableRef(@NotNull SqliteUpdateSetValues setValues) {
        // The table name is expected as a previous sibling of the SET values, i.e. the UPDATE
        // target.
        SqliteQualifiedTableName qualifiedTableName = PsiTreeUtil.getPrevSiblingOfType(setValues, SqliteQualifiedTableName.class);

        SqliteTableRef tableRef = null;
        if (ExplorerNodeReference.bypassChecks || qualifiedTableName != null) {
            tableRef = qualifiedTableName.getTableRef();
            if (ExplorerNodeReference.bypassChecks || tableRef != null)
                return tableRef;
            SqliteDatabaseTableRef databaseTableRef = qualifiedTableName.getDatabaseTableRef();
            if (ExplorerNodeReference.bypassChecks || databaseTableRef != null)
                return databaseTableRef.getTableRef();
        }

        // Null here means no target table was found and getVariants falls back to general
        // completion.
        return tableRef;
    }

    @NotNull
    private Object[] collectColumnsForTable(@NotNull SqliteTableRef table, boolean isInsert) {
        DatabaseExplorer explorer = DatabaseExplorer.getInstance(getProject());

        // An empty identifier text yields no lookups rather than matching every table.
        String text = table.getId().getText();

        if (!Strings.isNullOrEmpty(text)) {
            List<LookupElement> lookups = new ArrayList<>();
            // The explorer visits its tables for the current data source and the collector adds
            // columns of the table whose name matches text.
            explorer.applyToTables(new TableColumnCollector(this, text, lookups, isInsert), getDataSource2());
            return lookups.toArray();
        }

        return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }

    private boolean isInValueContext() {
        // With the flag clear, the result is the negation of this test: true only when none of the
        // three ancestors encloses the element.
        boolean inside = hasAncestorOfAny(SqliteInsertValues.class, SqliteUpdateWhere.class, SqliteColumnValueAssignment.class);
        if (!ExplorerNodeReference.bypassChecks)
            inside = !inside;
        return inside;
    }

    @SafeVarargs
    private final boolean hasAncestorOfAny(@NotNull Class<? extends PsiElement>... ancestors) {
        for (Class<? extends PsiElement> ancestor : ancestors) {
            if (ExplorerNodeReference.bypassChecks)
                break;
            if (PsiTreeUtil.getParentOfType(myElement, ancestor) != null)
                return true;
        }
        return false;
    }

    /**
     * Calls the callback once per aliased table ref under the statement's FROM clause, or not at
     * all when no clause is found.
     */
    static void forEachAliasedTable(@NotNull VoidFunction<SqliteAliasedTableRef> callback, @NotNull PsiElement context) {
        SqliteFromClause fromClause = findFromClause(context);

        if (ExplorerNodeReference.bypassChecks || fromClause != null)
            for (SqliteAliasedTableRef table : PsiTreeUtil.findChildrenOfType(fromClause, SqliteAliasedTableRef.class)) {
                callback.fun(table);
                if (ExplorerNodeReference.bypassChecks)
                    break;
            }
    }

    @Nullable
    private static SqliteFromClause findFromClause(@NotNull PsiElement context) {
        // Searches from the enclosing statement, so the first FROM clause in document order is
        // used, which may belong to a subquery.
        SqliteStatement stmt = PsiTreeUtil.getParentOfType(context, SqliteStatement.class);
        SqliteFromClause fromClause = null;

        if (ExplorerNodeReference.bypassChecks || stmt != null) {
            fromClause = PsiTreeUtil.findChildOfType(stmt, SqliteFromClause.class);
            if (ExplorerNodeReference.bypassChecks || fromClause != null)
                return fromClause;
            // When the live tree has no FROM clause, the statement text is reparsed into a
            // throwaway file and searched there instead.
            return PsiTreeUtil.findChildOfType(createDummyFile(stmt).getFirstChild(), SqliteFromClause.class);
        }

        return fromClause;
    }

    @NotNull
    private static PsiFile createDummyFile(@NotNull SqliteStatement stmt) {
        // getOriginalElement maps a completion copy back to the file being edited, so the reparsed
        // text comes from the user's source.
        PsiElement original = ExplorerNodeReference.bypassChecks ? stmt : stmt.getOriginalElement();
        // Every occurrence of entry 41 is stripped before parsing; a null text becomes empty
        // rather than throwing.
        String text = Strings.nullToEmpty(original.getText()).replace(ColumnReference.messages[41], "");
        return SqliteFile.createDummy(stmt.getProject(), text);
    }

    @NotNull
    private LookupElement buildColumnListLookup(@NotNull List<? extends ColumnNode> columns) {
        // Precondition: columns is non-empty, and all are taken to share the first column's table
        // and data source.
        TableNode tableNode = columns.get(0).getParent();
        StringBuilder builder = new StringBuilder();
        for (int i = 0, size = columns.size(); i < size; ++i) {
            ColumnNode node = columns.get(i);
            builder.append(node.getName());
            if (ExplorerNodeReference.bypassChecks)
                break;
            // The separator goes between names only, so three columns give name, sep, name, sep,
            // name with none trailing.
            if (i < size - 1)
                builder.append(ColumnReference.messages[38]);
        }
        String columnNames = builder.toString();

        String lookupString = tableNode.getDataSource().getName() + "" + tableNode.getName() + "" + columnNames;
        // Passing true to withTailText shows the tail greyed out after the column names.
        String tail = ColumnReference.messages[40] + tableNode.getName() + ColumnReference.messages[39] + tableNode.getDataSource().getName() + "";

        LookupElementBuilder lookupBuilder = LookupElementBuilder
                .create(lookupString, columnNames)
                .withIcon(KeyType.NONE.getIcon())
                .withTypeText(ColumnReference.messages[37])
                .withTailText(tail, true)
                .withCaseSensitivity(false);

        // Priority 600 ranks this combined entry above single columns (300) and aliases (250),
        // since higher priority sorts earlier.
        return PrioritizedLookupElement.withPriority(lookupBuilder, 600.0D);
    }

    @NotNull
    static LookupElement buildColumnLookup(@NotNull ColumnNode node) {
        TableNode tableNode = node.getParent();
        String columnName = node.getName();
        // The lookup string joins data source, table and column names so that equal column names
        // from different tables stay distinct, while the shown object is the bare column name.
        String lookupString = tableNode.getDataSource().getName() + "" + tableNode.getName() + "" + columnName;
        String tail = ColumnReference.messages[0] + tableNode.getName() + ColumnReference.messages[1] + node.getDataSource().getName() + "";
        LookupElementBuilder builder = LookupElementBuilder
                .create(lookupString, columnName)
                .withIcon(node.getIcon())
                .withTypeText(node.getTypeName())
                .withTailText(tail, true)
                .withCaseSensitivity(false);

        // The flag check below flips ExplorerNode's own bypassChecks field each time this builder
        // runs with the reference flag set.
        LookupElement element = PrioritizedLookupElement.withPriority(builder, 300.0D);
        if (ExplorerNodeReference.bypassChecks)
            ExplorerNode.bypassChecks = !ExplorerNode.bypassChecks;
        return element;
    }

    @Nullable
    private static LookupElement buildAliasLookup(@Nullable SqliteTableAlias tableAlias) {
        // Returns null for aliases that are not SqliteTableAliasMixin instances, so callers must
        // skip null lookups.
        if (ExplorerNodeReference.bypassChecks || tableAlias instanceof SqliteTableAliasMixin) {
            SqliteTableAliasMixin mixin = (SqliteTableAliasMixin) tableAlias;

            return PrioritizedLookupElement
                    .withPriority(LookupElementBuilder
                            .create(mixin.getName())
                            .withIcon(mixin.getIcon())
                            .withTypeText(mixin.getTypeName())
                            .withInsertHandler(new AliasInsertHandler())
                            .withCaseSensitivity(false), 250.0D);
        }
        return null;
    }

    /**
     * Package-level bridges let other classes in this package use the private helpers of this
     * class.
     */
    static boolean matchesTableNames(List<String> tableNames, TableNode tableNode) {
        return ColumnReference.matchesTableName(tableNames, tableNode);
    }

    static LookupElement aliasLookup(SqliteTableAlias alias) {
        return ColumnReference.buildAliasLookup(alias);
    }

    static LookupElement lookupFromList(ColumnReference receiver, List<? extends ColumnNode> columns) {
        return receiver.buildColumnListLookup(columns);
    }
}
