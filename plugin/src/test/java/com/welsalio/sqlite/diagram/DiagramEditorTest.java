/*
 * Opens a fresh project per test with a SQLite database of three tables linked by two foreign
 * keys, then runs the explorer's schema action through reflection and inspects the diagram editor
 * it opens. showSchema opens the editor and checks that it is the only open file. graphComponent
 * and itemOf read from that first open file, so they need showSchema to have run first. The tests
 * read the mxGraph model for vertices, edges and geometry, and walk the Swing tree under the graph
 * control for the component drawn for each table. Each project is closed on the event thread after
 * its test.
 */
package com.welsalio.sqlite.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.config.view.explorer.ShopProject;
import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.DatabaseNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.diagram.ui.DiagramPanel;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.vfs.DiagramVirtualFile;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.mxgraph.model.mxICell;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import idehost.HostProject;

/**
 * The table diagram of a local SQLite file made here (three tables, two foreign keys), opened in an editor tab by the
 * explorer's "show schema" action on the database node: a vertex per table showing its columns grouped by key type,
 * an edge per foreign key, the boxes sized to their items and laid out apart. Needs a display (run under Xvfb).
 */
public class DiagramEditorTest {

    private HostProject project;
    private LocalDataSource shop;
    private DatabaseExplorer explorer;

    @Before
    public void setUp() throws Exception {
        // The item table declares its primary key last, and orders declares total before comment.
        // The expected column orders below therefore come from the diagram's grouping, not from
        // the declaration order.
        project = ShopProject.open(HostFixture.newFolder("diagram"),
                "CREATE TABLE customer (id INTEGER PRIMARY KEY, name TEXT NOT NULL)",
                "CREATE TABLE orders (id INTEGER PRIMARY KEY, total REAL, customer_id INTEGER REFERENCES customer(id),"
                        + " comment TEXT)",
                "CREATE TABLE item (label TEXT, order_id INTEGER REFERENCES orders(id), id INTEGER PRIMARY KEY)");
        shop = ShopProject.shop(project);
        explorer = DatabaseExplorer.getInstance(project);
    }

    @After
    public void tearDown() throws Exception {
        // Closing runs on the event dispatch thread and is waited on, so the next test starts with
        // no project or editor left over.
        SwingUtilities.invokeAndWait(() -> HostFixture.host().closeProject(project));
    }

    @Test
    public void showSchemaOpensAVertexPerTableWithItsColumnsAndAnEdgePerForeignKey() throws Exception {
        final mxGraph graph = showSchema().getGraph();

        final Map<String, TableNode> tables = new HashMap<>();
        // Each vertex's value is a TableNode, keyed here by name, so two tables of the same name
        // would collapse into one entry.
        for (Object vertex : graph.getChildVertices(graph.getDefaultParent())) {
            final TableNode table = (TableNode) graph.getModel().getValue(vertex);
            tables.put(table.getName(), table);
        }
        // the tables the explorer finds, the made ones among them (names of the database's own tables stay hidden)
        assertEquals(ImmutableSet.copyOf(tableNodes()), ImmutableSet.copyOf(tables.values()));
        assertTrue(tables.keySet().containsAll(ImmutableSet.of("customer", "orders", "item")));
        // The same instance, not an equal copy, so the diagram holds the explorer's own nodes.
        assertSame(explorer.findTable(shop, "orders"), tables.get("orders"));

        final Set<String> edges = new HashSet<>();
        // Terminal true is the edge's source and false its target, so each edge reads from the
        // referencing table to the referenced one, as orders->customer.
        for (Object edge : graph.getChildEdges(graph.getDefaultParent())) {
            edges.add(((TableNode) ((mxICell) edge).getTerminal(true).getValue()).getName() + "->"
                    + ((TableNode) ((mxICell) edge).getTerminal(false).getValue()).getName());
        }
        assertEquals(ImmutableSet.of("orders->customer", "item->orders"), edges);

        // each box lists its columns: primary key, a gap, foreign keys, then the other columns by name
        final Map<String, List<String>> rows = new HashMap<>();
        // Each JList is one box's column list, and a null element is the gap. The table name comes
        // from the parent of the last non-null row and stays null for a list holding only gaps.
        for (JList<?> list : find(graphComponent(), JList.class)) {
            final List<String> names = new ArrayList<>();
            String table = null;
            for (int i = 0; i < list.getModel().getSize(); i++) {
                final ColumnNode row = (ColumnNode) list.getModel().getElementAt(i);
                names.add(row == null ? null : row.getName());
                table = row == null ? table : row.getParent().getName();
            }
            rows.put(table, names);
        }
        assertEquals(tableNodes().size(), rows.size());
        assertEquals(Arrays.asList("id", null, "name"), rows.get("customer"));
        // Traced for orders: id is the primary key and customer_id is the one foreign key after
        // the gap. Then comment comes before total, though total is declared first.
        assertEquals(Arrays.asList("id", null, "customer_id", "comment", "total"), rows.get("orders"));
        assertEquals(Arrays.asList("id", null, "order_id", "label"), rows.get("item"));
    }

