package com.welsalio.sqlite.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.service.ProjectStructure;
import com.welsalio.sqlite.settings.DatabaseSettingsStorage;
import com.welsalio.sqlite.util.Gradle;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Room migration behind the licence gate, as the wizard's Finish starts it once the licence lets it: a project
 * folder with an app module (a build.gradle and a source root) and a data source over a SQLite file made here (two
 * tables, DATE columns, a foreign key). What the code builds from the schema is checked; the hidden (blank) strings
 * stay blank, so what they named is absent: Gradle coordinates, sub-package names, annotation and member templates,
 * the DAO name suffix and the names of the converters and database classes. The host's part that writes generated
 * classes to the project folder is checked with a class changed through its PSI.
 */
public class RoomMigrationTest {

    private static final String PACKAGE = "com.example.db";
    private static final String ROOM_VERSION = "1.0.0";

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    private RoomTestEnvironment environment;

    @After
    public void tearDown() {
        if (environment != null) {
            environment.dispose();
        }
    }

    @Test
    public void javaMigrationAddsRoomToTheBuildAndAnEntityPerTable() throws Exception {
        final Workspace workspace = createWorkspace("");
        final Progress progress = migrate(workspace);

        assertRoomDependencies(workspace);
        final File packageFolder = new File(workspace.sourceRoot, PACKAGE.replace('.', File.separatorChar));
        assertTrue(packageFolder.isDirectory());
        // one entity per table the explorer lists (its list of system tables to leave out is hidden, so SQLite's
        // own schema table is among them), named after the table; its fields are declared by a hidden template
        assertTrue(fileNames(packageFolder).toString(),
                fileNames(packageFolder).containsAll(Arrays.asList("Customer.java", "Purchase.java")));
        for (String entity : Arrays.asList("Customer", "Purchase")) {
            final String text = read(new File(packageFolder, entity + ".java"));
            assertTrue(text, text.startsWith("package " + PACKAGE + ";"));
            assertTrue(text, text.contains("public class " + entity + " {"));
        }
        // the DAO of an entity has the entity's name and a hidden suffix: it meets the entity's file and stops there
        assertNotNull(progress.failure);
        assertFalse(progress.finished);
    }

    @Test
    public void kotlinMigrationAddsRoomWithKaptToTheBuild() throws Exception {
        final Workspace workspace = createWorkspace("apply plugin: 'kotlin-android'\n");
        final Progress progress = migrate(workspace);

        assertRoomDependencies(workspace);
        final String build = read(workspace.buildFile);
        assertTrue(build, build.contains("apply plugin: 'kotlin-android'"));
        assertTrue(new File(workspace.sourceRoot, PACKAGE.replace('.', File.separatorChar)).isDirectory());
        // a Kotlin class is made from a file template whose name is hidden: there is none, and the migration stops
        assertNotNull(progress.failure);
        assertFalse(progress.finished);
    }

    @Test
    public void appModuleOfTheProjectIsFound() throws Exception {
        createWorkspace("");
        final List<ProjectStructure.AppModuleDescriptor> descriptors =
                ProjectStructure.getInstance(environment.getProject()).getAppModuleDescriptors();

        assertEquals(1, descriptors.size());
        assertEquals(environment.getAppModule(), descriptors.get(0).getModule());
        assertFalse(descriptors.get(0).isKotlinSupported());
    }

    @Test
    public void classMadeInThePackageAndChangedThroughItsPsiIsWrittenToItsFile() throws Exception {
        final Workspace workspace = createWorkspace("");
        final File packageFolder = new File(workspace.sourceRoot, "com/example");
        assertTrue(packageFolder.mkdirs());
        final Project project = environment.getProject();
        final PsiDirectory directory = PsiManager.getInstance(project)
                .findDirectory(LocalFileSystem.getInstance().findFileByIoFile(packageFolder));
        assertNotNull(directory);

        // a write command in a transaction on the event thread, as the migration runs its steps
        final CountDownLatch written = new CountDownLatch(1);
        TransactionGuard.getInstance().submitTransactionLater(project, () -> {
            WriteCommandAction.runWriteCommandAction(project, () -> {
                final PsiClass psiClass = JavaDirectoryService.getInstance()
                        .createClass(directory, "Customer", "", false, Collections.emptyMap());
                final PsiElementFactory factory = JavaPsiFacade.getElementFactory(project);
                psiClass.add(factory.createMethodFromText("void forget() {}", null));
                ((PsiJavaFile) psiClass.getContainingFile()).getImportList()
                        .add(factory.createImportStatementOnDemand("java.util"));
            });
            written.countDown();
        });
        assertTrue(written.await(60, TimeUnit.SECONDS));

        final String text = read(new File(packageFolder, "Customer.java"));
        assertTrue(text, text.startsWith("package com.example;import java.util.*;public class Customer {"));
        assertTrue(text, text.contains("void forget() {}"));
    }

