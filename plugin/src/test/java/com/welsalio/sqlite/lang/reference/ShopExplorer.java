package com.welsalio.sqlite.lang.reference;

import com.welsalio.sqlite.ModelTestEnvironment;
import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.config.view.explorer.model.RootNode;
import com.welsalio.sqlite.lang.SqliteLanguage;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.impl.SqliteTableRefOrAliasImpl;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.service.JdbcDatabaseAccess;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.mock.MockProject;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.pom.PomModel;
import com.intellij.pom.core.impl.PomModelImpl;
import com.intellij.pom.tree.TreeAspect;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.impl.source.resolve.reference.PsiReferenceContributorEP;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.impl.source.tree.TreeCopyHandler;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.jetbrains.annotations.NotNull;

/**
 * A project whose explorer knows one local SQLite file made here, "shop" (customer: id, name; orders: id,
 * customer_id, total), with the plug-in's references and alias manipulator registered as plugin.xml does.
 */
public final class ShopExplorer {

    private static final SqliteTableRefOrAliasManipulator MANIPULATOR = new SqliteTableRefOrAliasManipulator();

    private final ModelTestEnvironment environment = new ModelTestEnvironment();
    private final MockProject project = environment.getProject();
    private final LocalDataSource dataSource;

    public ShopExplorer(@NotNull File folder) throws Exception {
        final File databaseFile = new File(folder, "shop.db");
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + databaseFile.getPath());
             Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE customer (id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
            statement.executeUpdate("CREATE TABLE orders (id INTEGER PRIMARY KEY,"
                    + " customer_id INTEGER REFERENCES customer(id), total REAL)");
        }

        project.registerService(JdbcDatabaseAccess.class, new JdbcDatabaseAccess(project));
        project.registerService(DataSourceStorage.class, new DataSourceStorage(project));
        dataSource = new LocalDataSource("shop", project);
        dataSource.getState().setFilePath(databaseFile.getPath());
        dataSource.getState().setDatabaseName("shop.db");
        DataSourceStorage.getInstance(project).add(dataSource);

        final DatabaseExplorer explorer = new DatabaseExplorer(project);
        project.registerService(DatabaseExplorer.class, explorer);
        explorer.addTestDatabase(new RootNode(project).getDataSourceNodes().get(0).getDatabaseNodes().get(0));

        if (!Extensions.getRootArea().hasExtensionPoint(PsiReferenceContributor.EP_NAME.getName())) {
            CoreApplicationEnvironment.registerExtensionPoint(Extensions.getRootArea(),
                    PsiReferenceContributor.EP_NAME.getName(), PsiReferenceContributorEP.class);
        }
        // a changed tree (a renamed name) goes through the project's PSI model and these handlers, as in the IDE
        final PomModelImpl pomModel = new PomModelImpl(project);
        project.registerService(PomModel.class, pomModel);
        project.registerService(TreeAspect.class, new TreeAspect(pomModel));
        if (!Extensions.getRootArea().hasExtensionPoint(TreeCopyHandler.EP_NAME.getName())) {
            CoreApplicationEnvironment.registerExtensionPoint(Extensions.getRootArea(), TreeCopyHandler.EP_NAME,
                    TreeCopyHandler.class);
        }
        new DatabaseElementReferenceContributor().registerReferenceProviders(
                ReferenceProvidersRegistry.getInstance().getRegistrar(SqliteLanguage.getInstance()));
        ElementManipulators.INSTANCE.addExplicitExtension(SqliteTableRefOrAliasImpl.class, MANIPULATOR);
    }

    @NotNull
    public MockProject getProject() {
        return project;
    }

    @NotNull
    public LocalDataSource getDataSource() {
        return dataSource;
    }

    /**
     * A SQL file of the text, bound to the shop data source.
     */
    @NotNull
    public SqliteFile parse(@NotNull String text) {
        final SqliteFile file = SqliteFile.createDummy(project, text);
        file.setDataSource(dataSource);
        return file;
    }

    /**
     * The element of the class that starts at the n-th (0-based) occurrence of the word in the file.
     */
    @NotNull
    public static <T extends PsiElement> T find(@NotNull SqliteFile file, @NotNull String word, int occurrence,
                                                @NotNull Class<T> elementClass) {
        int offset = -1;
        for (int i = 0; i <= occurrence; i++) {
            offset = file.getText().indexOf(word, offset + 1);
        }
        final T element = PsiTreeUtil.getParentOfType(file.findElementAt(offset), elementClass, false);
        if (element == null || element.getTextRange().getStartOffset() != offset) {
            throw new AssertionError("no " + elementClass.getSimpleName() + " at " + word + " #" + occurrence);
        }
        return element;
    }

    public void dispose() {
        ElementManipulators.INSTANCE.removeExplicitExtension(SqliteTableRefOrAliasImpl.class, MANIPULATOR);
        environment.dispose();
    }
}
