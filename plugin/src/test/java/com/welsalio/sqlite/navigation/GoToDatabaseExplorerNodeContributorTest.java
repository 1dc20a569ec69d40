/*
 * Checks that the one contributor registered for navigate-to-symbol is
 * GoToDatabaseExplorerNodeContributor, and that it serves the explorer of a ShopProject. getNames
 * lists the names of data sources, databases, tables and columns. getItemsByName returns the
 * explorer nodes that carry the given name, with the typed prefix passed alongside it.
 */
package com.welsalio.sqlite.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.config.view.explorer.model.DatabaseNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.lang.ShopProject;
import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The navigate-to-symbol contributor plugin.xml registers gives the popup the names of the explorer's data sources,
 * databases, tables and columns, and the nodes of a chosen name.
 */
public class GoToDatabaseExplorerNodeContributorTest {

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
    public void namesAndNodesOfTheExplorer() {
        final ChooseByNameContributor[] contributors =
                Extensions.getExtensions(ExtensionPointName.<ChooseByNameContributor>create("com.intellij.gotoSymbolContributor"));
        assertEquals(1, contributors.length);
        final ChooseByNameContributor contributor = contributors[0];
        assertTrue(contributor instanceof GoToDatabaseExplorerNodeContributor);

        // Passing false leaves out non-project items; only containment is checked, so names
        // repeated across tables do no harm.
        final List<String> names = Arrays.asList(contributor.getNames(shop.project, false));
        assertTrue(names.containsAll(Arrays.asList("shop", "shop.db", "customer", "orders", "customer_id", "total")));

        // the popup matches a prefix ("cust") against the names and asks for the nodes of each name it keeps
        final NavigationItem[] customerId = contributor.getItemsByName("customer_id", "cust", shop.project, false);
        assertEquals(1, customerId.length);
        assertTrue(customerId[0] instanceof ColumnNode);
        // customer_id is a column of orders, so its single node has orders as parent.
        assertEquals("orders", ((ColumnNode) customerId[0]).getParent().getName());

        // Each kind of node is found by its own name: a table, the database file name, the data
        // source name.
        assertTrue(contributor.getItemsByName("customer", "cust", shop.project, false)[0] instanceof TableNode);
        assertTrue(contributor.getItemsByName("shop.db", "shop", shop.project, false)[0] instanceof DatabaseNode);
        assertTrue(contributor.getItemsByName("shop", "shop", shop.project, false)[0] instanceof DataSourceNode);
        // id is a column of both customer and orders, so one node per table comes back.
        assertEquals(2, contributor.getItemsByName("id", "id", shop.project, false).length);
        // An unknown name gives an empty array, not null.
        assertEquals(0, contributor.getItemsByName("nothing", "no", shop.project, false).length);
    }
}
