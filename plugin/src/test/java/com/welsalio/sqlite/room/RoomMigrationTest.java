package com.welsalio.sqlite.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.common.LicenceStatusTest;
import com.welsalio.sqlite.config.dialog.DialogPresser;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.service.ProjectStructure;
import com.welsalio.sqlite.settings.DatabaseSettingsStorage;
import com.welsalio.sqlite.util.Gradle;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Test;

import idehost.HostProject;

/**
 * The Room migration behind the licence gate, as Finish starts it once the licence lets it, on a project folder the
 * IDE host imports (an app module with a build.gradle and a source root) with a data source over a SQLite file made
 * here (two tables, DATE columns, a foreign key). What the code builds from the schema is checked; the hidden
 * (blank) strings stay blank, so what they named is absent: Gradle coordinates, sub-package names, templates, the
 * DAO name suffix, the names of the converters and database classes.
 */
public class RoomMigrationTest {

    private static final String PACKAGE = "com.example.db";
    private static final String ROOM_VERSION = "1.0.0";

    private HostProject project;
    private File folder;

    @After
    public void tearDown() {
        if (project != null) {
            HostFixture.host().closeProject(project);
        }
    }

    @Test
    public void javaMigrationAddsRoomToTheBuildAndAnEntityPerTable() throws Exception {
        final Progress progress = migrate(openProject(""));

        assertFalse(appModule().isKotlinSupported());
        assertRoomDependencies();
        final File packageFolder = packageFolder();
        // one entity per table the explorer lists (its list of system tables to leave out is hidden, so SQLite's
        // own schema table is among them), named after the table; field declarations and annotations come from
        // hidden templates, so each is an empty class
        final List<String> files = Arrays.asList(packageFolder.list());
        assertEquals(files.toString(), 3, files.size());
        for (String entity : Arrays.asList("Customer", "Purchase")) {
            assertTrue(files.contains(entity + ".java"));
            assertEquals("package " + PACKAGE + ";public class " + entity + " { }",
                    FileUtil.loadFile(new File(packageFolder, entity + ".java")));
        }
        // the DAO of an entity has the entity's name and a hidden suffix: it meets the entity's file and stops there,
        // before the converters (DATE columns) and the database class
        assertTrue(progress.failure, progress.failure.contains("already exists"));
        assertFalse(progress.finished);
    }

    @Test
    public void kotlinMigrationAddsRoomToTheBuildAndStopsAtTheFirstClass() throws Exception {
        final Progress progress = migrate(openProject("apply plugin: 'kotlin-android'\n"));

        assertTrue(appModule().isKotlinSupported());
        assertRoomDependencies();
        assertTrue(FileUtil.loadFile(new File(folder, "app/build.gradle")).contains("apply plugin: 'kotlin-android'"));
        // a Kotlin class is made from a file template whose name is hidden: there is none, and the migration stops
        assertEquals(0, packageFolder().list().length);
        assertNotNull(progress.failure);
        assertFalse(progress.finished);
    }

    @Test
    public void javaMigrationWritesIntoTheSourceRootOfItsModuleWhenAnotherHoldsThePackageToo() throws Exception {
        // two more app modules, the package already in the source root of both
        folder = HostFixture.newFolder("shop");
        for (String module : Arrays.asList("admin", "kiosk")) {
            FileUtil.writeToFile(new File(folder, module + "/build.gradle"), "apply plugin: 'com.android.application'\n");
            assertTrue(new File(folder, module + "/src/main/java/" + PACKAGE.replace('.', '/')).mkdirs());
        }
        final LocalDataSource dataSource = openProject("");

        for (ProjectStructure.AppModuleDescriptor app : ProjectStructure.getInstance(project).getAppModuleDescriptors()) {
            migrate(dataSource, app);
            final File sourceRoot = new File(folder, app.getModule().getName() + "/src/main/java");
            assertTrue(new File(sourceRoot, PACKAGE.replace('.', '/') + "/Customer.java").isFile());
        }
    }

    @Test
    public void wizardFinishStopsAtTheLicenceCheck() throws Exception {
        final LocalDataSource dataSource = openProject("");
        final List<Throwable> failures = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        // as the explorer's Room button opens it
        final RoomMigrationWizard wizard = new RoomMigrationWizard(project, dataSource);
        SwingUtilities.invokeLater(wizard::show);
        final JDialog dialog = DialogPresser.awaitDialog();

        // the steps: licence notice, app module with its source root and package, data source
        click(dialog, "Next");
        click(dialog, "Next");
        final RoomMigrationModel model = (RoomMigrationModel) getModel(wizard);
        assertEquals(appModule(), model.getAppModuleDescriptor());
        assertEquals(new File(folder, "app/src/main/java"), model.getDbFile());
        assertEquals(dataSource, model.getDataSource());

        // Finish asks the licence first: the status holder is looked up under a hidden name, so the check itself
        // fails; neither the migration nor the activation dialog starts, and the wizard stays open
        click(dialog, "Finish");
        assertEquals(failures.toString(), 1, failures.size());
        assertTrue(LicenceStatusTest.calledFrom(failures.get(0), LicenseProbe.class.getName(), "isLicensed"));
        assertTrue(dialog.isVisible());
        assertFalse(packageFolder().exists());
        assertFalse(FileUtil.loadFile(new File(folder, "app/build.gradle")).contains(ROOM_VERSION));
        click(dialog, "Cancel");
        assertFalse(dialog.isDisplayable());
    }

