package com.welsalio.sqlite.common;

import com.welsalio.sqlite.config.view.explorer.DatabaseExplorerFactory;
import com.welsalio.sqlite.console.DatabaseConsole;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.LocalDataSource;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The check on an idle minute: with the status refused it closes the plug-in's windows in every open project, the
 * Database Explorer tool window, the SQLite editors and the consoles, and leaves other editors open.
 */
public class IdleCloseTest {

    // the tool window ids are hidden strings, blank, as plugin.xml registers the explorer's
    private static final String TOOL_WINDOW_ID = "";

    private LicenceTestHost host;

    @Before
    public void start() throws Exception {
        host = LicenceTestHost.start("query.sql", "SELECT 1;\n", "notes.txt", "notes\n");
    }

    @After
    public void stop() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                host.dispose();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void idleCheckClosesTheWindows() throws Exception {
        final ToolWindowManager toolWindows = ToolWindowManager.getInstance(host.project);
        final FileEditorManager editors = FileEditorManager.getInstance(host.project);
        final VirtualFile sqlFile = find("query.sql");
        final VirtualFile textFile = find("notes.txt");
        final AtomicReference<DatabaseConsole> console = new AtomicReference<>();

        SwingUtilities.invokeAndWait(() -> {
            // the explorer's tool window as the IDE shows it once the enabled condition lets it
            final ToolWindow explorerWindow = toolWindows.registerToolWindow(TOOL_WINDOW_ID, false,
                    ToolWindowAnchor.LEFT, host.project, true);
            new DatabaseExplorerFactory().createToolWindowContent(host.project, explorerWindow);
            editors.openFile(sqlFile, false);
            editors.openFile(textFile, false);
            final SqliteFile sqliteFile = (SqliteFile) PsiManager.getInstance(host.project).findFile(sqlFile);
            final SqliteStatement statement = PsiTreeUtil.findChildOfType(sqliteFile, SqliteStatement.class);
            final LocalDataSource dataSource = new LocalDataSource(host.project);
            console.set(DatabaseConsole.getInstance(dataSource, sqliteFile, null));
            console.get().beforeExecuting(statement);
        });
        final ToolWindow before = toolWindows.getToolWindow(TOOL_WINDOW_ID);
        assertNotNull(before);
        assertTrue(before.getContentManager().getContentCount() > 0);
        assertEquals(2, editors.getOpenFiles().length);
        assertFalse(console.get().isDisposed());

        final SqliteProjectManager manager = new SqliteProjectManager();
        assertFalse(manager.getStatus().ready);
        final List<Throwable> failures = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> failures.addAll(runIdleCheck(manager)));

        assertNull(toolWindows.getToolWindow(TOOL_WINDOW_ID));
        assertEquals(Arrays.asList(textFile), Arrays.asList(editors.getOpenFiles()));
        assertTrue(console.get().isDisposed());
        // the refusal is logged; the notification's link then asks the manager's hidden holder
        assertFalse(LicenceTestHost.logged("#" + LogFactory.class.getName(), "WARN").isEmpty());
        assertEquals(1, failures.size());
        assertTrue(LicenceStatusTest.calledFrom(failures.get(0), "showWarningWithActions"));
    }

    // runs what the idle listener runs
    private static List<Throwable> runIdleCheck(SqliteProjectManager manager) {
        try {
            final Method onIdle = SqliteProjectManager.class.getDeclaredMethod("onIdle");
            onIdle.setAccessible(true);
            onIdle.invoke(manager);
            return new ArrayList<>();
        } catch (InvocationTargetException e) {
            return new ArrayList<>(Arrays.asList(e.getCause()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private VirtualFile find(String name) {
        final VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(new File(host.folder, name));
        assertNotNull(file);
        return file;
    }
}
