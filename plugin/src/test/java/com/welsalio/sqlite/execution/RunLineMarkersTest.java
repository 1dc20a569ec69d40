/*
 * Checks the run icons the registered line marker providers put in the gutter. For SQL, the
 * provider found through the lineMarkerProvider extension point must give each non-empty statement
 * a marker spanning it, whose renderer clicks a RunStatementAction, and nothing else gets one. For
 * Kotlin, real PSI is built from DAO source; a local subclass of the abstract Room provider shows
 * how query text becomes a statement of a dummy SQL file, marked on the annotation. The registered
 * Kotlin provider itself must match no annotation. Each test opens its own project in a fresh
 * folder and closes it afterwards.
 */
package com.welsalio.sqlite.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.lang.SqliteLanguage;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.jetbrains.kotlin.psi.KtAnnotationEntry;
import org.jetbrains.kotlin.psi.KtFile;
import org.jetbrains.kotlin.psi.KtPsiFactory;
import org.jetbrains.kotlin.psi.KtStringTemplateExpression;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import idehost.HostProject;

/**
 * Run icons from the line marker providers plugin.xml registers: one on each non-empty statement of a SQL file, and
 * one on a Room query annotation of a Kotlin function (real Kotlin PSI), whose SQL is parsed into a dummy file.
 */
public class RunLineMarkersTest {

    private static final String DAO = ""
            + "package shop\n"
            + "import android.arch.persistence.room.Dao\n"
            + "import android.arch.persistence.room.Query\n"
            + "@Dao\n"
            + "interface OrderDao {\n"
            + "    @Query(\"SELECT * FROM orders WHERE total > :min\")\n"
            + "    fun bigOrders(min: Double): List<Order>\n"
            + "    @Query(\"\")\n"
            + "    fun nothing()\n"
            + "}\n";

    private HostProject project;

    @Before
    public void setUp() throws Exception {
        project = HostFixture.openProject(HostFixture.newFolder("markers"));
    }

    @After
    public void tearDown() {
        HostFixture.host().closeProject(project);
    }

    /**
     * Looks up every provider registered for the language under the line marker extension point
     * and fails unless there is exactly one.
     */
    private static LineMarkerProvider providerFor(Language language) {
        final List<LineMarkerProvider> providers =
                new LanguageExtension<LineMarkerProvider>("com.intellij.codeInsight.lineMarkerProvider").allForLanguage(language);
        assertEquals(1, providers.size());
        return providers.get(0);
    }

    @Test
    public void eachStatementGetsARunIcon() {
        // The separators yield four statements: SELECT 1, an empty one between ";" and ";", the
        // DELETE, and an empty one after the last ";".
        final SqliteFile file = SqliteFile.createDummy(project, "SELECT 1;\n;\nDELETE FROM orders WHERE id = 2;");
        final List<SqliteStatement> statements = PsiTreeUtil.getChildrenOfTypeAsList(file, SqliteStatement.class);
        final LineMarkerProvider provider = providerFor(SqliteLanguage.getInstance());
        assertTrue(provider instanceof StatementRunLineMarkerProvider);

        final LineMarkerInfo first = provider.getLineMarkerInfo(statements.get(0));
        assertTrue(first instanceof RunLineMarkerInfo);
        assertSame(statements.get(0), first.getElement());
        // The marker covers exactly the statement's text range.
        assertEquals(statements.get(0).getTextRange(), new TextRange(first.startOffset, first.endOffset));
        assertNotNull(first.getIcon());
        assertTrue(first.createGutterRenderer() instanceof RunGutterIconRenderer);
        assertTrue(((RunGutterIconRenderer) first.createGutterRenderer()).getClickAction() instanceof RunStatementAction);

        // the statement after the empty one, and the empty one after the last separator
        assertEquals(4, statements.size());
        final SqliteStatement delete = statements.get(2);
        assertTrue(provider.getLineMarkerInfo(delete) instanceof RunLineMarkerInfo);
        assertNull(provider.getLineMarkerInfo(statements.get(1)));
        assertNull(provider.getLineMarkerInfo(statements.get(3)));
        // anything that is no statement gets none
        assertNull(provider.getLineMarkerInfo(PsiTreeUtil.firstChild(delete)));
    }

    @Test
    public void aRoomQueryOfAKotlinFunctionGetsARunIconOnItsAnnotation() {
        final KtFile dao = new KtPsiFactory(project).createFile(DAO);
        // Sorted by text offset so that the indexes follow source order: 0 is @Dao, 1 the real
        // query, 2 the empty one.
        final List<KtAnnotationEntry> annotations = PsiTreeUtil.collectElementsOfType(dao, KtAnnotationEntry.class)
                .stream().sorted((a, b) -> a.getTextOffset() - b.getTextOffset())
                .collect(java.util.stream.Collectors.toList());
        final KtAnnotationEntry query = annotations.get(1);
        // The subclass is used because the registered Kotlin provider matches nothing, as the last
        // test shows.
        final AbstractRoomQueryLineMarkerProvider provider = new AnnotationTextProvider();

        final LineMarkerInfo info = provider.getLineMarkerInfo(query);
        assertTrue(info instanceof RunLineMarkerInfo);
        assertEquals(query.getTextRange(), new TextRange(info.startOffset, info.endOffset));
        // The marker's element is not the annotation but a statement parsed from the query into a
        // dummy SQL file; only its range is the annotation's.
        final SqliteStatement statement = (SqliteStatement) info.getElement();
        assertEquals("SELECT * FROM orders WHERE total > :min", statement.getText());
        assertTrue(((SqliteFile) statement.getContainingFile()).isDummy());
        assertTrue(info.createGutterRenderer() instanceof RunGutterIconRenderer);

        // an empty query and an element that is no query get none
        assertNull(provider.getLineMarkerInfo(annotations.get(2)));
        // Given the whole file, extractQueryText returns null, so no marker is made.
        assertNull(provider.getLineMarkerInfo(dao));
    }

    @Test
    public void theKotlinRoomQueryNamesAreHiddenSoNoAnnotationMatches() {
        final KtFile dao = new KtPsiFactory(project).createFile(DAO);
        final KotlinRoomQueryLineMarkerProvider provider =
                (KotlinRoomQueryLineMarkerProvider) providerFor(KotlinLanguage.INSTANCE);

        for (KtAnnotationEntry annotation : PsiTreeUtil.collectElementsOfType(dao, KtAnnotationEntry.class)) {
            assertNull(provider.getLineMarkerInfo(annotation));
        }
        assertNull(provider.extractQueryText(dao));
    }

    /**
     * Takes the string argument of any annotation as its query, as the Kotlin provider does for Room's.
     */
    private static final class AnnotationTextProvider extends AbstractRoomQueryLineMarkerProvider {
        @Nullable
        @Override
        String extractQueryText(@NotNull PsiElement element) {
            if (!(element instanceof KtAnnotationEntry)) {
                return null;
            }
            final KtStringTemplateExpression text =
                    PsiTreeUtil.findChildOfType(element, KtStringTemplateExpression.class);
            // Strips the quote characters around the template: "\"SELECT * FROM orders WHERE total
            // > :min\"" becomes the bare query, and @Query("") gives an empty string, which gets
            // no marker.
            return text != null ? text.getText().substring(1, text.getTextLength() - 1) : null;
        }
    }
}