    // The build file of the app module holds the runtime, annotation processor and test dependencies of the Room
    // version the settings name (their group and names are hidden, so each notation is the version only).
    private void assertRoomDependencies() throws IOException {
        final String build = FileUtil.loadFile(new File(folder, "app/build.gradle"));
        final String notation = "'" + ROOM_VERSION + "'";
        final ProjectStructure.AppModuleDescriptor app = appModule();
        assertTrue(build, build.contains(Gradle.getDependencyConfiguration(app.getModule()) + " " + notation));
        assertTrue(build, build.contains(Gradle.getAndroidTestDependencyConfiguration(app.getModule()) + " " + notation));
        int count = 0;
        for (String line : build.split("\n")) {
            if (line.trim().endsWith(notation)) {
                count++;
            }
        }
        assertEquals(build, 3, count);
    }

    /**
     * Opens a project folder (made here unless the test made it) with an app module, analysed as after a Gradle sync,
     * and a data source over its database; the Room version is set in the settings.
     */
    @NotNull
    private LocalDataSource openProject(@NotNull String appPlugins) throws Exception {
        if (folder == null) {
            folder = HostFixture.newFolder("shop");
        }
        FileUtil.writeToFile(new File(folder, "settings.gradle"), "include ':app'\n");
        FileUtil.writeToFile(new File(folder, "build.gradle"), "buildscript {\n    repositories {\n    }\n}\n");
        FileUtil.writeToFile(new File(folder, "app/build.gradle"),
                "apply plugin: 'com.android.application'\n" + appPlugins + "dependencies {\n}\n");
        assertTrue(new File(folder, "app/src/main/java").mkdirs());
        final File database = HostFixture.createDatabase(new File(folder, "shop.db"),
                "CREATE TABLE customer (id INTEGER PRIMARY KEY, name TEXT NOT NULL, joined DATE)",
                "CREATE TABLE purchase (id INTEGER PRIMARY KEY,"
                        + " customer_id INTEGER REFERENCES customer(id), bought_on DATE, total REAL)");

        project = HostFixture.openProject(folder);
        ProjectStructure.getInstance(project).analyze();
        final LocalDataSource dataSource = new LocalDataSource("shop", project);
        dataSource.getState().setFilePath(database.getPath());
        dataSource.getState().setDatabaseName(database.getName());
        DataSourceStorage.getInstance(project).add(dataSource);
        DatabaseSettingsStorage.getInstance().setRoomVersion(ROOM_VERSION);
        return dataSource;
    }

    @NotNull
    private ProjectStructure.AppModuleDescriptor appModule() {
        final ProjectStructure.AppModuleDescriptor app =
                ProjectStructure.getInstance(project).getAppModuleDescriptors().get(0);
        assertEquals("app", app.getModule().getName());
        return app;
    }

    @NotNull
    private File packageFolder() {
        return new File(folder, "app/src/main/java/" + PACKAGE.replace('.', '/'));
    }

    // a click on the event thread, whose failure goes to the thread's handler as a user's click would
    private static void click(@NotNull JDialog dialog, @NotNull String text) throws Exception {
        SwingUtilities.invokeLater(() -> DialogPresser.pressButton(dialog, text));
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static Object getModel(@NotNull RoomMigrationWizard wizard) throws ReflectiveOperationException {
        final Field model = RoomMigrationWizard.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(wizard);
    }

    // What Finish does once the licence lets the migration run: the model as the wizard's steps fill it, and the
    // runner that the progress dialog starts.
    @NotNull
    private Progress migrate(@NotNull LocalDataSource dataSource) throws InterruptedException {
        return migrate(dataSource, appModule());
    }

    @NotNull
    private Progress migrate(@NotNull LocalDataSource dataSource, @NotNull ProjectStructure.AppModuleDescriptor app)
            throws InterruptedException {
        final RoomMigrationModel model = new RoomMigrationModel(project, dataSource);
        model.setAppModuleDescriptor(app);
        model.setDbFile(new File(folder, app.getModule().getName() + "/src/main/java"));
        model.setName(PACKAGE);

        final Progress progress = new Progress();
        new MigrationRunner(model, progress).start();
        assertTrue("the migration did not end", progress.done.await(60, TimeUnit.SECONDS));
        return progress;
    }

    // The progress dialog's part: it hears the steps (their texts are hidden), the failure or the end.
    private static final class Progress implements ProgressListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile String failure;
        volatile boolean finished;

        @Override
        public void notifyProgress(@NotNull String message) {
        }

        @Override
        public void failed(String error) {
            failure = String.valueOf(error);
            done.countDown();
        }

        @Override
        public void finished() {
            finished = true;
            done.countDown();
        }
    }
}
