package com.welsalio.sqlite.common;

import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.config.view.explorer.DatabaseExplorerFactory;
import com.welsalio.sqlite.console.DatabaseConsole;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.LocalDataSource;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import idehost.HostProject;

/**
 * The check on an idle minute: with the status refused it closes the plug-in's windows in every open project, the
 * Database Explorer tool window, the SQLite editors and the consoles, and leaves other editors open.
 */
public class IdleCloseTest {

    // the tool window ids are hidden strings, blank, as plugin.xml registers the explorer's
    private static final String TOOL_WINDOW_ID = "";

    @Test
    public void idleCheckClosesTheWindows() throws Exception {
        Logger.setFactory(LicenceStatusTest.KeptLog.Factory.class);
        final File folder = HostFixture.newFolder("idle");
        FileUtil.writeToFile(new File(folder, "query.sql"), "SELECT 1;\n");
        FileUtil.writeToFile(new File(folder, "Notes.java"), "class Notes {}\n");
        final HostProject project = HostFixture.openProject(folder);
        final ToolWindowManager toolWindows = ToolWindowManager.getInstance(project);
        final FileEditorManager editors = FileEditorManager.getInstance(project);
        final VirtualFile sqlFile = LocalFileSystem.getInstance().findFileByIoFile(new File(folder, "query.sql"));
        final VirtualFile javaFile = LocalFileSystem.getInstance().findFileByIoFile(new File(folder, "Notes.java"));
        final AtomicReference<DatabaseConsole> console = new AtomicReference<>();

        SwingUtilities.invokeAndWait(() -> {
            // the explorer's tool window as the IDE shows it once the enabled condition lets it
            final ToolWindow explorerWindow = toolWindows.registerToolWindow(TOOL_WINDOW_ID, false,
                    ToolWindowAnchor.LEFT, project, true);
            new DatabaseExplorerFactory().createToolWindowContent(project, explorerWindow);
            editors.openFile(sqlFile, false);
            editors.openFile(javaFile, false);
            final SqliteFile sqliteFile = (SqliteFile) PsiManager.getInstance(project).findFile(sqlFile);
            final SqliteStatement statement = PsiTreeUtil.findChildOfType(sqliteFile, SqliteStatement.class);
            console.set(DatabaseConsole.getInstance(new LocalDataSource(project), sqliteFile, null));
            console.get().beforeExecuting(statement);
        });
        assertTrue(toolWindows.getToolWindow(TOOL_WINDOW_ID).getContentManager().getContentCount() > 0);
        assertEquals(2, editors.getOpenFiles().length);
        assertFalse(console.get().isDisposed());

        // what the idle listener runs, on a manager made here (its holder is hidden)
        final SqliteProjectManager manager = new SqliteProjectManager();
        final Method onIdle = SqliteProjectManager.class.getDeclaredMethod("onIdle");
        onIdle.setAccessible(true);
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> failure.set(LicenceStatusTest.failureOf(() -> onIdle.invoke(manager))));

        assertNull(toolWindows.getToolWindow(TOOL_WINDOW_ID));
        assertEquals(Arrays.asList(javaFile), Arrays.asList(editors.getOpenFiles()));
        assertTrue(console.get().isDisposed());
        // the refusal is logged; the notification's link then asks the manager's hidden holder
        assertFalse(LicenceStatusTest.KeptLog.logged("#" + LogFactory.class.getName(), "WARN").isEmpty());
        assertNotNull(failure.get());
        assertTrue(LicenceStatusTest.calledFrom(failure.get().getCause(), ProjectCleaner.class.getName(), "showWarningWithActions"));
        SwingUtilities.invokeAndWait(() -> HostFixture.host().closeProject(project));
    }
}
