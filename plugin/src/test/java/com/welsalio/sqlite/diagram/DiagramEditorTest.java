package com.welsalio.sqlite.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.diagram.ui.DiagramPanel;
import com.welsalio.sqlite.lang.SqliteFileType;
import com.welsalio.sqlite.lang.parser.SqliteParserDefinition;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.service.JdbcDatabaseAccess;
import com.welsalio.sqlite.vfs.DiagramVirtualFile;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreProjectEnvironment;
import com.intellij.lang.MetaLanguage;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.Disposer;
import com.intellij.testFramework.LightVirtualFile;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The diagram editor of a local SQLite file made here (three tables, two foreign keys), opened by the diagram's
 * editor provider over the explorer's nodes: a vertex per table showing its columns grouped by key type, an edge per
 * foreign key, the boxes sized to their items and laid out apart. Needs a display (run under Xvfb).
 */
public class DiagramEditorTest {

    private static Disposable applicationDisposable;
    private static CoreApplicationEnvironment application;

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    private Disposable disposable;
    private MockProject project;
    private LocalDataSource shop;
    private DatabaseExplorer explorer;
    private FileEditor editor;

    @BeforeClass
    public static void setUpApplication() {
        // a bare core environment looks up meta languages before any language
        if (!Extensions.getRootArea().hasExtensionPoint(MetaLanguage.EP_NAME.getName())) {
            CoreApplicationEnvironment.registerApplicationExtensionPoint(MetaLanguage.EP_NAME, MetaLanguage.class);
        }
        applicationDisposable = Disposer.newDisposable();
        application = new CoreApplicationEnvironment(applicationDisposable);
        application.registerFileType(SqliteFileType.getInstance(), SqliteFileType.getInstance().getDefaultExtension());
        application.registerParserDefinition(new SqliteParserDefinition());
    }

    @AfterClass
    public static void tearDownApplication() {
        Disposer.dispose(applicationDisposable);
    }

    @Before
    public void setUp() throws Exception {
        final File databaseFile = new File(temporaryFolder.getRoot(), "shop.db");
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + databaseFile.getPath());
             Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE customer (id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
            statement.executeUpdate("CREATE TABLE orders (id INTEGER PRIMARY KEY, total REAL,"
                    + " customer_id INTEGER REFERENCES customer(id), comment TEXT)");
            statement.executeUpdate("CREATE TABLE item (label TEXT, order_id INTEGER REFERENCES orders(id),"
                    + " id INTEGER PRIMARY KEY)");
        }

        disposable = Disposer.newDisposable();
        project = new CoreProjectEnvironment(disposable, application).getProject();
        final DataSourceStorage storage = new DataSourceStorage(project);
        project.registerService(DataSourceStorage.class, storage);
        project.registerService(JdbcDatabaseAccess.class, new JdbcDatabaseAccess(project));
        shop = new LocalDataSource("shop", project);
        shop.getState().setFilePath(databaseFile.getPath());
        shop.getState().setDatabaseName("shop.db");
        storage.add(shop);