    // The build file of the app module holds the runtime, annotation processor and test dependencies of the Room
    // version the settings name (their group and names are hidden, so each notation is the version only).
    private void assertRoomDependencies(@NotNull Workspace workspace) throws IOException {
        final String build = read(workspace.buildFile);
        final String notation = "'" + ROOM_VERSION + "'";
        assertTrue(build, build.contains(Gradle.getDependencyConfiguration(environment.getAppModule()) + " " + notation));
        assertTrue(build, build.contains(
                Gradle.getAndroidTestDependencyConfiguration(environment.getAppModule()) + " " + notation));
        int count = 0;
        for (String line : build.split("\n")) {
            if (line.trim().endsWith(notation)) {
                count++;
            }
        }
        assertEquals(build, 3, count);
    }

    @NotNull
    private Workspace createWorkspace(@NotNull String appPlugins) throws Exception {
        final File projectFolder = temporaryFolder.newFolder("shop");
        write(new File(projectFolder, "settings.gradle"), "include ':app'\n");
        write(new File(projectFolder, "build.gradle"), "buildscript {\n    repositories {\n    }\n}\n");
        final File appFolder = new File(projectFolder, "app");
        final File sourceRoot = new File(appFolder, "src/main/java");
        assertTrue(sourceRoot.mkdirs());
        final File buildFile = new File(appFolder, "build.gradle");
        write(buildFile, appPlugins + "dependencies {\n}\n");

        final File databaseFile = new File(projectFolder, "shop.db");
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + databaseFile.getPath());
             Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE customer (id INTEGER PRIMARY KEY, name TEXT NOT NULL, joined DATE)");
            statement.execute("CREATE TABLE purchase (id INTEGER PRIMARY KEY,"
                    + " customer_id INTEGER REFERENCES customer(id), bought_on DATE, total REAL)");
        }

        environment = new RoomTestEnvironment(projectFolder, appFolder, sourceRoot);
        final LocalDataSource dataSource = new LocalDataSource("shop", environment.getProject());
        dataSource.getState().setFilePath(databaseFile.getPath());
        dataSource.getState().setDatabaseName(databaseFile.getName());
        DataSourceStorage.getInstance(environment.getProject()).add(dataSource);
        DatabaseSettingsStorage.getInstance().setRoomVersion(ROOM_VERSION);
        return new Workspace(sourceRoot, buildFile, dataSource);
    }

    // What Finish does once the licence lets the migration run: the model as the wizard's steps fill it, and the
    // runner that the progress dialog starts.
    @NotNull
    private Progress migrate(@NotNull Workspace workspace) throws InterruptedException {
        final RoomMigrationModel model = new RoomMigrationModel(environment.getProject(), workspace.dataSource);
        model.setAppModuleDescriptor(
                ProjectStructure.getInstance(environment.getProject()).getAppModuleDescriptors().get(0));
        model.setDbFile(workspace.sourceRoot);
        model.setName(PACKAGE);

        final Progress progress = new Progress();
        new MigrationRunner(model, progress).start();
        assertTrue("the migration did not end", progress.done.await(60, TimeUnit.SECONDS));
        return progress;
    }

    @NotNull
    private static List<String> fileNames(@NotNull File folder) {
        final List<String> names = new ArrayList<>();
        final File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }
        names.sort(String::compareTo);
        return names;
    }

    @NotNull
    private static String read(@NotNull File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(@NotNull File file, @NotNull String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    // the project folder's app module and the data source
    private static final class Workspace {
        final File sourceRoot;
        final File buildFile;
        final LocalDataSource dataSource;

        Workspace(@NotNull File sourceRoot, @NotNull File buildFile, @NotNull LocalDataSource dataSource) {
            this.sourceRoot = sourceRoot;
            this.buildFile = buildFile;
            this.dataSource = dataSource;
        }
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
