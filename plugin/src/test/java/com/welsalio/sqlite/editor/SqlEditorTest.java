/*
 * Drives a project's SQL file through its real editor on a visible frame. setUp writes three
 * statements to queries.sql, opens it, restores its stored data-source choice and installs the
 * header the way the file listener would, then shows the file editor manager's component in a
 * frame so toolbars and popups lay out. Each test acts only through Swing: the combo, the gutter,
 * header buttons and modal dialogs. It then checks the file's data source, the selection storage's
 * path-to-name mapping, a tool window's text, or rows read back from shop.db over JDBC. Work that
 * finishes later on the event thread is awaited with waitFor, and tearDown disposes the frame and
 * closes every open project.
 */
package com.welsalio.sqlite.editor;

import static com.welsalio.sqlite.HostFixture.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.database.DatabaseFileEditor;
import com.welsalio.sqlite.lang.ShopProject;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.vfs.SqliteFileSystem;
import com.welsalio.sqlite.vfs.SqliteVirtualFile;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.application.TransactionGuardImpl;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerImpl;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import idehost.HostProject;

/**
 * A SQL file of the project opened in its editor, with the header the file listener installs behind its gate: the
 * data-source combo binds the file (bound again when the project opens again), the gutter's run icon and the execute
 * action run statements on a SQLite file made here (a file without a data source asks for one), an error shows its
 * panel under the editor. A data source's own editor runs on it and saves its text as a file; a database file opens
 * in its own editor.
 */
public class SqlEditorTest {

    private static final String STATEMENTS = "INSERT INTO customer (name) VALUES ('ann');\n"
            + "INSERT INTO orders (customer_id, total) VALUES (1, 9.5);\n"
            + "UPDATE orders SET total = total * 2;\n";

    /**
     * Supplies the folder that holds shop.db, the project, its data source "shop", and close() for
     * the reopening test.
     */
    private ShopProject shop;
    private JFrame frame;
    private VirtualFile file;
    /**
     * Tests reassign this, and comboButton, clickHeaderButton, clickGutter and bottomPanel all act
     * on whichever editor it holds at the time.
     */
    private TextEditor editor;

    @Before
    public void setUp() throws Exception {
        shop = new ShopProject();
        final File queries = new File(shop.folder, "queries.sql");
        FileUtil.writeToFile(queries, STATEMENTS);
        file = LocalFileSystem.getInstance().findFileByIoFile(queries);
        onEdt(() -> {
            final FileEditorManager manager = FileEditorManager.getInstance(shop.project);
            // Opening an already open file returns its existing editor; the second test relies on
            // this with assertSame.
            editor = (TextEditor) manager.openFile(file, true)[0];
            // behind the gate: what the file listener does when a SQL file opens
            DataSourceSelectionStorage.getInstance(shop.project).restoreDataSourceSelection(file);
            SqliteEditorHeader.install(editor, file, shop.project);
            frame = new JFrame();
            // Adding the manager's component to a shown frame makes the editor visible, and it is
            // where chooseInCombo looks for the combo's popup, in the frame's layered pane.
            frame.add(((FileEditorManagerImpl) manager).getComponent());
            frame.setSize(800, 600);
            frame.setVisible(true);
            return null;
        });
        // Lets events queued by opening and showing run before any test begins.
        flushEdt();
    }

    @After
    public void tearDown() throws Exception {
        onEdt(() -> {
            frame.dispose();
            // Iterates a copy, so closeProject cannot change the list being looped over.
            for (HostProject project : new ArrayList<>(HostFixture.host().getOpenProjects())) {
                HostFixture.host().closeProject(project);
            }
            return null;
        });
    }

