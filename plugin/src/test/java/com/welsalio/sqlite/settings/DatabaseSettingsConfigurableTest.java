/*
 * Drives the settings page through DatabaseSettingsAction, with DialogPresser filling and
 * confirming its dialog, and checks that the stored page size reaches the console's result tab.
 * runInConsole executes a statement with VIEW_IN_CONSOLE, waits on a latch for it to finish and
 * locates the single QueryResultViewer in the console tool window by walking the Swing tree with
 * find. One test counts the distinct dialogs the page's scan button opens when the page is shown a
 * second time, and one applies a non-numeric page size directly to a DatabaseSettingsConfigurable.
 */
package com.welsalio.sqlite.settings;

import static org.junit.Assert.assertEquals;

import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.actions.DatabaseSettingsAction;
import com.welsalio.sqlite.config.dialog.DialogPresser;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DatabaseAccess.StatementExecutionRequest;
import com.welsalio.sqlite.sql.QueryResultViewer;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import idehost.HostProject;

/**
 * The settings page, opened through its action in the program the host started: a page size typed in and
 * confirmed is stored, and the console's open result tab and its next result take it; a page size that is no number
 * is refused.
 */
public class DatabaseSettingsConfigurableTest {

    @Test(timeout = 60000)
    public void thePageSizeTypedInIsTheOneTheConsoleUses() throws Exception {
        final File folder = HostFixture.newFolder("settings");
        final HostProject project = HostFixture.openProject(folder);
        final LocalDataSource dataSource = new LocalDataSource("notes", project);
        dataSource.getState().setFilePath(HostFixture.createDatabase(new File(folder, "notes.db"),
                "CREATE TABLE note (id INTEGER PRIMARY KEY)",
                "INSERT INTO note VALUES (1), (2), (3), (4), (5)").getPath());
        final SqliteFile file = SqliteFile.createDummy(project, "SELECT id FROM note");
        // Before the setting changes, all five inserted rows are shown, so the later count of 2
        // comes from the page size, not from the data.
        assertEquals(5, rowsShown(runInConsole(dataSource, file)));

        openSettings(dialog -> DialogPresser.find(dialog.getContentPane(), JTextField.class).setText("2"));
        // The typed "2" reaches the storage only because the presser confirms the dialog after
        // fill has run.
        assertEquals(2, DatabaseSettingsStorage.getInstance().getPageSize());

        // Running the statement again must reuse the one result tab, since runInConsole asserts
        // exactly one viewer; that tab now shows 2 of the 5 rows.
        final QueryResultViewer resultTab = runInConsole(dataSource, file);
        assertEquals(2, resultTab.getPageSize());
        assertEquals(2, rowsShown(resultTab));
        HostFixture.host().closeProject(project);
    }

    @Test(timeout = 60000)
    public void theScanButtonOfThePageOpenedAgainOpensOneScanDialog() throws Exception {
        HostFixture.host();
        final Set<Window> scanDialogs = ConcurrentHashMap.newKeySet();
        // The page is opened and confirmed once with nothing changed, so the next opening
        // exercises a page shown again.
        openSettings(dialog -> { });
        openSettings(dialog -> {
            // each scan dialog the click opens is closed as the user closes it
            final Thread closer = new Thread(() -> {
                // The closer polls every 50 ms (parkNanos of 50,000,000 ns); scanDialogs.add
                // succeeds only the first time a window is seen, so each dialog is recorded once
                // and sent one closing event however many polls see it.
                while (!Thread.currentThread().isInterrupted()) {
                    for (Window window : Window.getWindows()) {
                        // The settings dialog itself is excluded, so only windows that appear
                        // because of the click are counted.
                        if (window instanceof JDialog && window != dialog && window.isShowing() && scanDialogs.add(window)) {
                            SwingUtilities.invokeLater(() -> window.dispatchEvent(
                                    new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
                        }
                    }
                    LockSupport.parkNanos(50_000_000);
                }
            });
            closer.start();
            // The closer is already running during the click, so a dialog the click shows can be
            // closed while doClick has not yet returned.
            DialogPresser.find(dialog.getContentPane(), JButton.class).doClick();
            closer.interrupt();
        });
        // Exactly one distinct dialog must have appeared; a second would mean the click on the
        // reopened page opened the scan twice.
        assertEquals(1, scanDialogs.size());
    }

    @Test(expected = ConfigurationException.class)
    public void refusesAPageSizeThatIsNoNumber() throws ConfigurationException {
        HostFixture.host();
        final DatabaseSettingsConfigurable configurable = new DatabaseSettingsConfigurable();
        // createComponent builds the form and reset loads the stored values into it; the first
        // child of the returned component is the field the text is typed into.
        final JComponent component = configurable.createComponent();
        configurable.reset();

        ((JTextField) component.getComponent(0)).setText("many");
        // apply has to throw ConfigurationException for "many"; the expected attribute of the test
        // makes that throw its pass condition.
        configurable.apply();
    }

    // Opens the settings page through its action; the dialog is filled and confirmed.
    private static void openSettings(Consumer<JDialog> fill) throws InterruptedException {
        final DialogPresser presser = new DialogPresser(fill);
        // The action is looked up with its class name as id and run with a bare event: every data
        // key gives null, the place is empty and the modifiers are 0.
        ActionManager.getInstance().getAction(DatabaseSettingsAction.class.getName()).actionPerformed(
                new AnActionEvent(null, id -> null, "", new Presentation(), ActionManager.getInstance(), 0));
        // join returns once the presser has handled the dialog, so callers read the stored
        // settings only after the dialog was confirmed.
        presser.join();
    }

    // Runs the statement in the data source's console, as the editor's run action does, and finds its result tab.
    private static QueryResultViewer runInConsole(LocalDataSource dataSource, SqliteFile file) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // done::countDown is handed to execute as the completion callback, so await blocks until
        // the statement has finished and its tab exists.
        dataSource.getAccess().execute(new StatementExecutionRequest(dataSource, file,
                (SqliteStatement) file.getFirstChild(), -1, QueryResultViewer.VIEW_IN_CONSOLE, null), done::countDown);
        done.await();
        // the console's tool window goes by a hidden (blank) id
        final List<Component> viewers = find(ToolWindowManager.getInstance(dataSource.getProject()).getToolWindow("")
                .getContentManager().getComponent(), QueryResultViewer.class);
        assertEquals(1, viewers.size());
        return (QueryResultViewer) viewers.get(0);
    }

    private static int rowsShown(QueryResultViewer resultTab) {
        // Counts the rows of the first JTable inside the tab, which the page size caps: 5 rows
        // with a page size of 2 show 2.
        return ((JTable) find((Container) resultTab, JTable.class).get(0)).getRowCount();
    }

    /**
     * Depth-first search that adds a matching component and still descends into it, so nested
     * matches are found too, in tree order.
     */
    private static List<Component> find(Container container, Class<?> type) {
        final List<Component> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(component);
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }
}