        explorer = new DatabaseExplorer(project);
        project.registerService(DatabaseExplorer.class, explorer);
    }

    @After
    public void tearDown() throws Exception {
        if (editor != null) {
            SwingUtilities.invokeAndWait(() -> new DiagramEditorProvider().disposeEditor(editor));
        }
        explorer.dispose();
        Disposer.dispose(disposable);
    }

    @Test
    public void theProviderTakesDiagramFilesOnly() {
        final DiagramEditorProvider provider = new DiagramEditorProvider();
        final DiagramVirtualFile file = new DiagramVirtualFile(shop);

        assertTrue(provider.accept(project, file));
        assertFalse(provider.accept(project, new LightVirtualFile("shop.sql")));
        assertSame(FileEditorPolicy.HIDE_DEFAULT_EDITOR, provider.getPolicy());
        assertSame(DiagramEditorState.getInstance(), provider.readState(new Element("state"), project, file));
        assertSame(DiagramFileType.getInstance(), file.getFileType());
        assertSame(shop, file.getDataSource());
    }

    @Test
    public void theFactoryHandsOutTheDiagramFileType() {
        final List<FileType> fileTypes = new ArrayList<>();
        new DiagramFileTypeFactory().createFileTypes((fileType, extensions) -> fileTypes.add(fileType));

        assertEquals(ImmutableList.of(DiagramFileType.getInstance()), fileTypes);
        assertTrue(DiagramFileType.getInstance().isBinary());
        assertTrue(DiagramFileType.getInstance().isReadOnly());
    }

    @Test
    public void showsAVertexPerTableWithItsColumns() throws Exception {
        final mxGraph graph = openDiagram().getGraph();

        final Map<String, TableNode> tables = new HashMap<>();
        for (Object vertex : graph.getChildVertices(graph.getDefaultParent())) {
            final Object value = graph.getModel().getValue(vertex);
            assertTrue(value instanceof TableNode);
            tables.put(((TableNode) value).getName(), (TableNode) value);
        }
        // the tables the explorer finds, the made ones among them (names of the database's own tables stay hidden)
        assertEquals(tableNodes().size(), tables.size());
        assertEquals(ImmutableSet.copyOf(tableNodes()), ImmutableSet.copyOf(tables.values()));
        assertTrue(tables.keySet().containsAll(ImmutableSet.of("customer", "orders", "item")));
        assertSame(explorer.findTable(shop, "orders"), tables.get("orders"));
        assertEquals(ImmutableList.of("id", "total", "customer_id", "comment"), names(tables.get("orders")));
    }

    @Test
    public void showsTheColumnsOfEachTableGroupedByKeyType() throws Exception {
        final mxGraphComponent graphComponent = openDiagram();

        final Map<String, List<String>> rows = new HashMap<>();
        for (JList<?> list : find(graphComponent.getGraphControl(), JList.class)) {
            final List<String> names = new ArrayList<>();
            String table = null;
            for (int i = 0; i < list.getModel().getSize(); i++) {
                final Object row = list.getModel().getElementAt(i);
                if (row == null) {
                    names.add(null);
                } else {
                    names.add(((ColumnNode) row).getName());
                    table = ((ColumnNode) row).getParent().getName();
                }
            }
            rows.put(table, names);
        }
        // primary key, a gap, foreign keys, then the other columns by name
        assertEquals(tableNodes().size(), rows.size());
        assertEquals(list("id", null, "name"), rows.get("customer"));
        assertEquals(list("id", null, "customer_id", "comment", "total"), rows.get("orders"));
        assertEquals(list("id", null, "order_id", "label"), rows.get("item"));
    }

    @Test
    public void showsAnEdgePerForeignKey() throws Exception {
        final mxGraph graph = openDiagram().getGraph();

        final Set<String> edges = new HashSet<>();
        for (Object edge : graph.getChildEdges(graph.getDefaultParent())) {
            final mxICell source = ((mxICell) edge).getTerminal(true);
            final mxICell target = ((mxICell) edge).getTerminal(false);
            edges.add(((TableNode) source.getValue()).getName() + "->" + ((TableNode) target.getValue()).getName());
        }
        assertEquals(ImmutableSet.of("orders->customer", "item->orders"), edges);
    }

    @Test
    public void sizesTheBoxesToTheirItemsAndLaysThemOutApart() throws Exception {
        final mxGraphComponent graphComponent = openDiagram();
        final mxGraph graph = graphComponent.getGraph();

        final List<Rectangle> boxes = new ArrayList<>();
        for (Object vertex : graph.getChildVertices(graph.getDefaultParent())) {
            final mxGeometry geometry = graph.getModel().getGeometry(vertex);
            final Rectangle box = geometry.getRectangle();
            final Component[] items = componentsOf(graphComponent, vertex);
            assertEquals(1, items.length);
            assertEquals(items[0].getPreferredSize(), box.getSize());
            for (Rectangle other : boxes) {
                assertFalse(box.intersects(other));
            }
            boxes.add(box);
        }
        assertEquals(tableNodes().size(), boxes.size());
    }

    @Test
    public void pressingOnATableSelectsItsVertex() throws Exception {
        final mxGraphComponent graphComponent = openDiagram();
        final mxGraph graph = graphComponent.getGraph();

        for (Object vertex : graph.getChildVertices(graph.getDefaultParent())) {
            final Component item = componentsOf(graphComponent, vertex)[0];
            final Component header = ((Container) item).getComponent(0);
            SwingUtilities.invokeAndWait(() -> {
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                        5, 5, 1, false, MouseEvent.BUTTON1));
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                        5, 5, 1, false, MouseEvent.BUTTON1));
            });
            assertSame(vertex, graph.getSelectionCell());
            assertEquals(1, graph.getSelectionCount());
        }
    }

    @Test
    public void theEditorShowsTheDiagramPanel() throws Exception {
        openDiagram();

        assertTrue(editor instanceof DiagramFileEditor);
        assertTrue(editor.getComponent() instanceof DiagramPanel);
        assertNotNull(editor.getPreferredFocusedComponent());
        assertNotNull(((DiagramFileEditor) editor).createOutline());
        assertTrue(editor.getStructureViewBuilder() instanceof DiagramStructureViewBuilder);
        assertSame(DiagramEditorState.getInstance(), editor.getState(FileEditorStateLevel.FULL));
        assertTrue(editor.isValid());
        assertFalse(editor.isModified());
    }

    @Test
    public void anEmptyDiagramWithoutTheDataSourceNode() throws Exception {
        DataSourceStorage.getInstance(project).remove(shop);
        final DiagramVirtualFile file = new DiagramVirtualFile(shop);
        final FileEditor[] created = new FileEditor[1];
        SwingUtilities.invokeAndWait(() -> created[0] = new DiagramEditorProvider().createEditor(project, file));
        editor = created[0];

        final mxGraph graph = find(editor.getComponent(), mxGraphComponent.class).get(0).getGraph();
        assertEquals(0, graph.getChildCells(graph.getDefaultParent()).length);
        assertNull(file.getDataSource());
    }

    private mxGraphComponent openDiagram() throws Exception {
        final DiagramEditorProvider provider = new DiagramEditorProvider();
        final DiagramVirtualFile file = new DiagramVirtualFile(shop);
        final FileEditor[] created = new FileEditor[1];
        SwingUtilities.invokeAndWait(() -> created[0] = provider.createEditor(project, file));
        editor = created[0];

        final List<mxGraphComponent> graphComponents = find(editor.getComponent(), mxGraphComponent.class);
        assertEquals(1, graphComponents.size());
        return graphComponents.get(0);
    }

    private List<? extends TableNode> tableNodes() throws Exception {
        return explorer.findNodeFor(shop).getDatabaseNodes().get(0).getTableNodes();
    }

    private static Component[] componentsOf(mxGraphComponent graphComponent, Object cell) {
        final List<Component> result = new ArrayList<>();
        final Rectangle bounds = graphComponent.getGraph().getView().getState(cell).getRectangle();
        for (Component child : graphComponent.getGraphControl().getComponents()) {
            if (child.getBounds().equals(bounds)) {
                result.add(child);
            }
        }
        return result.toArray(new Component[0]);
    }

    private static List<String> names(TableNode table) throws Exception {
        final List<String> names = new ArrayList<>();
        for (ColumnNode column : table.getColumnNodes()) {
            names.add(column.getName());
        }
        return names;
    }

    private static List<String> list(String... names) {
        final List<String> result = new ArrayList<>();
        java.util.Collections.addAll(result, names);
        return result;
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
