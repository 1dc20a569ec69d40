/*
 * Checks the references the plugin contributes to names in SQL parsed by ShopProject, whose data
 * source holds the tables customer and orders. Each test parses a statement, finds a PSI element
 * by its text with ShopProject.find, and passes it to one of three helpers. assertReference checks
 * the class and element of the single reference, and resolve runs multiResolve, turning zero or
 * one result into an element or null. lookupStrings lists the lookup strings of getVariants in
 * order. Resolved tables and columns are explorer nodes; a qualifier may instead resolve to a
 * SqliteTableAlias.
 */
package com.welsalio.sqlite.lang.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.lang.ShopProject;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.lang.psi.SqliteColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteFqColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteTableAlias;
import com.welsalio.sqlite.lang.psi.SqliteTableRef;
import com.welsalio.sqlite.lang.psi.SqliteTableRefOrAlias;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Table, column, alias and qualified column names of a SQL file bound to a data source over a SQLite file made
 * here resolve to the explorer's nodes (or to the alias) through the contributed references, and offer their
 * variants.
 */
public class DatabaseReferencesTest {

    private ShopProject shop;

    @Before
    public void setUp() throws Exception {
        shop = new ShopProject();
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void eachNameGetsItsReference() {
        final SqliteFile file = shop.parse("SELECT o.total, name FROM orders o, customer");

        // name, orders, o and total each carry exactly one reference of the kind their PSI class
        // calls for: plain column, table, qualifier that may be a table or an alias, and column
        // behind a qualifier.
        assertReference(ColumnReference.class, ShopProject.find(file, "name", 0, SqliteColumnRef.class));
        assertReference(TableReference.class, ShopProject.find(file, "orders", 0, SqliteTableRef.class));
        assertReference(TableOrAliasReference.class, ShopProject.find(file, "o", 0, SqliteTableRefOrAlias.class));
        assertReference(QualifiedColumnReference.class, ShopProject.find(file, "total", 0, SqliteFqColumnRef.class));
    }

    @Test
    public void aColumnResolvesToItsColumnNodeAndAnUnknownOneToNothing() {
        final SqliteFile file = shop.parse("SELECT NAME, nickname FROM customer");

        // Matching ignores case: NAME in the query resolves to the column stored as name, whose
        // parent node is the table customer.
        final PsiElement name = resolve(ShopProject.find(file, "NAME", 0, SqliteColumnRef.class));
        assertTrue(name instanceof ColumnNode);
        assertEquals("name", ((ColumnNode) name).getName());
        assertEquals("customer", ((ColumnNode) name).getParent().getName());

        final PsiReference nickname = ShopProject.find(file, "nickname", 0, SqliteColumnRef.class).getReferences()[0];
        // An unknown column gives null from resolve and an empty array from multiResolve, not an
        // error.
        assertNull(nickname.resolve());
        assertEquals(0, ((PsiPolyVariantReference) nickname).multiResolve(false).length);
    }

    @Test
    public void aTableResolvesToItsTableNode() {
        // Two statements in one file: the table of a DELETE resolves too, Orders finds orders
        // regardless of case, and the node carries the shop's data source; invoices names no table
        // and resolves to nothing.
        final SqliteFile file = shop.parse("DELETE FROM Orders WHERE total > 10; SELECT * FROM invoices");

        final PsiElement orders = resolve(ShopProject.find(file, "Orders", 0, SqliteTableRef.class));
        assertTrue(orders instanceof TableNode);
        assertEquals("orders", ((TableNode) orders).getName());
        assertSame(shop.dataSource, ((TableNode) orders).getDataSource());

        assertNull(resolve(ShopProject.find(file, "invoices", 0, SqliteTableRef.class)));
    }

    @Test
    public void aQualifierResolvesToTheAliasOrElseToTheTable() {
        final SqliteFile file = shop.parse(
                "SELECT c.name, orders.total FROM customer AS c JOIN orders ON orders.customer_id = c.id");

        // The qualifiers in c.name and c.id both resolve to this very alias element declared after
        // AS, not to the customer table.
        final SqliteTableAlias alias = ShopProject.find(file, "c", 2, SqliteTableAlias.class);
        assertSame(alias, resolve(ShopProject.find(file, "c", 0, SqliteTableRefOrAlias.class)));
        assertSame(alias, resolve(ShopProject.find(file, "c.id", 0, SqliteTableRefOrAlias.class)));

        // orders has no alias, so its qualifier resolves to the table node instead.
        final PsiElement orders = resolve(ShopProject.find(file, "orders", 0, SqliteTableRefOrAlias.class));
        assertTrue(orders instanceof TableNode);
        assertEquals("orders", ((TableNode) orders).getName());
    }

    @Test
    public void aQualifiedColumnResolvesInTheTableOfItsQualifier() {
        // Each qualified column is looked up in the table its qualifier stands for: c.name goes
        // through the alias c to customer, and orders.total goes straight to orders.
        final SqliteFile file = shop.parse("SELECT c.name, orders.total, c.total FROM customer c, orders");

        final PsiElement name = resolve(ShopProject.find(file, "name", 0, SqliteFqColumnRef.class));
        assertTrue(name instanceof ColumnNode);
        assertEquals("customer", ((ColumnNode) name).getParent().getName());

        final PsiElement total = resolve(ShopProject.find(file, "total", 0, SqliteFqColumnRef.class));
        assertTrue(total instanceof ColumnNode);
        assertEquals("orders", ((ColumnNode) total).getParent().getName());

        // customer has no total
        assertNull(resolve(ShopProject.find(file, "total", 1, SqliteFqColumnRef.class)));
    }

    @Test
    public void variantsNameTheTablesColumnsAndAliases() {
        // The unknown name xx in three places makes the variants depend on context alone; the
        // INSERT's column list is left unclosed.
        final SqliteFile file = shop.parse("SELECT c.id, xx FROM customer c WHERE c.xx = 1; INSERT INTO orders (xx)");

        final List<String> tables = lookupStrings(ShopProject.find(file, "customer", 0, SqliteTableRef.class));
        assertTrue(tables.containsAll(Arrays.asList("customer", "orders")));
        // After the qualifier c the variants are exactly customer's columns, id then name.
        assertEquals(Arrays.asList("id", "name"), lookupStrings(ShopProject.find(file, "xx", 1, SqliteFqColumnRef.class)));
        // A qualifier offers the FROM's alias first, then the same table names in the same order
        // as a table reference.
        final List<String> qualifiers = lookupStrings(ShopProject.find(file, "c", 0, SqliteTableRefOrAlias.class));
        assertEquals("c", qualifiers.get(0));
        assertEquals(tables, qualifiers.subList(1, qualifiers.size()));

        // in a result column: every column of the data source, the column list of each table, the FROM's aliases
        final List<String> columns = lookupStrings(ShopProject.find(file, "xx", 0, SqliteColumnRef.class));
        assertTrue(columns.containsAll(Arrays.asList("id", "name", "customer_id", "total")));
        // The aliases follow the columns, so the alias c comes last.
        assertEquals("c", columns.get(columns.size() - 1));

        // in the column names of an INSERT: the columns of the table inserted into, and their list
        final List<String> inserted = lookupStrings(ShopProject.find(file, "xx", 2, SqliteColumnRef.class));
        // The three columns of orders come first, in table order, followed by a single entry for
        // the list, giving 3 + 1 = 4.
        assertEquals(3 + 1, inserted.size());
        assertEquals(Arrays.asList("id", "customer_id", "total"), inserted.subList(0, 3));
    }

    /**
     * Requires exactly one reference, and that its getElement is the very element queried.
     */
    private static void assertReference(Class<? extends PsiReference> referenceClass, PsiElement element) {
        final PsiReference[] references = element.getReferences();
        assertEquals(1, references.length);
        assertTrue(referenceClass.isInstance(references[0]));
        assertSame(element, references[0].getElement());
    }

    /**
     * The first reference must be poly-variant, and more than one result fails the test, so an
     * ambiguous name counts as an error rather than a pick.
     */
    private static PsiElement resolve(PsiElement element) {
        final ResolveResult[] results = ((PsiPolyVariantReference) element.getReferences()[0]).multiResolve(false);
        assertTrue(results.length <= 1);
        return results.length == 1 ? results[0].getElement() : null;
    }

    /**
     * Each variant is cast to LookupElement, and the order of getVariants is kept because the
     * tests compare positions.
     */
    private static List<String> lookupStrings(PsiElement element) {
        final List<String> strings = new ArrayList<>();
        for (Object variant : element.getReferences()[0].getVariants()) {
            strings.add(((LookupElement) variant).getLookupString());
        }
        return strings;
    }
}
