/*
 * Parses SQL text through SqliteFile.createDummy in a single project opened once for the whole
 * class. It then checks the resulting tree: which element types appear under each statement, the
 * typed PSI accessors, and how well-formed, half-typed and wrong text come out. assertHas gathers
 * every element type in a subtree by recursing through AST children. It fails with the set of
 * types that are missing, so it checks presence only, not order or count.
 */
package com.welsalio.sqlite.lang;

import static com.welsalio.sqlite.lang.psi.SqliteTypes.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteSelectCore;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import idehost.HostProject;

/**
 * SQL text parsed through {@code SqliteFile.createDummy} in a project the host opened, with the file type and parser
 * definition plugin.xml registers.
 */
public class SqliteParserTest {

    /**
     * Shared by every test in the class: opened in openProject and closed in closeProject.
     */
    private static HostProject project;

    @BeforeClass
    public static void openProject() throws Exception {
        project = HostFixture.openProject(HostFixture.newFolder("parser"));
    }

    @AfterClass
    public static void closeProject() {
        HostFixture.host().closeProject(project);
    }

    /**
     * Six statements, the first preceded by a line comment; the last one has no separator after
     * it.
     */
    private static final String STATEMENTS = ""
            + "-- users with their orders\n"
            + "SELECT u.name, count(*) AS n FROM users u LEFT JOIN orders o ON o.user_id = u.id"
            + " INNER JOIN items USING (id) WHERE u.age > 18 AND o.total BETWEEN 10 AND 100"
            + " GROUP BY u.name HAVING count(*) > 1 ORDER BY n DESC LIMIT 10 OFFSET 5;\n"
            + "INSERT INTO users (name, age) VALUES ('ann', 30);\n"
            + "UPDATE users SET age = age + 1, name = :name WHERE id = ?1;\n"
            + "DELETE FROM users WHERE id IN (1, 2, 3);\n"
            + "PRAGMA table_info(users);\n"
            + "EXPLAIN QUERY PLAN SELECT * FROM main.users";

    @Test
    public void statementsOfAFileGiveTheirElements() {
        final SqliteFile file = SqliteFile.createDummy(project, STATEMENTS);
        assertTrue(file.isDummy());
        assertEquals(STATEMENTS, file.getText());
        // The well-formed text must parse with no error element anywhere in the file.
        assertTrue(PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class).isEmpty());

        final List<SqliteStatement> statements = Arrays.asList(PsiTreeUtil.getChildrenOfType(file, SqliteStatement.class));
        assertEquals(6, statements.size());
        // The first child of the file is the first statement rather than the leading comment, so
        // getFirstChild reaches the statement directly.
        assertTrue(file.getFirstChild() == statements.get(0));

        assertHas(statements.get(0), SIMPLE_SELECT, SELECT_CORE, RESULT_COLUMNS, RESULT_COLUMN, TABLE_COLUMN_REF,
                TABLE_REF_OR_ALIAS, FQ_COLUMN_REF, FUNCTION_REF, FUNCTION_NAME, FUNCTION_ARGS, COLUMN_ALIAS, FROM_CLAUSE,
                JOIN_CLAUSE, TABLE_OR_SUB_QUERY, TABLE_SOURCE, ALIASED_TABLE_REF, TABLE_REF, TABLE_ALIAS, JOIN_OPERATOR,
                JOIN_CONSTRAINT, JOIN_ON_CONSTRAINT, JOIN_USING_CONSTRAINT, USING_COLUMNS, COLUMN_REF, WHERE_CLAUSE,
                EXPR_DEF, ADD_EXPR_DEF, MULTI_EXPR_DEF, SIMPLE_EXPR_DEF, UNARY_EXPR_DEF, EXPR_VAL_DEF, VAR_EXPR_DEF,
                BETWEEN_EXPR_DEF, LITERAL_VALUE, NUMERIC_LITERAL, GROUP_BY_CLAUSE, EXPR_DEFS, HAVING_CLAUSE,
                ORDER_BY_CLAUSE, ORDERING_TERMS, ORDERING_TERM, LIMIT_CLAUSE);
        assertHas(statements.get(1), INSERT_STMT, INSERT_INTO_TABLE, TABLE_REF, INSERT_COLUMN_NAMES, COLUMN_REF,
                INSERT_VALUES, VALUES_LIST, EXPR_DEFS, STRING_LITERAL, NUMERIC_LITERAL);
        assertHas(statements.get(2), UPDATE_STMT, QUALIFIED_TABLE_NAME, TABLE_REF, UPDATE_SET_VALUES, COLUMN_REF,
                COLUMN_VALUE_ASSIGNMENT, EXTRA_SET_VALUE, PARAMETER, UPDATE_WHERE);
        assertHas(statements.get(3), DELETE_STMT, DELETE_FROM, QUALIFIED_TABLE_NAME, UPDATE_WHERE, IN_EXPR_DEF,
                IN_EXPR_VALUES, IN_EXPR_PARAMS);
        assertHas(statements.get(4), PRAGMA_STMT, PRAGMA_NAME, PRAGMA_VALUE);
        assertHas(statements.get(5), EXPLAIN_STMT, SIMPLE_SELECT, DATABASE_TABLE_REF, DATABASE_REF, TABLE_REF);

