package com.welsalio.sqlite.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.config.view.explorer.model.DatabaseNode;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.service.ProjectStructure;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.EditorTextField;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wizard's steps on a project with an app module and a data source: the app module and package step fills the
 * model from its fields, and the data source step from its choice, showing the data source's databases.
 */
public class RoomWizardStepsTest {

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    private RoomTestEnvironment environment;
    private File sourceRoot;
    private LocalDataSource dataSource;

    @Before
    public void setUp() throws Exception {
        final File projectFolder = temporaryFolder.newFolder("shop");
        Files.write(new File(projectFolder, "settings.gradle").toPath(), "include ':app'\n".getBytes(StandardCharsets.UTF_8));
        final File appFolder = new File(projectFolder, "app");
        sourceRoot = new File(appFolder, "src/main/java");
        assertTrue(sourceRoot.mkdirs());
        Files.write(new File(appFolder, "build.gradle").toPath(), "dependencies {\n}\n".getBytes(StandardCharsets.UTF_8));
        final File databaseFile = new File(projectFolder, "shop.db");
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + databaseFile.getPath());
             Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE customer (id INTEGER PRIMARY KEY, name TEXT)");
        }

        environment = new RoomTestEnvironment(projectFolder, appFolder, sourceRoot);
        dataSource = new LocalDataSource("shop", environment.getProject());
        dataSource.getState().setFilePath(databaseFile.getPath());
        dataSource.getState().setDatabaseName(databaseFile.getName());
        DataSourceStorage.getInstance(environment.getProject()).add(dataSource);
    }

    @After
    public void tearDown() {
        environment.dispose();
    }

    // The source root offered is left out here: a source root is shown with one of the IDE's icons, which the core
    // jar does not hold (the core's logger throws on the missing icon); a folder that does not exist is not offered.
    @Test
    public void moduleStepPutsTheAppModuleAndThePackageIntoTheModel() {
        assertTrue(sourceRoot.delete());
        final RoomMigrationModel model = new RoomMigrationModel(environment.getProject(), null);
        final WizardPanel step = new WizardPanel(model);

        assertSame(ProjectStructure.getInstance(environment.getProject()).getAppModuleDescriptors().get(0),
                model.getAppModuleDescriptor());
        assertNull(find(step.getComponent(), ComboBox.class, 1).getSelectedItem());

        final Document document = find(step.getComponent(), EditorTextField.class).getDocument();
        ApplicationManager.getApplication().runWriteAction(() -> document.setText("com.example.db"));
        assertEquals("com.example.db", model.getName());
    }

    @Test
    public void dataSourceStepShowsTheChosenDataSource() throws Exception {
        final RoomMigrationModel model = new RoomMigrationModel(environment.getProject(), dataSource);
        final DatabaseTreePanel step = new DatabaseTreePanel(model);

        assertSame(dataSource, model.getDataSource());
        final RoomTreeStructure structure = new RoomTreeStructure(environment.getProject());
        structure.getRootElement().setDataSource(dataSource);
        final Object[] children = structure.getChildElements(structure.getRootElement());
        assertEquals(1, children.length);
        assertEquals("shop.db", ((DatabaseNode) children[0]).getName());
        assertTrue(step.getComponent().getComponentCount() > 0);
    }

    @NotNull
    private static <T extends Component> T find(@NotNull Component component, @NotNull Class<T> type) {
        return find(component, type, 0);
    }

    // the index-th component of the type, depth first
    @NotNull
    private static <T extends Component> T find(@NotNull Component component, @NotNull Class<T> type, int index) {
        final List<T> found = new ArrayList<>();
        collect(component, type, found);
        return found.get(index);
    }

    private static <T extends Component> void collect(@NotNull Component component, @NotNull Class<T> type,
                                                      @NotNull List<T> found) {
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collect(child, type, found);
            }
        }
    }
}