    @Test
    public void sizesTheBoxesToTheirItemsAndLaysThemOutApart() throws Exception {
        final mxGraphComponent graphComponent = showSchema();
        final mxGraph graph = graphComponent.getGraph();

        final List<Rectangle> boxes = new ArrayList<>();
        for (Object vertex : graph.getChildVertices(graph.getDefaultParent())) {
            final Rectangle box = graph.getModel().getGeometry(vertex).getRectangle();
            // The geometry stored in the model must match the preferred size of the component
            // drawn at that vertex.
            assertEquals(itemOf(graphComponent, vertex).getPreferredSize(), box.getSize());
            // Each new box is checked against every box seen before it, so every pair is compared
            // once.
            for (Rectangle other : boxes) {
                assertFalse(box.intersects(other));
            }
            boxes.add(box);
        }
        assertEquals(tableNodes().size(), boxes.size());
    }

    @Test
    public void pressingOnATableSelectsItsVertex() throws Exception {
        final mxGraphComponent graphComponent = showSchema();
        final mxGraph graph = graphComponent.getGraph();

        for (Object vertex : graph.getChildVertices(graph.getDefaultParent())) {
            // The item's first child is taken as the header that gets pressed.
            final Component header = ((Container) itemOf(graphComponent, vertex)).getComponent(0);
            SwingUtilities.invokeAndWait(() -> {
                // A press then a release with button 1 at (5, 5), dispatched on the event thread
                // and waited on, so the selection is settled before the asserts.
                for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                    header.dispatchEvent(new MouseEvent(header, id, System.currentTimeMillis(), 0, 5, 5, 1, false,
                            MouseEvent.BUTTON1));
                }
            });
            assertSame(vertex, graph.getSelectionCell());
            assertEquals(1, graph.getSelectionCount());
        }
    }

    @Test
    public void removingTheDataSourceClosesItsDiagram() throws Exception {
        showSchema();
        // Taken before removal, so its validity can still be checked once the editor is gone.
        final VirtualFile file = FileEditorManager.getInstance(project).getOpenFiles()[0];

        // Removing the data source must both close the tab and invalidate the diagram's virtual
        // file.
        SwingUtilities.invokeAndWait(() -> DataSourceStorage.getInstance(project).remove(shop));

        assertEquals(0, FileEditorManager.getInstance(project).getOpenFiles().length);
        assertFalse(file.isValid());
    }

    // The explorer's popup runs its (package-private) action on the selected database node; behind the explorer's
    // gate the test hands it the node.
    private mxGraphComponent showSchema() throws Exception {
        // The action class, its constructor and its performAction method are looked up by name and
        // made accessible, since they are package-private in another package.
        final Class<?> type = Class.forName("com.welsalio.sqlite.config.view.explorer.ShowSchemaAction");
        final Constructor<?> constructor = type.getDeclaredConstructor(DatabaseExplorer.class);
        constructor.setAccessible(true);
        final Method performAction = type.getDeclaredMethod("performAction", Collection.class);
        performAction.setAccessible(true);
        // The first database node under the data source's explorer node, passed as the one-element
        // selection the action works on.
        final DatabaseNode database = explorer.findNodeFor(shop).getDatabaseNodes().get(0);
        final Object action = constructor.newInstance(explorer);
        // invokeAndWait runs the action on the event thread and blocks until it finishes. The
        // checked reflection exception is wrapped because the Runnable cannot throw it.
        SwingUtilities.invokeAndWait(() -> {
            try {
                performAction.invoke(action, ImmutableList.of(database));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });

        // Exactly one file must be open: a DiagramVirtualFile whose selected editor is a
        // DiagramFileEditor showing a DiagramPanel.
        final VirtualFile[] files = FileEditorManager.getInstance(project).getOpenFiles();
        assertEquals(1, files.length);
        assertTrue(files[0] instanceof DiagramVirtualFile);
        final FileEditor editor = FileEditorManager.getInstance(project).getSelectedEditor(files[0]);
        assertTrue(editor instanceof DiagramFileEditor);
        assertTrue(editor.getComponent() instanceof DiagramPanel);
        return graphComponent();
    }

    private mxGraphComponent graphComponent() {
        // Reads the first open file, so it relies on showSchema having left exactly one open, and
        // fails unless exactly one mxGraphComponent lies under that file's editor.
        final VirtualFile file = FileEditorManager.getInstance(project).getOpenFiles()[0];
        final List<mxGraphComponent> found = find(FileEditorManager.getInstance(project).getSelectedEditor(file)
                .getComponent(), mxGraphComponent.class);
        assertEquals(1, found.size());
        return found.get(0);
    }

    private List<? extends TableNode> tableNodes() throws Exception {
        // The same database node showSchema passes to the action, so the counts compare against
        // what the diagram was built from.
        return explorer.findNodeFor(shop).getDatabaseNodes().get(0).getTableNodes();
    }

    // the one component the graph shows at the vertex's place
    private static Component itemOf(mxGraphComponent graphComponent, Object vertex) {
        // Matches the graph control's children by exact equality of their bounds with the vertex's
        // view rectangle, and fails unless exactly one matches.
        final Rectangle bounds = graphComponent.getGraph().getView().getState(vertex).getRectangle();
        final List<Component> items = new ArrayList<>();
        for (Component child : graphComponent.getGraphControl().getComponents()) {
            if (child.getBounds().equals(bounds)) {
                items.add(child);
            }
        }
        assertEquals(1, items.size());
        return items.get(0);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> find(Component component, Class<T> type) {
        final List<T> result = new ArrayList<>();
        if (type.isInstance(component)) {
            result.add((T) component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                result.addAll(find(child, type));
            }
        }
        return result;
    }
}