        // the tree is made of the plug-in's PSI
        final SqliteSelectCore core = statements.get(0).getSimpleSelect().getSelectCore();
        assertNotNull(core.getFromClause().getJoinClause());
        // The WHERE expression's text runs through both operands of the top-level AND, including
        // the AND that belongs to BETWEEN.
        assertEquals("u.age > 18 AND o.total BETWEEN 10 AND 100", core.getWhereClause().getExprDef().getText());
        // HAVING is reached through the GROUP BY clause, so the HAVING clause sits inside
        // GROUP_BY_CLAUSE.
        assertEquals("count(*) > 1", core.getGroupByClause().getHavingClause().getExprDef().getText());
        assertEquals("users", statements.get(1).getInsertStmt().getInsertIntoTable().getTableRef().getText());
        assertNotNull(statements.get(5).getExplainStmt().getSimpleSelect());
    }

    @Test
    public void halfTypedStatementsKeepTheirElements() {
        // The FROM clause has no table yet; the test expects the select elements to survive along
        // with an error element.
        final SqliteFile select = SqliteFile.createDummy(project, "SELECT a, b FROM ");
        assertTrue(select.getFirstChild() instanceof SqliteStatement);
        assertHas(select.getFirstChild(), SIMPLE_SELECT, SELECT_CORE, RESULT_COLUMNS, FROM_CLAUSE);
        assertFalse(PsiTreeUtil.findChildrenOfType(select, PsiErrorElement.class).isEmpty());

        final SqliteFile delete = SqliteFile.createDummy(project, "DELETE ");
        assertHas(delete.getFirstChild(), DELETE_STMT, DELETE_FROM);

        final SqliteFile insert = SqliteFile.createDummy(project, "INSERT OR ");
        assertHas(insert.getFirstChild(), INSERT_STMT, UPDATE_OR_OPTIONS);
        // In "INSERT OR " the lexer has no word to pair OR with, so UPDATE_OR_OPTIONS starts with
        // a bare OR token.
        assertEquals(OR, PsiTreeUtil.findChildOfType(insert, com.welsalio.sqlite.lang.psi.SqliteUpdateOrOptions.class)
                .getNode().getFirstChildNode().getElementType());
    }

    @Test
    public void aSyntaxErrorStillGivesTheStatement() {
        // The doubled "=" is the error; the SELECT follows the separator with no white space in
        // between.
        final String text = "UPDATE users SET age = = 3 WHERE id = 1;SELECT 1";
        final SqliteFile file = SqliteFile.createDummy(project, text);
        assertEquals(text, file.getText());
        assertTrue(file.getFirstChild() instanceof SqliteStatement);
        assertHas(file.getFirstChild(), UPDATE_STMT, QUALIFIED_TABLE_NAME, UPDATE_SET_VALUES, COLUMN_VALUE_ASSIGNMENT);
        assertFalse(PsiTreeUtil.findChildrenOfType(file.getFirstChild(), PsiErrorElement.class).isEmpty());
        // the statement after the error is parsed as usual
        final SqliteStatement[] statements = PsiTreeUtil.getChildrenOfType(file, SqliteStatement.class);
        assertEquals(2, statements.length);
        assertNotNull(statements[1].getSimpleSelect());

        // Text that matches no statement still becomes a statement element at the top of the file.
        final SqliteFile junk = SqliteFile.createDummy(project, "  what is this");
        assertTrue(junk.getFirstChild() instanceof SqliteStatement);
    }

    private static void assertHas(PsiElement element, IElementType... expected) {
        final Set<IElementType> found = new HashSet<>();
        collect(element.getNode(), found);
        final Set<IElementType> missing = new HashSet<>(Arrays.asList(expected));
        missing.removeAll(found);
        // The message lists the missing types and the element's text, which points at the part of
        // the grammar that no longer produces them.
        assertTrue("missing " + missing + " in " + element.getText(), missing.isEmpty());
    }

    private static void collect(ASTNode node, Set<IElementType> found) {
        // The node itself is counted before its children, so token types of leaves count too.
        found.add(node.getElementType());
        for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            collect(child, found);
        }
    }
}
