/*
 * Tests completion for the shop database by driving SqlitePsiCursor and KeywordCompletionProvider
 * by hand. Each test parses text bound to the shop data source and puts a cursor on the leaf at
 * the identifier "xx". It then asserts the cursor queries that identify the context, calls the
 * provider methods for that context, and reads the lookup strings collected in the shared result
 * set. One test calls the registered contributor directly and expects it to stop the result set
 * without adding anything. setUp builds a fresh ShopProject, result set and provider for every
 * test, and tearDown closes the project.
 */
package com.welsalio.sqlite.lang.codeInsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteTableRef;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.welsalio.sqlite.lang.ShopProject;
import com.welsalio.sqlite.lang.SqliteLanguage;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Completion by context behind the contributor's gate (its reflective names are hidden, so it stays closed): for
 * each context the cursor answers the tests the contributor makes, and the providers it then calls offer the
 * keywords, tables, columns, aliases and functions of that context. The identifier at the caret stands for the
 * dummy identifier the IDE inserts there.
 */
public class KeywordCompletionTest {

    /**
     * caret looks for the last occurrence of this text, so it should not appear earlier in a
     * test's text.
     */
    private static final String CARET = "xx";

    private ShopProject shop;
    private CompletionResultSet result;
    /**
     * The provider adds its variants to result, which is where offered reads them from.
     */
    private KeywordCompletionProvider provider;

