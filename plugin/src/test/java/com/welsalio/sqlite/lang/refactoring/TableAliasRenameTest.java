/*
 * Checks renaming of a table alias three ways against one query in a ShopProject. The first path
 * renames in place in an open editor through the registered rename handler. The second goes
 * through the dialog that handler opens when the editor shows another file. The third uses the
 * rename dialog that the alias's rename processor creates. Each path must turn QUERY into RENAMED,
 * and editor and dialog work runs on the Swing event thread through invokeAndWait.
 */
package com.welsalio.sqlite.lang.refactoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.config.dialog.DialogPresser;
import com.welsalio.sqlite.lang.ShopProject;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteTableAlias;
import com.welsalio.sqlite.lang.psi.SqliteTableRef;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiManager;
import com.intellij.refactoring.rename.RenameDialog;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.refactoring.rename.inplace.VariableInplaceRenameHandler;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A table alias renames with its uses, and nothing else: in place in the editor through the rename handler
 * plugin.xml registers, through the dialog that handler falls back to in a file that is not the editor's, and
 * through the rename dialog its processor gives.
 */
public class TableAliasRenameTest {

    /**
     * The table orders starts with the same letter as the alias o, and orders.id is qualified by
     * the table name, so a rename that matched by prefix or touched every qualifier would alter
     * orders too.
     */
    private static final String QUERY =
            "SELECT o.total, orders.id FROM orders o JOIN customer c ON o.customer_id = c.id WHERE o.total > 1";

    /**
     * Differs from QUERY only where o stood alone: four places, the alias and its three uses;
     * orders, c and c.id stay as they were.
     */
    private static final String RENAMED =
            "SELECT ord.total, orders.id FROM orders ord JOIN customer c ON ord.customer_id = c.id WHERE ord.total > 1";

    private ShopProject shop;

    @Before
    public void setUp() throws Exception {
        shop = new ShopProject();
    }

    @After
    public void tearDown() throws Exception {
        // Closing runs on the event thread, where the tests open their editors and dialogs.
        SwingUtilities.invokeAndWait(() -> shop.close());
    }

    @Test
    public void anAliasRenamesInPlaceInTheEditor() throws Exception {
        final File file = new File(shop.folder, "query.sql");
        FileUtil.writeToFile(file, QUERY);
        final VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
        final AtomicReference<Editor> editor = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            // openFile with focus returns the editors it opened; the first is taken as the text
            // editor of query.sql.
            editor.set(((TextEditor) FileEditorManager.getInstance(shop.project).openFile(virtualFile, true)[0]).getEditor());
            final SqliteFile sqliteFile = (SqliteFile) PsiManager.getInstance(shop.project).findFile(virtualFile);
            // The text o JOIN occurs only at the alias declaration, so the declaration is found
            // rather than a use of o.
            final SqliteTableAlias alias = ShopProject.find(sqliteFile, "o JOIN", 0, SqliteTableAlias.class);
            VariableInplaceRenameHandler handler = null;
            // Each registered handler is cast as it is read, and the last one is kept for the
            // check below.
            for (Object extension : Extensions.getExtensions("com.intellij.renameHandler")) {
                handler = (VariableInplaceRenameHandler) extension;
            }
            assertTrue(handler instanceof TableAliasInplaceRenameHandler);
            // In an editor showing the alias's own file, doRename starts an in-place session and
            // returns a non-null result.
            assertNotNull(handler.doRename(alias, editor.get(), null));
            // the user types the new name over the alias
            final JTextComponent text = (JTextComponent) editor.get().getContentComponent();
            // The alias's text offset is where its name starts; selecting one character covers the
            // single letter o, and replacing it with ord is the typed edit the session carries
            // over to the uses.
            final int offset = alias.getTextOffset();
            text.select(offset, offset + 1);
            text.replaceSelection("ord");
        });
        // An empty task queued behind the edit: when it returns, the events the edit queued on the
        // event thread have run, so the other uses have been updated.
        SwingUtilities.invokeAndWait(() -> {
        });

        // The document holds the rename before any commit; the PSI file matches it only after
        // commitAllDocuments, done on the event thread.
        assertEquals(RENAMED, editor.get().getDocument().getText());
        SwingUtilities.invokeAndWait(() -> {
            PsiDocumentManager.getInstance(shop.project).commitAllDocuments();
            assertEquals(RENAMED, PsiManager.getInstance(shop.project).findFile(virtualFile).getText());
        });
    }

    /**
     * The timeout bounds the wait on the dialog presser if no dialog appears.
     */
    @Test(timeout = 60000)
    public void theHandlerRenamesAnAliasOfAProjectFileThroughTheDialog() throws Exception {
        final File file = new File(shop.folder, "query.sql");
        FileUtil.writeToFile(file, QUERY);
        // other.sql is the file opened in the editor, so the alias's file is not the one the
        // editor shows.
        FileUtil.writeToFile(new File(shop.folder, "other.sql"), "SELECT 1");
        final VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
        final SqliteFile sqliteFile = (SqliteFile) PsiManager.getInstance(shop.project).findFile(virtualFile);
        final SqliteTableAlias alias = ShopProject.find(sqliteFile, "o JOIN", 0, SqliteTableAlias.class);
        // When the dialog appears, the presser sets ord in the text field that DialogPresser.find
        // locates in the dialog's content pane.
        final DialogPresser presser = new DialogPresser(dialog ->
                DialogPresser.find(dialog.getContentPane(), JTextField.class).setText("ord"));
        SwingUtilities.invokeAndWait(() -> {
            // the editor shows another file: the alias cannot be renamed in place, the dialog asks the new name
            final Editor editor = ((TextEditor) FileEditorManager.getInstance(shop.project).openFile(
                    LocalFileSystem.getInstance().findFileByIoFile(new File(shop.folder, "other.sql")), true)[0]).getEditor();
            // A fresh handler, not the registered one, is given the editor on other.sql.
            new TableAliasInplaceRenameHandler().doRename(alias, editor, null);
        });
        // Blocks until the presser is done with the dialog, so the check below sees the finished
        // rename.
        presser.join();

        assertEquals(RENAMED, sqliteFile.getText());
    }

    @Test
    public void theRenameDialogRenamesAnAliasAndItsUses() throws Exception {
        final SqliteFile file = shop.parse(QUERY);
        final SqliteTableAlias alias = ShopProject.find(file, "o JOIN", 0, SqliteTableAlias.class);

        final RenamePsiElementProcessor processor = RenamePsiElementProcessor.forElement(alias);
        assertTrue(processor instanceof TableAliasRenamePsiElementProcessor);
        // The table name orders gets the default processor, so the alias processor is not applied
        // to table references.
        assertSame(RenamePsiElementProcessor.DEFAULT,
                RenamePsiElementProcessor.forElement(ShopProject.find(file, "orders", 1, SqliteTableRef.class)));

        SwingUtilities.invokeAndWait(() -> {
            final RenameDialog dialog = processor.createRenameDialog(shop.project, alias, null, null);
            assertTrue(dialog instanceof TableAliasRenameDialog);
            try {
                // performRename is called on a dialog that was never shown; closing it with the
                // cancel code in finally disposes it whether the rename succeeds or throws.
                dialog.performRename("ord");
            } finally {
                dialog.close(RenameDialog.CANCEL_EXIT_CODE);
            }
        });

        // The alias element itself reads ord afterwards, as does the whole file text.
        assertEquals(RENAMED, file.getText());
        assertEquals("ord", alias.getText());
    }
}