    @Test
    public void theComboBindsTheFileAndDropsARemovedDataSource() throws Exception {
        final SqliteFile sqliteFile = sqliteFile();
        assertNull(sqliteFile.getDataSource());

        chooseInCombo("shop");
        assertSame(shop.dataSource, sqliteFile.getDataSource());
        final DataSourceSelectionStorage storage = DataSourceSelectionStorage.getInstance(shop.project);
        // The mapping is keyed by the file's path and holds the data source's name.
        assertEquals("shop", storage.getState().myMapping.get(file.getPath()));

        // a file that lost its data source (its tree made anew) gets the stored one back when the combo updates
        sqliteFile.setDataSource(null);
        // The rebinding happens only when the combo next updates, so this polls for both the bound
        // data source and the button's label.
        waitFor(() -> sqliteFile.getDataSource() != null && comboButton().getText().equals("shop"));
        assertSame(shop.dataSource, sqliteFile.getDataSource());

        onEdt(() -> {
            DataSourceStorage.getInstance(shop.project).remove(shop.dataSource);
            return null;
        });
        // Removal unbinds the file and drops its mapping synchronously, so these checks need no
        // waitFor.
        assertNull(sqliteFile.getDataSource());
        assertTrue(storage.getState().myMapping.isEmpty());
        assertSame(AllIcons.WARNING, comboButton().getIcon());
    }

    @Test
    public void anEditorClosedLeavesTheOtherHeadersFollowingRemovals() throws Exception {
        final TextEditor first = editor;
        final File queries = new File(shop.folder, "other.sql");
        FileUtil.writeToFile(queries, STATEMENTS);
        final VirtualFile other = LocalFileSystem.getInstance().findFileByIoFile(queries);
        final FileEditorManager manager = FileEditorManager.getInstance(shop.project);
        // Pointing editor at the second file makes the next chooseInCombo bind other.sql.
        editor = onEdt(() -> {
            final TextEditor opened = (TextEditor) manager.openFile(other, true)[0];
            SqliteEditorHeader.install(opened, other, shop.project);
            return opened;
        });
        chooseInCombo("shop");
        editor = onEdt(() -> (TextEditor) manager.openFile(file, true)[0]);
        assertSame(first, editor);
        chooseInCombo("shop");
        assertSame(shop.dataSource, sqliteFile().getDataSource());

        // behind the gate: what the file listener does when a SQL file closes
        onEdt(() -> {
            // The header is disposed before the file is closed, the same order the listener uses.
            // The data source is then removed, and the first file's header must still react to
            // that.
            SqliteEditorHeader.disposeEditor(manager.getSelectedEditor(other));
            manager.closeFile(other);
            DataSourceStorage.getInstance(shop.project).remove(shop.dataSource);
            return null;
        });
        assertNull(sqliteFile().getDataSource());
        assertSame(AllIcons.WARNING, comboButton().getIcon());
    }

    @Test
    public void theFilesBindingOutlivesClosingAndOpeningTheProject() throws Exception {
        chooseInCombo("shop");
        // The frame belongs to the old project's manager, so it is disposed before that project
        // closes. Only the stored mapping can carry "shop" across to the project opened from the
        // same folder.
        final SqliteFile reopened = onEdt(() -> {
            frame.dispose();
            shop.close();
            final HostProject project = HostFixture.openProject(shop.folder);
            // behind the gate: what the file listener does when a SQL file opens
            DataSourceSelectionStorage.getInstance(project).restoreDataSourceSelection(file);
            return (SqliteFile) PsiManager.getInstance(project).findFile(file);
        });
        assertEquals("shop", reopened.getDataSource().getName());
    }

