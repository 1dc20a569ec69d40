/*
 * Parses SQL text into a dummy SqliteFile and checks how Statements classifies each top-level
 * statement as a query, an insert or empty. All tests share one project, opened in setUp before
 * them and closed in tearDown after them, so parse only works between those two calls.
 */
package com.welsalio.sqlite.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import idehost.HostProject;

public class StatementsTest {

    private static HostProject project;

    @BeforeClass
    public static void setUp() throws Exception {
        project = HostFixture.openProject(HostFixture.newFolder("statements"));
    }

    @AfterClass
    public static void tearDown() {
        HostFixture.host().closeProject(project);
    }

    private static List<SqliteStatement> parse(String text) {
        final SqliteFile file = SqliteFile.createDummy(project, text);
        // Only direct children of the file of type SqliteStatement are returned, in text order, so
        // index i is the i-th statement.
        return PsiTreeUtil.getChildrenOfTypeAsList(file, SqliteStatement.class);
    }

    @Test
    public void selectsExplainsAndPragmasThatSetNothingAreQueries() {
        final List<SqliteStatement> statements = parse("SELECT * FROM users;"
                + " SELECT id FROM a UNION SELECT id FROM b;"
                + " EXPLAIN QUERY PLAN SELECT * FROM users;"
                + " PRAGMA table_info(users);"
                + " PRAGMA user_version;"
                + " PRAGMA foreign_keys = ON;"
                + " INSERT INTO users (name) VALUES ('ann');"
                + " UPDATE users SET name = 'bob';"
                + " DELETE FROM users");
        // Nine statements for nine pieces: the last, DELETE, has no semicolon and still counts.
        assertEquals(9, statements.size());
        final boolean[] expected = {true, true, true, true, true, false, false, false, false};
        for (int i = 0; i < expected.length; i++) {
            // The statement's text is the failure message, so a failing case shows which statement
            // it was.
            assertEquals(statements.get(i).getText(), expected[i], Statements.isQuery(statements.get(i)));
        }
    }

    @Test
    public void insertsAndReplacesAreInserts() {
        final List<SqliteStatement> statements = parse("INSERT INTO users (name) VALUES ('ann');"
                + " REPLACE INTO users (id, name) VALUES (1, 'bob');"
                + " UPDATE users SET name = 'bob';"
                + " SELECT * FROM users");
        assertTrue(Statements.isInsert(statements.get(0)));
        // REPLACE INTO is expected to count as an insert, like INSERT INTO.
        assertTrue(Statements.isInsert(statements.get(1)));
        assertFalse(Statements.isInsert(statements.get(2)));
        assertFalse(Statements.isInsert(statements.get(3)));
    }

    @Test
    public void statementsOfWhiteSpaceAndCommentsOnlyAreEmpty() {
        final List<SqliteStatement> statements = parse("SELECT 1; -- a comment\n ; /* another */ ;");
        // Three semicolons give four statements here. Only the first holds code; the other three
        // hold white space, comments or nothing.
        assertEquals(4, statements.size());
        assertFalse(Statements.isNullOrEmpty(statements.get(0)));
        assertTrue(Statements.isNullOrEmpty(statements.get(1)));
        assertTrue(Statements.isNullOrEmpty(statements.get(2)));
        assertTrue(Statements.isNullOrEmpty(statements.get(3)));
        // null is accepted and counts as empty, not as an error.
        assertTrue(Statements.isNullOrEmpty(null));
    }
}
