package com.welsalio.sqlite.config.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog.ConfigurationType;
import com.welsalio.sqlite.config.dialog.local.LocalDataSourceSetupDialog;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.service.JdbcDatabaseAccess;
import com.welsalio.sqlite.sync.DataSourceSync;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreProjectEnvironment;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Disposer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The setup dialog of a local SQLite file, filled with a file made here and confirmed through its own validation
 * and OK action, without being shown: a valid file is stored in the data source; an empty name or a missing file
 * is refused with the dialog's validation, on the field at fault. Through the front door the dialog is shown, filled
 * and confirmed, and the new data source is stored. The dialog stand-in is a JDialog, so these need a display.
 */
public class LocalDataSourceSetupDialogTest {

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    private Disposable disposable;
    private MockProject project;
    private File databaseFile;

    @Before
    public void setUp() throws Exception {
        databaseFile = new File(temporaryFolder.getRoot(), "notes.db");
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + databaseFile.getPath());
             Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE note (id INTEGER PRIMARY KEY, text TEXT)");
        }

        disposable = Disposer.newDisposable();
        final CoreApplicationEnvironment applicationEnvironment = new CoreApplicationEnvironment(disposable);
        project = new CoreProjectEnvironment(disposable, applicationEnvironment).getProject();
        project.registerService(DataSourceStorage.class, new DataSourceStorage(project));
        project.registerService(DataSourceSync.class, new DataSourceSync(project));
        project.registerService(JdbcDatabaseAccess.class, new JdbcDatabaseAccess(project));
    }

    @After
    public void tearDown() {
        Disposer.dispose(disposable);
    }

    @Test
    public void storesTheFileOnOk() {
        final LocalDataSource dataSource = new LocalDataSource(project);
        dataSource.getState().setFilePath(databaseFile.getPath());
        final DataSourceSetupDialog<LocalDataSource> dialog = createDialog(dataSource);
        final String name = dialog.getNamePanel().getText();
        assertFalse(name.isEmpty());

        assertNull(dialog.doValidate());
        dialog.doOKAction();

        assertEquals(DialogWrapper.OK_EXIT_CODE, dialog.getExitCode());
        assertEquals(name, dataSource.getName());
        assertEquals(databaseFile.getPath(), dataSource.getState().getFilePath());
        assertEquals("notes.db", dataSource.getDatabaseName());
        assertEquals(databaseFile, dataSource.getLocalFilePath());
    }

    @Test(timeout = 60000)
    public void frontDoorStoresTheNewDataSource() throws Exception {
        final Thread presser = new Thread(() -> fillAndPressOk(databaseFile.getPath()));
        presser.start();

        // shows the dialog and waits until it is closed
        DataSourceSetupDialog.createNewLocalDataSource(project);
        presser.join();

        final List<DataSource> dataSources = DataSourceStorage.getInstance(project).getDataSources();
        assertEquals(1, dataSources.size());
        final LocalDataSource stored = (LocalDataSource) dataSources.get(0);
        assertEquals(databaseFile.getPath(), stored.getState().getFilePath());
        assertEquals("notes.db", stored.getDatabaseName());
        assertFalse(stored.getName().isEmpty());
    }

    @Test
    public void refusesAnEmptyName() {
        final LocalDataSource dataSource = new LocalDataSource(project);
        dataSource.getState().setFilePath(databaseFile.getPath());
        final DataSourceSetupDialog<LocalDataSource> dialog = createDialog(dataSource);
        dialog.getNamePanel().setText("");

        final ValidationInfo info = dialog.doValidate();

        assertNotNull(info);
        assertSame(dialog.getNamePanel().getTextField(), info.component);
        assertTrue(DataSourceStorage.getInstance(project).getDataSources().isEmpty());
        dialog.close(DialogWrapper.CANCEL_EXIT_CODE);
    }

    @Test
    public void refusesAMissingFile() {
        final LocalDataSource dataSource = new LocalDataSource(project);
        dataSource.getState().setFilePath(new File(temporaryFolder.getRoot(), "missing.db").getPath());
        final DataSourceSetupDialog<LocalDataSource> dialog = createDialog(dataSource);

        final ValidationInfo info = dialog.doValidate();

        assertNotNull(info);
        assertNotNull(info.component);
        assertNotSame(dialog.getNamePanel().getTextField(), info.component);
        assertEquals("", dataSource.getState().getDatabaseName());
        assertTrue(DataSourceStorage.getInstance(project).getDataSources().isEmpty());
        dialog.close(DialogWrapper.CANCEL_EXIT_CODE);
    }

    @Test
    public void refusesAnEmptyFilePath() {
        final DataSourceSetupDialog<LocalDataSource> dialog = createDialog(new LocalDataSource(project));

        final ValidationInfo info = dialog.doValidate();

        assertNotNull(info);
        assertNotSame(dialog.getNamePanel().getTextField(), info.component);
        dialog.close(DialogWrapper.CANCEL_EXIT_CODE);
    }

    // Types the file into the shown dialog and presses its default button (OK); a dialog that stays open is cancelled.
    private static void fillAndPressOk(final String filePath) {
        try {
            JDialog shown = null;
            for (int i = 0; i < 400 && shown == null; i++) {
                for (final Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        shown = (JDialog) window;
                    }
                }
                if (shown == null) {
                    Thread.sleep(50);
                }
            }
            final JDialog dialog = shown;
            assertNotNull(dialog);
            SwingUtilities.invokeAndWait(() -> {
                find(dialog.getContentPane(), TextFieldWithBrowseButton.class).setText(filePath);
                dialog.getRootPane().getDefaultButton().doClick();
                if (dialog.isShowing()) {
                    dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static <C extends Component> C find(final Container container, final Class<C> type) {
        for (final Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                final C found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private DataSourceSetupDialog<LocalDataSource> createDialog(final LocalDataSource dataSource) {
        return new LocalDataSourceSetupDialog(project, dataSource, ConfigurationType.NEW);
    }
}