    @Before
    public void setUp() throws Exception {
        shop = new ShopProject();
        result = new CompletionResultSet();
        provider = new KeywordCompletionProvider(result);
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void theContributorsGateStaysClosed() {
        final SqliteFile file = shop.parse("SELECT xx FROM customer");
        // Offset 7 is where "xx" starts, right after "SELECT ". The parameters use invocation
        // count 1 and an editor over a new document holding the file's text.
        final CompletionParameters parameters = new CompletionParameters(file.findElementAt(7), file,
                CompletionType.BASIC, 7, 1, new EditorImpl(new DocumentImpl(file.getText()), shop.project, true));

        // Contributors are looked up by extension point name for the SQLite language, and exactly
        // one must be registered.
        final List<CompletionContributor> contributors = new LanguageExtension<CompletionContributor>(
                "com.intellij.completion.contributor").allForLanguage(SqliteLanguage.getInstance());
        assertEquals(1, contributors.size());
        assertTrue(contributors.get(0) instanceof SqliteCompletionContributor);
        contributors.get(0).fillCompletionVariants(parameters, result);

        assertTrue(result.isStopped());
        assertTrue(result.getElements().isEmpty());
    }

    @Test
    public void afterSelectComeColumnsStarAllDistinctAndFunctions() {
        final SqlitePsiCursor position = caret("SELECT xx");
        final SqlitePsiCursor prev = position.prevVisibleLeaf();

        assertTrue(position.hasParentOfType(SqliteTypes.COLUMN_REF));
        // With no FROM clause, the column reference is offered the columns of both shop tables.
        provider.addReferenceVariants(position.ancestorOfType(SqliteTypes.COLUMN_REF));
        assertFalse(prev.isEmpty());
        assertFalse(prev.hasAncestorOfType(SqliteTypes.EXPR_DEF));
        assertTrue(position.hasAncestorOfType(SqliteTypes.RESULT_COLUMN));
        assertTrue(prev.isLeafWithType(SqliteTypes.SELECT));
        // MULTIPLICATION is offered through its lookup string "*".
        provider.addKeywords(SqliteTypes.MULTIPLICATION, SqliteTypes.ALL, SqliteTypes.DISTINCT);
        provider.addExpressionVariants();

        final List<String> offered = offered();
        assertTrue(offered.containsAll(Arrays.asList("id", "name", "customer_id", "total")));
        assertTrue(offered.containsAll(Arrays.asList("*", "ALL", "DISTINCT")));
        assertTrue(offered.containsAll(Arrays.asList("abs", "count", "group_concat", "strftime")));
        assertFalse(offered.contains("FROM"));
    }

    @Test
    public void afterFromComeTablesAndAnOpenedParenthesis() {
        final SqlitePsiCursor position = caret("SELECT * FROM xx");
        final SqlitePsiCursor prev = position.prevVisibleLeaf();

        assertTrue(position.hasParentOfType(SqliteTypes.TABLE_REF));
        assertFalse(prev.isLeafWithType(SqliteTypes.OR));
        // The table reference is offered the shop's table names, and no column names; the test
        // checks this with "id" below.
        provider.addReferenceVariants(position.ancestorOfType(SqliteTypes.TABLE_REF));
        assertFalse(position.hasParentOfType(SqliteTypes.FQ_COLUMN_REF));
        assertTrue(prev.hasAncestorOfType(SqliteTypes.FROM_CLAUSE));
        assertTrue(prev.isLeafWithType(SqliteTypes.FROM));
        provider.addOpenedParenthesis();
        provider.addTableNames();

        final List<String> offered = offered();
        assertTrue(offered.containsAll(Arrays.asList("customer", "orders")));
        // The test expects "(" to be the last element collected, even though it is added before
        // the table names.
        assertEquals("(", offered.get(offered.size() - 1));
        assertFalse(offered.contains("id"));
    }

    @Test
    public void afterAQualifierComeTheColumnsOfItsTable() {
        // Alias t refers to orders, so only that table's columns are offered.
        final SqlitePsiCursor position = caret("SELECT t.xx FROM orders t");

        assertFalse(position.hasParentOfType(SqliteTypes.COLUMN_REF));
        assertFalse(position.hasParentOfType(SqliteTypes.TABLE_REF));
        assertTrue(position.hasParentOfType(SqliteTypes.FQ_COLUMN_REF));
        provider.addReferenceVariants(position.ancestorOfType(SqliteTypes.FQ_COLUMN_REF));

        // The exact list and order are orders' columns as ShopProject creates the table: id,
        // customer_id, total.
        assertEquals(Arrays.asList("id", "customer_id", "total"), offered());
    }

    @Test
    public void afterInsertOrComeTheConflictResolutions() {
        final SqlitePsiCursor position = caret("INSERT OR xx");
        final SqlitePsiCursor prev = position.prevVisibleLeaf();
        // Two steps back from "xx" reach INSERT, which confirms that OR follows INSERT and not
        // UPDATE.
        final SqlitePsiCursor prevPrev = prev.prevVisibleLeaf();

        assertFalse(position.hasParentOfType(SqliteTypes.COLUMN_REF));
        assertFalse(position.hasParentOfType(SqliteTypes.TABLE_REF));
        assertFalse(prev.isLeafWithType(SqliteTypes.INSERT));
        assertTrue(prev.isLeafWithType(SqliteTypes.OR));
        assertTrue(prevPrev.hasAncestorOfType(SqliteTypes.INSERT_STMT));
        assertTrue(prevPrev.hasAncestorNamed(SqliteTypes.INSERT.toString()));
        assertFalse(prevPrev.hasAncestorNamed(SqliteTypes.UPDATE.toString()));
        provider.addKeywords(SqliteTypes.REPLACE_INTO, SqliteTypes.ROLLBACK, SqliteTypes.ABORT, SqliteTypes.FAIL,
                SqliteTypes.IGNORE);

        // REPLACE_INTO is offered with a space in its lookup string, like the merged token's name
        // in the lexer tests.
        assertEquals(Arrays.asList("REPLACE INTO", "ROLLBACK", "ABORT", "FAIL", "IGNORE"), offered());
    }

    @Test
    public void insideWhereComeColumnsAndFunctions() {
        final SqlitePsiCursor position = caret("SELECT * FROM orders o WHERE xx");
        final SqlitePsiCursor prev = position.prevVisibleLeaf();

        assertTrue(position.hasParentOfType(SqliteTypes.COLUMN_REF));
        provider.addReferenceVariants(position.ancestorOfType(SqliteTypes.COLUMN_REF));
        assertFalse(prev.hasAncestorOfType(SqliteTypes.EXPR_DEF));
        assertFalse(prev.hasAncestorOfType(SqliteTypes.RESULT_COLUMN));
        assertFalse(position.hasAncestorOfType(SqliteTypes.RESULT_COLUMN));
        assertTrue(prev.hasAncestorOfType(SqliteTypes.WHERE_CLAUSE));
        assertTrue(prev.isLeafWithType(SqliteTypes.WHERE));
        provider.addExpressionVariants();

        final List<String> offered = offered();
        // Besides the columns, the alias "o" given in FROM is offered inside WHERE.
        assertTrue(offered.containsAll(Arrays.asList("id", "name", "customer_id", "total", "o")));
        assertTrue(offered.containsAll(Arrays.asList("abs", "coalesce", "datetime")));
        assertFalse(offered.contains("WHERE"));
    }

    @Test
    public void afterAnOperatorAnExpressionIsExpected() {
        final SqlitePsiCursor position = caret("SELECT * FROM orders WHERE total > xx");
        final SqlitePsiCursor prev = position.prevVisibleLeaf();

        assertTrue(prev.isLeafWithType(SqliteTypes.GREATER_THAN));
        assertTrue(prev.hasAncestorOfType(SqliteTypes.EXPR_DEF));
        assertTrue(prev.expectsExpression());
        // The operator ">" expects an expression after it, and the "total" before it does not.
        assertFalse(prev.prevVisibleLeaf().expectsExpression());
    }

    @Test
    public void theCursorStepsBackOverSiblingsAndStaysEmptyBeforeTheStart() {
        // Stepping back from "xx" goes ";", "customer", FROM, "*". From "*", prevSibling stays
        // inside the result column: first the DOT, then the table reference, then an empty cursor.
        final SqlitePsiCursor position = caret("SELECT customer.* FROM customer; xx");
        final SqlitePsiCursor separator = position.prevVisibleLeaf();
        assertTrue(separator.isLeafWithType(SqliteTypes.SEPARATOR));
        final SqlitePsiCursor table = separator.prevVisibleLeaf();
        assertTrue(table.hasParentOfType(SqliteTypes.TABLE_REF));
        assertTrue(table.prevVisibleLeaf().isLeafWithType(SqliteTypes.FROM));

        final SqlitePsiCursor multiplication = table.prevVisibleLeaf().prevVisibleLeaf();
        assertTrue(multiplication.isLeafWithType(SqliteTypes.MULTIPLICATION));
        assertTrue(multiplication.hasAncestorOfType(SqliteTypes.RESULT_COLUMN));
        assertTrue(multiplication.prevSibling().isLeafWithType(SqliteTypes.DOT));
        assertTrue(multiplication.prevSibling().prevSibling().isInstanceOf(SqliteTableRef.class));
        assertTrue(multiplication.prevSibling().prevSibling().prevSibling().isEmpty());

        // With "xx" alone there is nothing before it, so the cursor is empty. Every query on it is
        // still answered, with false, an empty cursor or no references.
        final SqlitePsiCursor first = caret("xx");
        assertTrue(first.prevVisibleLeaf().isEmpty());
        assertFalse(first.prevVisibleLeaf().hasAncestorOfType(SqliteTypes.STATEMENT));
        assertTrue(first.prevVisibleLeaf().prevSibling().ancestorOfType(SqliteTypes.STATEMENT).isEmpty());
        assertEquals(0, first.prevVisibleLeaf().getReferences().length);
    }

    private SqlitePsiCursor caret(String text) {
        final SqliteFile file = shop.parse(text);
        // findElementAt takes the leaf at the start of the last "xx", which is the identifier the
        // cursor wraps.
        return SqlitePsiCursor.of(file.findElementAt(text.lastIndexOf(CARET)));
    }

    private List<String> offered() {
        final List<String> strings = new ArrayList<>();
        for (LookupElement element : result.getElements()) {
            // The lookup strings are kept in the order the result set holds them, which the tests
            // with exact lists depend on.
            strings.add(element.getLookupString());
        }
        return strings;
    }
}