    @Test
    public void theGutterIconRunsItsStatementAndTheExecuteActionTheSelection() throws Exception {
        chooseInCombo("shop");

        // the second statement's run icon
        onEdt(() -> {
            clickGutter(1);
            return null;
        });
        waitFor(() -> consoleText().contains("INSERT INTO orders"));
        // 0 customers, 1 order, total 9.5: the first statement did not run.
        assertEquals("0|1|9.5", query("SELECT (SELECT count(*) FROM customer), count(*), sum(total) FROM orders"));
        assertTrue(!consoleText().contains("INSERT INTO customer"));

        // all three through the execute action
        onEdt(() -> {
            ((JTextComponent) editor.getEditor().getContentComponent()).selectAll();
            return null;
        });
        // With everything selected, the execute action runs all three statements, giving the
        // 1|2|38.0 traced at STATEMENTS.
        clickHeaderButton(com.intellij.icons.AllIcons.Actions.Execute);
        waitFor(() -> consoleText().contains("UPDATE orders"));
        assertEquals("1|2|38.0", query("SELECT (SELECT count(*) FROM customer), count(*), sum(total) FROM orders"));
        assertTrue(consoleText().contains("INSERT INTO customer"));
    }

    @Test
    public void aFileWithoutADataSourceAsksForOneBeforeItRuns() throws Exception {
        // the dialog is modal: the icon is clicked later, the dialog answered from here
        SwingUtilities.invokeLater(() -> clickGutter(0));
        final List<JDialog> dialogs = new ArrayList<>();
        // Polls until some showing JDialog exists; the first poll that finds one returns at once,
        // so dialogs holds only that poll's finds.
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog) {
                    dialogs.add((JDialog) window);
                }
            }
            return !dialogs.isEmpty();
        });
        // its tree of data sources is the explorer's, empty behind the explorer's gate
        final List<JTree> trees = new ArrayList<>();
        collect(dialogs.get(0), JTree.class, trees);
        assertEquals(0, trees.get(0).getRowCount());
        onEdt(() -> {
            // Closing the window dismisses the dialog without a choice. The file then stays
            // unbound and nothing runs: no rows, and sum over no rows is NULL, read as "null".
            dialogs.get(0).dispatchEvent(new WindowEvent(dialogs.get(0), WindowEvent.WINDOW_CLOSING));
            return null;
        });

        assertNull(sqliteFile().getDataSource());
        assertTrue(DataSourceSelectionStorage.getInstance(shop.project).getState().myMapping.isEmpty());
        assertEquals("0|0|null", query("SELECT (SELECT count(*) FROM customer), count(*), sum(total) FROM orders"));
    }

    @Test
    public void aFailingStatementShowsItsErrorPanelUntilItIsClosed() throws Exception {
        chooseInCombo("shop");
        // typed over the file's text, the caret in the new statement
        onEdt(() -> {
            final JTextComponent text = (JTextComponent) editor.getEditor().getContentComponent();
            text.setText("INSERT INTO nowhere VALUES (1);");
            // Offset 3 lies inside the only statement, so execute has a statement at the caret to
            // run.
            text.setCaretPosition(3);
            return null;
        });
        // Counted before the run, so the new error panel shows as exactly one more component.
        final int before = bottomComponents();

        clickHeaderButton(com.intellij.icons.AllIcons.Actions.Execute);
        waitFor(() -> bottomComponents() == before + 1);

        final List<AbstractButton> close = new ArrayList<>();
        // Collection is depth first, so the buttons of the panel added last come last in the list,
        // and the very last is taken as its close button.
        collect(bottomPanel(), AbstractButton.class, close);
        onEdt(() -> {
            close.get(close.size() - 1).doClick();
            return null;
        });
        assertEquals(before, bottomComponents());
    }

    @Test
    public void aDataSourcesOwnEditorRunsOnItAndSavesItsTextAs() throws Exception {
        final TextEditor sqlEditor = onEdt(() -> {
            SqliteFileSystem.getInstance().openFile(shop.dataSource);
            final VirtualFile dataSourceFile = SqliteFileSystem.getInstance()
                    .findFileByPath(SqliteFileSystem.getInstance().getFilePath(shop.dataSource));
            assertTrue(dataSourceFile instanceof SqliteVirtualFile);
            final TextEditor opened = (TextEditor) FileEditorManager.getInstance(shop.project).getSelectedEditor(dataSourceFile);
            SqliteEditorHeader.install(opened, dataSourceFile, shop.project);
            return opened;
        });
        // typed as the user types (which may write), the host logging no error: the editor's file is not on disk
        final PrintStream stderr = System.err;
        final ByteArrayOutputStream logged = new ByteArrayOutputStream();
        System.setErr(new PrintStream(logged, true));
        onEdt(() -> {
            final JTextComponent text = (JTextComponent) sqlEditor.getEditor().getContentComponent();
            ((TransactionGuardImpl) TransactionGuard.getInstance()).performUserActivity(
                    () -> text.setText("INSERT INTO customer (name) VALUES ('bo');"));
            text.setCaretPosition(3);
            return null;
        });
        System.setErr(stderr);
        assertFalse(logged.toString(), logged.toString().contains("ERROR"));
        // Makes clickHeaderButton search this data source editor's header.
        editor = sqlEditor;

        clickHeaderButton(com.intellij.icons.AllIcons.Actions.Execute);
        // query always reads three columns, so the constant 0 fills the third; 1|bo|0 means
        // exactly the typed row was inserted.
        waitFor(() -> query("SELECT count(*), min(name), 0 FROM customer").equals("1|bo|0"));

        final File saved = new File(shop.folder, "saved.sql");
        final List<AbstractButton> buttons = new ArrayList<>();
        collect(sqlEditor.getComponent(), AbstractButton.class, buttons);
        // Icons are compared by identity, so only buttons showing that exact SAVE_AS instance
        // remain.
        buttons.removeIf(button -> button.getIcon() != AllIcons.SAVE_AS);
        waitFor(() -> buttons.get(0).isEnabled());
        // the save dialog is modal: the button is clicked later, the dialog answered from here
        SwingUtilities.invokeLater(() -> buttons.get(0).doClick());
        final List<JFileChooser> choosers = new ArrayList<>();
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog) {
                    collect(window, JFileChooser.class, choosers);
                }
            }
            return !choosers.isEmpty();
        });
        onEdt(() -> {
            choosers.get(0).setSelectedFile(saved);
            // Approving the chooser closes the modal dialog, which lets the queued click return;
            // the file is then written, and its content is polled for.
            choosers.get(0).approveSelection();
            return null;
        });
        waitFor(() -> saved.isFile() && FileUtil.loadFile(saved).equals("INSERT INTO customer (name) VALUES ('bo');"));
    }

    @Test
    public void aDatabaseFileOpensInItsOwnEditor() throws Exception {
        final VirtualFile database = LocalFileSystem.getInstance().findFileByIoFile(new File(shop.folder, "shop.db"));
        final FileEditor[] editors = onEdt(() -> FileEditorManager.getInstance(shop.project).openFile(database, false));
        // Only the database editor opens for shop.db, with no text editor beside it.
        assertEquals(1, editors.length);
        assertTrue(editors[0] instanceof DatabaseFileEditor);
    }

    // the combo in the editor's header, and the entry of the data source in its popup
    private void chooseInCombo(String name) throws Exception {
        // Runs as three separate event-thread calls: open the popup, find it, click the entry. The
        // first popup found in the frame's layered pane is used. If no entry carries the name,
        // nothing is clicked and the binding stays as it was.
        onEdt(() -> {
            comboButton().doClick();
            return null;
        });
        final List<JPopupMenu> menus = new ArrayList<>();
        onEdt(() -> {
            collect(frame.getLayeredPane(), JPopupMenu.class, menus);
            return null;
        });
        onEdt(() -> {
            for (Component item : menus.get(0).getComponents()) {
                if (item instanceof JMenuItem && name.equals(((JMenuItem) item).getText())) {
                    ((JMenuItem) item).doClick();
                }
            }
            return null;
        });
    }

    /**
     * Takes the first combo button found depth first in the editor's component; it throws if the
     * header is not installed.
     */
    private ComboBoxAction.ComboBoxButton comboButton() {
        final List<ComboBoxAction.ComboBoxButton> buttons = new ArrayList<>();
        collect(editor.getComponent(), ComboBoxAction.ComboBoxButton.class, buttons);
        return buttons.get(0);
    }

    // the toolbar updates its buttons twice a second: the button is clicked once it is enabled
    private void clickHeaderButton(Icon icon) throws Exception {
        // The buttons are collected once and then polled until enabled. It throws if no button
        // shows that icon.
        final List<AbstractButton> buttons = new ArrayList<>();
        collect(editor.getComponent(), AbstractButton.class, buttons);
        buttons.removeIf(button -> button.getIcon() != icon);
        waitFor(() -> buttons.get(0).isEnabled());
        onEdt(() -> {
            buttons.get(0).doClick();
            return null;
        });
    }

    // a click on the gutter beside the line, where the line's run icon is; on the event thread
    private void clickGutter(int line) {
        // The gutter is the row header view of the editor's scroll pane. The click lands 8 pixels
        // inside its right edge, at the vertical centre of the line's first character.
        final JComponent gutter = (JComponent) ((JScrollPane) editor.getEditor().getComponent()).getRowHeader().getView();
        final JTextComponent text = (JTextComponent) editor.getEditor().getContentComponent();
        try {
            final Rectangle2D bounds = text.modelToView2D(editor.getEditor().getDocument().getLineStartOffset(line));
            gutter.dispatchEvent(new MouseEvent(gutter, MouseEvent.MOUSE_CLICKED, 0, 0, gutter.getWidth() - 8,
                    (int) bounds.getCenterY(), 1, false, MouseEvent.BUTTON1));
        } catch (BadLocationException e) {
            // Only an out-of-range offset can cause this, so it surfaces as an unchecked failure.
            throw new IllegalStateException(e);
        }
    }

    private String consoleText() {
        // Returns empty text while that tool window does not exist, so a waitFor on its contents
        // keeps polling until the run creates it.
        final ToolWindow console = ToolWindowManager.getInstance(shop.project).getToolWindow("");
        if (console == null) {
            return "";
        }
        final List<JTextComponent> texts = new ArrayList<>();
        collect(console.getComponent(), JTextComponent.class, texts);
        // Joins the text of every text component in the tool window, each followed by a newline,
        // so contains() can match any of them.
        final StringBuilder sb = new StringBuilder();
        for (JTextComponent text : texts) {
            sb.append(text.getText()).append('\n');
        }
        return sb.toString();
    }

    private Container bottomPanel() {
        final Container wrapper = editor.getComponent().getParent();
        // The second child of the editor component's parent, where error panels are added below
        // the editor.
        return (Container) wrapper.getComponent(1);
    }

    private int bottomComponents() throws Exception {
        return onEdt(() -> bottomPanel().getComponentCount());
    }

    private SqliteFile sqliteFile() throws Exception {
        return onEdt(() -> (SqliteFile) PsiManager.getInstance(shop.project).findFile(file));
    }

    /**
     * Opens a fresh connection for each call, so it sees whatever the plugin has committed to
     * shop.db. Only the first row's first three columns are read, joined with '|'; an SQL NULL
     * prints as "null".
     */
    private String query(String sql) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + new File(shop.folder, "shop.db"));
             Statement statement = connection.createStatement();
             ResultSet result = statement.executeQuery(sql)) {
            result.next();
            return result.getString(1) + "|" + result.getString(2) + "|" + result.getString(3);
        }
    }

    /**
     * Pre-order depth-first walk that includes root itself, so matches appear in layout order,
     * parents before children.
     */
    private static <T extends Component> void collect(Component root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                collect(child, type, found);
            }
        }
    }

    /**
     * A no-op run on the event thread: it returns only after events queued ahead of it have run.
     */
    private static void flushEdt() throws Exception {
        onEdt(() -> null);
    }

    /**
     * Up to 200 rounds of flush, test, then 50 ms sleep, about 10 seconds plus the flushes. The
     * condition itself runs on the calling thread, not on the event thread.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            flushEdt();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
