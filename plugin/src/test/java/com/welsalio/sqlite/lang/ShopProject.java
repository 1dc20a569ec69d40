package com.welsalio.sqlite.lang;

import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import idehost.HostProject;

/**
 * A project opened by the host from a new folder holding "shop.db" (customer: id, name; orders: id, customer_id,
 * total), with one local data source "shop" on it in the project's data source storage.
 */
public final class ShopProject {

    public final File folder;
    public final HostProject project;
    public final LocalDataSource dataSource;

    public ShopProject() throws Exception {
        folder = HostFixture.newFolder("shop");
        final File database = HostFixture.createDatabase(new File(folder, "shop.db"),
                "CREATE TABLE customer (id INTEGER PRIMARY KEY, name TEXT NOT NULL)",
                "CREATE TABLE orders (id INTEGER PRIMARY KEY, customer_id INTEGER REFERENCES customer(id), total REAL)");
        project = HostFixture.openProject(folder);
        dataSource = new LocalDataSource("shop", project);
        dataSource.getState().setFilePath(database.getPath());
        dataSource.getState().setDatabaseName(database.getName());
        DataSourceStorage.getInstance(project).add(dataSource);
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

    public void close() {
        HostFixture.host().closeProject(project);
    }
}
