package com.welsalio.sqlite.lang.refactoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteTableAlias;
import com.welsalio.sqlite.lang.psi.SqliteTableRef;
import com.welsalio.sqlite.lang.reference.ShopExplorer;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.mock.MockApplication;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.rename.RenameDialog;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Renaming a table alias through its rename dialog renames the alias and each qualifier that refers to it, and
 * nothing else.
 */
public class TableAliasRenameTest {

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    private ShopExplorer shop;

    @Before
    public void setUp() throws Exception {
        shop = new ShopExplorer(temporaryFolder.getRoot());
        // the IDE's write commands ask this service first; here every file may be written
        ((MockApplication) ApplicationManager.getApplication()).registerService(FileModificationService.class,
                new FileModificationService() {
                    @Override
                    public boolean preparePsiElementsForWrite(@NotNull Collection<? extends PsiElement> elements) {
                        return true;
                    }

                    @Override
                    public boolean prepareFileForWrite(@Nullable PsiFile file) {
                        return true;
                    }

                    @Override
                    public boolean prepareVirtualFilesForWrite(@NotNull Project project,
                                                               @NotNull Collection<VirtualFile> files) {
                        return true;
                    }
                });
    }

    @After
    public void tearDown() {
        shop.dispose();
    }

    @Test
    public void renamingAnAliasRenamesItsUses() {
        final SqliteFile file = shop.parse(
                "SELECT o.total, orders.id FROM orders o JOIN customer c ON o.customer_id = c.id WHERE o.total > 1");
        final SqliteTableAlias alias = ShopExplorer.find(file, "o JOIN", 0, SqliteTableAlias.class);

        final TableAliasRenamePsiElementProcessor processor = new TableAliasRenamePsiElementProcessor();
        assertTrue(processor.canProcessElement(alias));
        assertFalse(processor.canProcessElement(ShopExplorer.find(file, "orders", 1, SqliteTableRef.class)));

        final RenameDialog dialog = processor.createRenameDialog(shop.getProject(), alias, null, null);
        assertTrue(dialog instanceof TableAliasRenameDialog);
        assertSame(alias, dialog.getPsiElement());
        try {
            dialog.performRename("ord");
        } finally {
            dialog.close(RenameDialog.CANCEL_EXIT_CODE);
        }

        assertEquals(
                "SELECT ord.total, orders.id FROM orders ord JOIN customer c ON ord.customer_id = c.id WHERE ord.total > 1",
                file.getText());
        assertEquals("ord", alias.getText());
    }
}
