/*
 * Checks that usages of explorer tables and columns are searched in SQL files, and that the single
 * registered usage type provider labels a usage by where it stands. A ShopProject is created
 * before each test and closed after it. The test writes a SQL file and a text file into the
 * project's folder and asks the plugin's SearchScope which of them it contains. It then binds the
 * SQL file to the shop's data source, so that a column reference resolves to its explorer node.
 */
package com.welsalio.sqlite.lang.findUsages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.lang.ShopProject;
import com.welsalio.sqlite.lang.psi.SqliteColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProviderEx;

import java.io.File;

import org.jetbrains.kotlin.psi.KtPsiFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Usages of the explorer's tables and columns are searched in the project's SQL files and nowhere else; the usage
 * type provider plugin.xml registers labels a usage in a SQL file and one in the explorer's own tree apart.
 */
public class FindUsagesTest {

    private ShopProject shop;

    @Before
    public void setUp() throws Exception {
        shop = new ShopProject();
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void usagesAreSearchedInSqlFilesAndLabelledByWhereTheyStand() throws Exception {
        FileUtil.writeToFile(new File(shop.folder, "query.sql"), "SELECT name FROM customer");
        // The text file holds the same word as the column, so its exclusion shows the scope goes
        // by file type and not by content.
        FileUtil.writeToFile(new File(shop.folder, "notes.txt"), "name");
        final VirtualFile sql = LocalFileSystem.getInstance().findFileByIoFile(new File(shop.folder, "query.sql"));
        final VirtualFile text = LocalFileSystem.getInstance().findFileByIoFile(new File(shop.folder, "notes.txt"));
        final SearchScope scope = new SearchScope(shop.project);
        assertTrue(scope.contains(sql));
        assertFalse(scope.contains(text));
        // Library files are left out of the search as well.
        assertFalse(scope.isSearchInLibraries());

        final UsageTypeProviderEx[] providers = Extensions.getExtensions(ExtensionPointName.<UsageTypeProviderEx>create("com.intellij.usageTypeProvider"));
        assertEquals(1, providers.length);
        final SqliteFile file = (SqliteFile) PsiManager.getInstance(shop.project).findFile(sql);
        // The file is bound to the shop's data source before resolving, so the column name can
        // resolve to the explorer's ColumnNode below.
        file.setDataSource(shop.dataSource);
        final SqliteColumnRef usage = ShopProject.find(file, "name", 0, SqliteColumnRef.class);
        final PsiElement column = usage.getReferences()[0].resolve();
        assertTrue(column instanceof ColumnNode);

        // The same provider is asked about both ends of the reference, the usage in SQL and the
        // node in the explorer tree; both types must exist and be distinct objects.
        final UsageType inSql = providers[0].getUsageType(usage);
        final UsageType inExplorer = providers[0].getUsageType(column);
        assertNotNull(inSql);
        assertNotNull(inExplorer);
        assertNotSame(inSql, inExplorer);
        // A Kotlin file holding the same name gets null, so the provider gives no type for an
        // element that is neither SQL nor an explorer node.
        assertNull(providers[0].getUsageType(new KtPsiFactory(shop.project).createFile("val name = 1")));
    }
}
