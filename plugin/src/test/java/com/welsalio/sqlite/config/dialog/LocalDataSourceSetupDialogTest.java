/*
 * Each test opens a new project in a fresh folder holding notes.db, a SQLite file with one table,
 * and tearDown closes that project, so no data source stored by one test is seen by the next. The
 * first test goes through the add action: a DialogPresser thread waits for the dialog the action
 * shows, types the file's path into its browse field and presses OK, and the test then reads
 * storage and asks the explorer for the table. The other two build the dialog directly, call
 * doValidate, check which field the refusal points at, cancel, and check that storage is still
 * empty.
 */
package com.welsalio.sqlite.config.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.actions.AddDataSourceActions;
import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog.ConfigurationType;
import com.welsalio.sqlite.config.dialog.local.LocalDataSourceSetupDialog;
import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.ValidationInfo;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import idehost.HostProject;

/**
 * The setup dialog of a local SQLite file in a project the host opened: the add action's dialog filled with a file
 * made here and confirmed stores the data source, and the explorer finds its tables; an empty name, an empty or a
 * missing file is refused by the dialog's validation, on the field at fault. Needs a display (Xvfb).
 */
public class LocalDataSourceSetupDialogTest {

    private File folder;
    private HostProject project;
    /**
     * The path createDatabase hands back; it is both typed into the dialog and expected back as
     * the stored file path.
     */
    private File databaseFile;

    @Before
    public void setUp() throws Exception {
        folder = HostFixture.newFolder("dialog");
        databaseFile = HostFixture.createDatabase(new File(folder, "notes.db"),
                "CREATE TABLE note (id INTEGER PRIMARY KEY, text TEXT)");
        project = HostFixture.openProject(folder);
    }

    @After
    public void tearDown() {
        HostFixture.host().closeProject(project);
    }

    /**
     * actionPerformed blocks until the dialog closes, and the presser gives up after about twenty
     * seconds; if it finds no dialog, nothing closes it, so the timeout is what ends the test.
     */
    @Test(timeout = 60000)
    public void theAddActionStoresTheFileAndTheExplorerShowsIt() throws Exception {
        // The data context answers only the project key and gives null for every other, so the
        // action can find the project and nothing else.
        final AnActionEvent event = new AnActionEvent(null, id -> CommonDataKeys.PROJECT.is(id) ? project : null, "",
                new Presentation(), ActionManager.getInstance(), 0);
        // The presser must be started before the action runs, because the action does not return
        // until its dialog is closed.
        final DialogPresser presser = new DialogPresser(dialog -> DialogPresser.find(dialog.getContentPane(),
                TextFieldWithBrowseButton.class).setText(databaseFile.getPath()));
        // the first of the add actions: a local SQLite file; shows the dialog and waits until it is closed
        new AddDataSourceActions().getChildren(null)[0].actionPerformed(event);
        // Joining waits for the presser to finish pressing OK, so storage is read only after the
        // dialog has been confirmed.
        presser.join();

        final List<?> dataSources = DataSourceStorage.getInstance(project).getDataSources();
        assertEquals(1, dataSources.size());
        final LocalDataSource stored = (LocalDataSource) dataSources.get(0);
        assertEquals(databaseFile.getPath(), stored.getState().getFilePath());
        // The database name comes from the file name, notes.db, because the dialog was given only
        // a path.
        assertEquals("notes.db", stored.getDatabaseName());
        assertEquals("note", DatabaseExplorer.getInstance(project).findTable(stored, "note").getName());
    }

    @Test
    public void refusesAnEmptyName() {
        final LocalDataSource dataSource = new LocalDataSource(project);
        dataSource.getState().setFilePath(databaseFile.getPath());
        final DataSourceSetupDialog<LocalDataSource> dialog =
                new LocalDataSourceSetupDialog(project, dataSource, ConfigurationType.NEW);
        // The name is cleared after the dialog is built while the file path stays valid, so the
        // name must be the only thing validation can refuse.
        dialog.getNamePanel().setText("");

        final ValidationInfo info = dialog.doValidate();

        assertNotNull(info);
        assertSame(dialog.getNamePanel().getTextField(), info.component);
        // Cancelling must store nothing, which the next line checks.
        dialog.close(DialogWrapper.CANCEL_EXIT_CODE);
        assertTrue(DataSourceStorage.getInstance(project).getDataSources().isEmpty());
    }

    @Test
    public void refusesAnEmptyOrAMissingFile() {
        // Two paths are tried: an empty one and one in the folder for a file that was never
        // created; both must be refused.
        for (String path : new String[]{"", new File(folder, "missing.db").getPath()}) {
            final LocalDataSource dataSource = new LocalDataSource(project);
            dataSource.getState().setFilePath(path);
            final LocalDataSourceSetupDialog dialog =
                    new LocalDataSourceSetupDialog(project, dataSource, ConfigurationType.NEW);

            final ValidationInfo info = dialog.doValidate();

            assertNotNull(info);
            // find returns the first TextFieldWithBrowseButton in a depth-first walk of the
            // window, which here is the file field, so the refusal must point at that field's
            // inner text field.
            assertSame(DialogPresser.find(dialog.getWindow(), TextFieldWithBrowseButton.class).getTextField(),
                    info.component);
            dialog.close(DialogWrapper.CANCEL_EXIT_CODE);
        }
        assertTrue(DataSourceStorage.getInstance(project).getDataSources().isEmpty());
    }
}
