/*
 * Checks that a SQL file in a project folder gets the plug-in's file type, opens in an editor tab
 * whose text colours follow the highlighter's token keys, and yields one fold region per non-empty
 * statement from the registered folding builder. setUp writes TEXT to queries.sql before the host
 * opens the folder, then looks the file up through the local file system. tearDown closes the
 * project on the Swing event thread. The colour checks read character attributes from the editor's
 * text pane at the first occurrence of a word, through attributesAt and colourAt.
 */
package com.welsalio.sqlite.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.editor.SqliteFoldingBuilder;
import com.welsalio.sqlite.lang.editor.SqliteSyntaxHighlighter;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.intellij.lang.folding.FoldingBuilder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.lang.folding.LanguageFolding;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.awt.Color;
import java.io.File;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import idehost.HostProject;

/**
 * A SQL file of a project folder, as the start opens it: known by its file type, shown in an editor tab coloured by
 * the highlighter plugin.xml registers, each statement a folding region of the folding builder it registers.
 */
public class SqlFileEditorTest {

    /**
     * The two pieces come to 72 + 22 = 94 characters, which is more than 80, so eachStatementFolds
     * expects this statement's placeholder to be cut to its first 80 characters.
     */
    private static final String LONG_SELECT = "SELECT id, name, customer_id, total, id + total, total * 2, name || name"
            + " FROM orders, customer";

    /**
     * A line comment, a short statement, then a lone ";" that leaves an empty statement between
     * two separators, and finally LONG_SELECT; three statements in all, of which
     * eachStatementFolds expects two regions.
     */
    private static final String TEXT = "-- shop\nSELECT name FROM customer WHERE name = 'ann';\n;\n" + LONG_SELECT + ";";

    /**
     * Both fields are set anew for each test by setUp and are used until tearDown closes the
     * project.
     */
    private HostProject project;
    private VirtualFile file;

    @Before
    public void setUp() throws Exception {
        final File folder = HostFixture.newFolder("queries");
        // The file is written before openProject, so the project sees it when it opens.
        FileUtil.writeToFile(new File(folder, "queries.sql"), TEXT);
        project = HostFixture.openProject(folder);
        // The VirtualFile is what the file type, file editor and PSI lookups below all take.
        file = LocalFileSystem.getInstance().findFileByIoFile(new File(folder, "queries.sql"));
    }

    @After
    public void tearDown() throws Exception {
        // invokeAndWait blocks until the close has run on the event thread, so the next test
        // starts only after this project is gone.
        SwingUtilities.invokeAndWait(() -> HostFixture.host().closeProject(project));
    }

    @Test
    public void theFileOpensInATabColouredByToken() throws Exception {
        assertSame(SqliteFileType.getInstance(), file.getFileType());
        final JTextPane[] pane = new JTextPane[1];
        // Opening the file has to happen on the event thread; the one-element array carries the
        // pane out of the lambda. The first editor returned is cast to TextEditor, and its content
        // component to JTextPane.
        SwingUtilities.invokeAndWait(() -> pane[0] = (JTextPane) ((TextEditor) FileEditorManager.getInstance(project)
                .openFile(file, true)[0]).getEditor().getContentComponent());

        // The expected keyword colour comes from the highlighter's own key rather than a fixed
        // value, so changing the scheme does not break the test.
        final Color keyword = SqliteSyntaxHighlighter.KEYWORD_KEY.getDefaultAttributes().getForegroundColor();
        assertEquals(keyword, colourAt(pane[0], "SELECT"));
        assertEquals(keyword, colourAt(pane[0], "WHERE"));
        assertTrue(StyleConstants.isBold(attributesAt(pane[0], "FROM")));
        // The colours of the table name, the string and the comment are not pinned; the checks
        // below only require them to differ from one another and from the keyword colour.
        final Color name = colourAt(pane[0], "customer");
        final Color string = colourAt(pane[0], "'ann'");
        final Color comment = colourAt(pane[0], "-- shop");
        assertNotEquals(keyword, name);
        assertNotEquals(keyword, string);
        assertNotEquals(name, string);
        assertNotEquals(string, comment);
        assertFalse(StyleConstants.isBold(attributesAt(pane[0], "customer")));
    }

    @Test
    public void eachStatementFolds() {
        final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        final Document document = psiFile.getViewProvider().getDocument();
        final FoldingBuilder builder = LanguageFolding.INSTANCE.forLanguage(SqliteLanguage.getInstance());
        assertTrue(builder instanceof SqliteFoldingBuilder);

        // quick is false, so the builder is asked for the full set of regions.
        final FoldingDescriptor[] regions = ((SqliteFoldingBuilder) builder).buildFoldRegions(psiFile, document, false);

        // the empty statement between the separators has none
        final List<SqliteStatement> statements = PsiTreeUtil.getChildrenOfTypeAsList(psiFile, SqliteStatement.class);
        // There are three statements but the test expects two regions, because the empty statement
        // gets none.
        assertEquals(2, regions.length);
        assertEquals(statements.get(0).getTextRange(), regions[0].getRange());
        // The second region covers LONG_SELECT alone: it starts at its offset in TEXT and is 94
        // characters long, so the trailing ";" is left out.
        assertEquals(TextRange.from(TEXT.indexOf(LONG_SELECT), LONG_SELECT.length()), regions[1].getRange());
        // a long statement's placeholder is cut short
        assertEquals(LONG_SELECT.substring(0, 80), builder.getPlaceholderText(regions[1].getElement()));
        // The short first statement is under 80 characters, so its placeholder is its whole text.
        assertEquals(statements.get(0).getText(), builder.getPlaceholderText(regions[0].getElement()));
    }

    private static AttributeSet attributesAt(JTextPane pane, String word) {
        // The attributes are those of the character element at the word's first occurrence, so
        // each word must first appear where the test expects it. For example, "customer" first
        // appears in the first statement's FROM clause.
        return pane.getStyledDocument().getCharacterElement(pane.getText().indexOf(word)).getAttributes();
    }

    private static Color colourAt(JTextPane pane, String word) {
        return StyleConstants.getForeground(attributesAt(pane, word));
    }
}
