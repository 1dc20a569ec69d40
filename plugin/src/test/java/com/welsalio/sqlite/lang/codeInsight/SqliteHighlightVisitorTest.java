/*
 * Checks that the semantic highlighting visitor registered under the highlightVisitor extension
 * point colours each kind of name in one SELECT statement. A project is opened in a fresh folder
 * before each test and closed after it. The test builds a dummy SQL file in that project, clones
 * the single registered visitor, and runs it over every PSI element inside analyze. It then
 * compares the highlighted text ranges in the holder with the attribute key expected for each
 * name.
 */
package com.welsalio.sqlite.lang.codeInsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.lang.editor.SqliteSyntaxHighlighter;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.openapi.fileTypes.PlainTextFileType;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import idehost.HostProject;

/**
 * The semantic highlighting plugin.xml registers colours table names, column names, column aliases and function
 * names by kind.
 */
public class SqliteHighlightVisitorTest {

    private HostProject project;

    @Before
    public void setUp() throws Exception {
        project = HostFixture.openProject(HostFixture.newFolder("colours"));
    }

    @After
    public void tearDown() {
        HostFixture.host().closeProject(project);
    }

    @Test
    public void namesAreColouredByKind() {
        final SqliteFile file = SqliteFile.createDummy(project,
                "SELECT upper(name) AS shout, c.id FROM main.customer c");
        final HighlightVisitor[] visitors = Extensions.getExtensions(ExtensionPointName.<HighlightVisitor>create("com.intellij.highlightVisitor"));
        assertEquals(1, visitors.length);
        // The checks run on a clone, so whatever the visitor keeps during analyze stays on the
        // copy and not on the registered extension.
        final HighlightVisitor visitor = visitors[0].clone();
        assertTrue(visitor instanceof SqliteHighlightVisitor);
        // Every attributes key maps to a fresh empty TextAttributes, so no colour scheme is
        // needed; the test reads the key back from each info's type, never the colours.
        final HighlightInfoHolder holder = new HighlightInfoHolder(file, key -> new TextAttributes());

        assertTrue(visitor.suitableForFile(file));
        // A plain-text file with the same kind of content is refused, so suitability rests on the
        // file type and not on the text.
        assertFalse(visitor.suitableForFile(PsiFileFactory.getInstance(project)
                .createFileFromText("a.txt", PlainTextFileType.INSTANCE, "SELECT 1")));
        // analyze runs the lambda as the pass; visit is called on each element the traverser
        // yields, the file and all its descendants, and the test requires analyze to return true.
        assertTrue(visitor.analyze(file, true, holder, () -> {
            for (PsiElement element : SyntaxTraverser.psiTraverser(file)) {
                visitor.visit(element);
            }
        }));

        // Keyed by the highlighted text, so a text coloured twice keeps only its last key; Map
        // equality below ignores insertion order.
        final Map<String, Object> coloured = new LinkedHashMap<>();
        for (int i = 0; i < holder.size(); i++) {
            final HighlightInfo info = holder.get(i);
            // The key is the exact file text between the info's start and end offsets.
            coloured.put(file.getText().substring(info.getStartOffset(), info.getEndOffset()),
                    info.getType().getAttributesKey());
        }
        final Map<String, Object> expected = new LinkedHashMap<>();
        expected.put("upper", SqliteSyntaxHighlighter.FUNCTION_NAME_KEY);
        expected.put("name", SqliteSyntaxHighlighter.COLUMN_NAME_KEY);
        expected.put("shout", SqliteSyntaxHighlighter.COLUMN_ALIAS_KEY);
        expected.put("c", SqliteSyntaxHighlighter.TABLE_NAME_KEY);
        expected.put("main", SqliteSyntaxHighlighter.DATABASE_NAME_KEY);
        expected.put("customer", SqliteSyntaxHighlighter.TABLE_NAME_KEY);
        // Exactly these six keys must be present: the id after c. gets no highlight, and the
        // qualifier c and the alias c fold into one entry holding the table name key.
        assertEquals(expected, coloured);
    }
}
