/*
 * Turns the token stream of a PsiBuilder into a tree of SqliteTypes elements by recursive descent.
 * parse opens a root marker, and a fresh Rules object walks file, statement and the statement
 * rules. Each rule opens a marker, consumes tokens and closes the marker with its element type, or
 * drops the marker when nothing of its kind stands at the cursor. The rules that report success or
 * failure consume nothing when they fail, so a caller can try one and then record its own error.
 * Expressions pass through the fixed chain expression, addExpression, multiExpression,
 * simpleExpression, unaryExpression, expressionValue, so every binary operator shares one level
 * and only *, / and % bind tighter.
 */
package com.welsalio.sqlite.lang.parser;

import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.WhitespacesBinders;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.welsalio.sqlite.lang.psi.SqliteTypes.*;

/**
 * Recursive descent parser of SQLite SQL into the element types of {@link SqliteTypes}.
 * <p>
 * A file is a list of statements split by {@code ;}; its first child is always a STATEMENT (leading white space and
 * comments belong to it), and a statement may be empty. An element is kept as soon as its first keyword is read, so
 * a half-typed statement still yields its elements; what the grammar does not expect is marked with an error and
 * skipped up to the next {@code ;}.
 */
public class SqliteParser implements PsiParser {

    /**
     * Set operators between select cores; meeting one of them after a core turns the whole select
     * into a COMPOUND_SELECT. UNION_ALL is matched as a single token type.
     */
    private static final TokenSet COMPOUND_OPERATORS = TokenSet.create(UNION, UNION_ALL, INTERSECT, EXCEPT);

    /**
     * Words that can begin a join operator; joinAhead looks for them, together with ON and USING,
     * to choose a JOIN_CLAUSE over a plain comma list.
     */
    private static final TokenSet JOIN_OPERATORS = TokenSet.create(NATURAL, LEFT, OUTER, INNER, CROSS, JOIN);

    private static final TokenSet JOIN_CONSTRAINTS = TokenSet.create(ON, USING);

    // Tokens that end the FROM clause of a select core.
    private static final TokenSet FROM_CLAUSE_END = TokenSet.create(WHERE, GROUP_BY, GROUP, ORDER_BY, ORDER, LIMIT,
            UNION, UNION_ALL, INTERSECT, EXCEPT, SEPARATOR);

    /**
     * Single tokens for OR ROLLBACK and the like. updateOrOptions also accepts OR followed by one
     * of CONFLICT_RESOLUTIONS when these come as two tokens.
     */
    private static final TokenSet CONFLICT_CLAUSES = TokenSet.create(OR_ROLLBACK, OR_ABORT, OR_REPLACE, OR_FAIL,
            OR_IGNORE);

    private static final TokenSet CONFLICT_RESOLUTIONS = TokenSet.create(ROLLBACK, ABORT, REPLACE, FAIL, IGNORE);

    /**
     * All these operators share one level in addExpression: they are read left to right with no
     * precedence among them. MINUS and PLUS are also in PREFIX_OPERATORS; which role they take
     * depends on whether an operand has just been read.
     */
    private static final TokenSet BINARY_OPERATORS = TokenSet.create(PLUS, MINUS, STRING_ADD, LEFT_SHIFT, RIGHT_SHIFT,
            BINARY_AND, BINARY_OR, LESS_THAN, LESS_THAN_OR_EQUAL_TO, GREATER_THAN, GREATER_THAN_OR_EQUAL_TO, EQUAL,
            EQUAL_TO, NOT_EQUAL, NOT_EQUAL_TO, AND, OR, IS, IS_NOT, LIKE, NOT_LIKE, GLOB, NOT_GLOB, MATCH, NOT_MATCH,
            REGEXP, NOT_REGEXP);

    /**
     * These bind tighter than BINARY_OPERATORS, because multiExpression groups them inside one
     * MULTI_EXPR_DEF before addExpression looks at the next binary operator.
     */
    private static final TokenSet MULTIPLICATIVE_OPERATORS = TokenSet.create(MULTIPLICATION, DIVISION, MODULUS);

    /**
     * Each of these opens a NEG_EXPR_DEF over the unary expression that follows it; NOT_EXISTS is
     * one token type.
     */
    private static final TokenSet PREFIX_OPERATORS = TokenSet.create(MINUS, PLUS, TILDE, NOT, EXISTS, NOT_EXISTS);

    private static final TokenSet PARAMETERS = TokenSet.create(PARAMETER1, PARAMETER2, PARAMETER3, PARAMETER4);

    /**
     * Tokens that form a complete value on their own, plus the four parameter forms. A signed
     * number is not in this set; atNumericLiteral finds it.
     */
    private static final TokenSet LITERALS = TokenSet.orSet(PARAMETERS, TokenSet.create(NUMBER, STRING, BLOB, NULL,
            CURRENT_TIME, CURRENT_DATE, CURRENT_TIMESTAMP));

    // Keywords that may name a table, column, alias, pragma, ... where a name is expected.
    private static final TokenSet NAME_KEYWORDS = TokenSet.create(ABORT, ASC, BY, CAST, DESC, END, EXPLAIN, FAIL,
            IGNORE, LIKE, GLOB, MATCH, REGEXP, OFFSET, PLAN, PRAGMA, QUERY, REPLACE, ROLLBACK);

    // Keywords that may name a column where an expression starts.
    private static final TokenSet EXPRESSION_NAME_KEYWORDS = TokenSet.create(ABORT, FAIL, IGNORE, PLAN, QUERY,
            ROLLBACK);

    // Keywords that name a function when a parenthesis follows.
    private static final TokenSet FUNCTION_KEYWORDS = TokenSet.create(REPLACE, LIKE, GLOB, MATCH, REGEXP);

    /**
     * Tokens that may begin an expression; the expression rules check this before consuming
     * anything. FUNCTION_KEYWORDS count only through atFunction, that is, only when '(' follows,
     * so replace(x, y, z) starts an expression but a lone REPLACE does not.
     */
    private static final TokenSet EXPRESSION_START = TokenSet.orSet(LITERALS, PREFIX_OPERATORS,
            EXPRESSION_NAME_KEYWORDS, TokenSet.create(ID, OPENED_PARENTHESIS, CASE, CAST));

    private static final TokenSet PRAGMA_VALUE_WORDS = TokenSet.orSet(NAME_KEYWORDS, TokenSet.create(ON, DELETE,
            DEFAULT, NULL));

    @NotNull
    @Override
    public ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
        // The root marker spans every token, because Rules.file only returns at end of input.
        final PsiBuilder.Marker file = builder.mark();
        new Rules(builder).file();
        file.done(root);
        return builder.getTreeBuilt();
    }

    /**
     * The grammar rules over one builder; each rule that makes an element is named after it.
     */
    private static final class Rules {

        /**
         * Shared by every rule: the builder's current token is the only state, and each rule
         * leaves it just past what it parsed.
         */
        @NotNull
        private final PsiBuilder builder;

        Rules(@NotNull PsiBuilder builder) {
            this.builder = builder;
        }

        // file ::= statement (';' statement)*
        void file() {
            // The do-while makes at least one STATEMENT even for empty text. After each
            // statement() the cursor stands on ';' or at end of input, so the loop ends only at
            // end of input. Two ';' in a row yield an empty STATEMENT between them.
            boolean first = true;
            do {
                final PsiBuilder.Marker statement = builder.mark();
                statement();
                statement.done(STATEMENT);
                if (first) {
                    // Binds the white space and comments before the first token into the first
                    // STATEMENT; without this they would sit before it as direct children of the
                    // file. Later statements keep the default binders.
                    statement.setCustomEdgeTokenBinders(WhitespacesBinders.GREEDY_LEFT_BINDER, null);
                    first = false;
                }
            } while (consume(SEPARATOR));
        }

        // statement ::= (explain_stmt | select | insert_stmt | replace_stmt | update_stmt | delete_stmt | pragma_stmt)?
        private void statement() {
            // EXPLAIN wraps one inner statement. Otherwise a token that starts no statement turns
            // the rest, up to ';', into one error. An empty statement, standing at ';' or end of
            // input, gets no error, because skipRest then finds nothing to mark.
            if (at(EXPLAIN)) {
                explainStatement();
            } else if (!innerStatement()) {
                skipRest("statement expected");
                return;
            }
            // Whatever a complete statement leaves before the next ';' is marked as one error. For
            // example, in SELECT 1 2 the 2 is neither an alias nor a clause, so it is marked.
            skipRest(SEPARATOR + " expected");
        }

        // Marks the tokens up to the end of the statement as an error.
        private void skipRest(@NotNull String message) {
            // The loop stops at ';' without consuming it, leaving the separator for file().
            if (!atStatementEnd()) {
                final PsiBuilder.Marker rest = builder.mark();
                while (!atStatementEnd()) {
                    builder.advanceLexer();
                }
                rest.error(message);
            }
        }

        /**
         * Dispatches on the first token only. Each statement rule begins by consuming that token,
         * so returning false means nothing was consumed. REPLACE INTO may come as one REPLACE_INTO
         * token or as REPLACE followed by INTO.
         */
        private boolean innerStatement() {
            final IElementType type = builder.getTokenType();
            if (type == SELECT) {
                select();
            } else if (type == INSERT) {
                insertStatement();
            } else if (type == REPLACE || type == REPLACE_INTO) {
                replaceStatement();
            } else if (type == UPDATE) {
                updateStatement();
            } else if (type == DELETE) {
                deleteStatement();
            } else if (type == PRAGMA) {
                pragmaStatement();
            } else {
                return false;
            }
            return true;
        }

        // explain_stmt ::= EXPLAIN (QUERY PLAN)? statement
        private void explainStatement() {
            final PsiBuilder.Marker explain = builder.mark();
            builder.advanceLexer();
            // QUERY PLAN is optional but must be complete: QUERY without PLAN records an error and
            // parsing goes on.
            if (consume(QUERY)) {
                expect(PLAN);
            }
            // innerStatement does not handle EXPLAIN, so EXPLAIN EXPLAIN records statement
            // expected here, and statement() then marks the rest.
            if (!innerStatement()) {
                builder.error("statement expected");
            }
            explain.done(EXPLAIN_STMT);
        }

        // simple_select ::= select_core order_by_clause? limit_clause?
        // compound_select ::= select_core (compound_operator select_core)+ order_by_clause? limit_clause?
        private void select() {
            // The marker opens before the first core, and its type is chosen at the end. SELECT a
            // UNION SELECT b gives a COMPOUND_SELECT with two SELECT_CORE children, while SELECT a
            // alone gives a SIMPLE_SELECT. ORDER BY and LIMIT belong to the whole select, not to
            // its last core.
            final PsiBuilder.Marker select = builder.mark();
            selectCore();
            boolean compound = false;
            while (atAny(COMPOUND_OPERATORS)) {
                compound = true;
                builder.advanceLexer();
                // A compound operator not followed by SELECT ends the chain. The operator stays
                // consumed, and ORDER BY or LIMIT may still follow.
                if (!at(SELECT)) {
                    builder.error(SELECT + " expected");
                    break;
                }
                selectCore();
            }
            if (at(ORDER_BY) || at(ORDER)) {
                orderByClause();
            }
            if (at(LIMIT)) {
                limitClause();
            }
            select.done(compound ? COMPOUND_SELECT : SIMPLE_SELECT);
        }

        // select_core ::= SELECT (DISTINCT | ALL)? result_columns from_clause? where_clause? group_by_clause?
        private void selectCore() {
            final PsiBuilder.Marker core = builder.mark();
            // Consumes SELECT; every caller comes here only at SELECT. DISTINCT and ALL exclude
            // each other.
            builder.advanceLexer();
            if (!consume(DISTINCT)) {
                consume(ALL);
            }
            resultColumns();
            if (at(FROM)) {
                fromClause();
            }
            if (at(WHERE)) {
                where(WHERE_CLAUSE);
            }
            if (at(GROUP_BY) || at(GROUP)) {
                groupByClause();
            }
            core.done(SELECT_CORE);
        }

        // result_columns ::= result_column (',' result_column)*
        private void resultColumns() {
            final PsiBuilder.Marker columns = builder.mark();
            // A select with no first column gets no RESULT_COLUMNS element at all; the error sits
            // at the current token and the later clauses are still tried. A missing column after a
            // comma only records an error, so SELECT a, FROM t keeps the list and still reaches
            // FROM.
            if (!resultColumn()) {
                builder.error("result column expected");
                columns.drop();
                return;
            }
            while (consume(COMMA)) {
                if (!resultColumn()) {
                    builder.error("result column expected");
                }
            }
            columns.done(RESULT_COLUMNS);
        }

        // result_column ::= '*' | table_ref '.' '*' | expr_def (AS? column_alias)?
        private boolean resultColumn() {
            final PsiBuilder.Marker column = builder.mark();
            if (consume(MULTIPLICATION)) {
                column.done(RESULT_COLUMN);
                return true;
            }
            // t.* is recognised by looking two tokens ahead before anything is consumed; otherwise
            // t would be read as the start of an expression such as t.column. The two advances
            // consume the dot and the star.
            if (atName() && builder.lookAhead(1) == DOT && builder.lookAhead(2) == MULTIPLICATION) {
                name(TABLE_REF);
                builder.advanceLexer();
                builder.advanceLexer();
                column.done(RESULT_COLUMN);
                return true;
            }
            if (!expression()) {
                column.drop();
                return false;
            }
            // After AS an alias is required. Without AS only an ID or a string is taken, so a
            // keyword that follows is left for the next clause.
            if (consume(AS)) {
                if (!columnAlias(true)) {
                    builder.error("alias expected");
                }
            } else {
                columnAlias(false);
            }
            column.done(RESULT_COLUMN);
            return true;
        }

        // column_alias ::= ID | string_literal
        private boolean columnAlias(boolean afterAs) {
            // A string alias such as 'total' is wrapped as a STRING_LITERAL inside COLUMN_ALIAS.
            if (at(STRING)) {
                final PsiBuilder.Marker alias = builder.mark();
                stringLiteral();
                alias.done(COLUMN_ALIAS);
                return true;
            }
            // With AS any name keyword may be the alias, as in AS plan; without AS only a plain ID
            // is accepted.
            if (at(ID) || afterAs && atName()) {
                name(COLUMN_ALIAS);
                return true;
            }
            return false;
        }

        // from_clause ::= FROM (join_clause | tables_or_sub_queries)
        private void fromClause() {
            final PsiBuilder.Marker from = builder.mark();
            // Consumes FROM. A FROM with no table still makes a FROM_CLAUSE, with an error inside
            // it.
            builder.advanceLexer();
            if (tables() == null) {
                builder.error("table expected");
            }
            from.done(FROM_CLAUSE);
        }

        // join_clause ::= table_or_sub_query ((join_operator table_or_sub_query) | join_constraint)*
        // tables_or_sub_queries ::= table_or_sub_query (',' table_or_sub_query)*
        // Gives the element type made, or null when no table stands here.
        @Nullable
        private IElementType tables() {
            // The choice between JOIN_CLAUSE and TABLES_OR_SUB_QUERIES is made by scanning ahead
            // before the first table is parsed, since both forms share that first
            // table_or_sub_query.
            final boolean join = joinAhead();
            final PsiBuilder.Marker tables = builder.mark();
            if (!tableOrSubQuery()) {
                tables.drop();
                return null;
            }
            // In a join, commas, join operators and constraints may follow in any order, as in a
            // JOIN b ON x = y, c. The loop ends at the first token that is none of these.
            if (join) {
                while (true) {
                    if (atAny(JOIN_OPERATORS) || at(COMMA)) {
                        joinOperator();
                        if (!tableOrSubQuery()) {
                            builder.error("table expected");
                        }
                    } else if (atAny(JOIN_CONSTRAINTS)) {
                        joinConstraint();
                    } else {
                        break;
                    }
                }
                tables.done(JOIN_CLAUSE);
                return JOIN_CLAUSE;
            }
            // Without a join, the tables form a plain comma list.
            while (consume(COMMA)) {
                if (!tableOrSubQuery()) {
                    builder.error("table expected");
                }
            }
            tables.done(TABLES_OR_SUB_QUERIES);
            return TABLES_OR_SUB_QUERIES;
        }

        // Whether a join operator or constraint stands in this list of tables, before its end.
        private boolean joinAhead() {
            // getTokenType moves the builder past white space and comments, so rawLookup(0) is the
            // current token. rawLookup itself still sees white space and comment tokens; these
            // match none of the sets and are passed over.
            builder.getTokenType();
            int depth = 0;
            // Scans to the end of this table list. A ')' at depth 0 closes an enclosing
            // parenthesis and a FROM_CLAUSE_END token ends the clause; both mean no join. Join
            // words inside nested parentheses do not count. For FROM (a JOIN b), c the outer scan
            // skips the JOIN at depth 1 and returns false at end of input, while the inner scan,
            // started after '(', finds JOIN at depth 0.
            for (int step = 0; ; step++) {
                final IElementType type = builder.rawLookup(step);
                if (type == null) {
                    return false;
                }
                if (type == OPENED_PARENTHESIS) {
                    depth++;
                } else if (type == CLOSED_PARENTHESIS) {
                    if (depth == 0) {
                        return false;
                    }
                    depth--;
                } else if (depth == 0) {
                    if (JOIN_OPERATORS.contains(type) || JOIN_CONSTRAINTS.contains(type)) {
                        return true;
                    }
                    if (FROM_CLAUSE_END.contains(type)) {
                        return false;
                    }
                }
            }
        }

        // table_or_sub_query ::= table_function | sub_query | sub_join_clause | inner_tables_or_sub_queries
        //                        | table_source
        private boolean tableOrSubQuery() {
            // Every form is wrapped in TABLE_OR_SUB_QUERY. The marker is dropped and false is
            // returned only when the token is neither '(' nor a name.
            final PsiBuilder.Marker table = builder.mark();
            if (at(OPENED_PARENTHESIS)) {
                // A '(' followed by SELECT opens a sub query. Any other '(' holds a nested table
                // list, typed by what tables() made: a join becomes SUB_JOIN_CLAUSE and a comma
                // list becomes INNER_TABLES_OR_SUB_QUERIES.
                if (builder.lookAhead(1) == SELECT) {
                    subQuery();
                } else {
                    final PsiBuilder.Marker inner = builder.mark();
                    builder.advanceLexer();
                    final IElementType tables = tables();
                    if (tables == null) {
                        builder.error("table expected");
                    }
                    expect(CLOSED_PARENTHESIS);
                    // When there is no table inside, the inner marker is dropped, but the
                    // parentheses still stay inside TABLE_OR_SUB_QUERY.
                    if (tables == null) {
                        inner.drop();
                    } else {
                        inner.done(tables == JOIN_CLAUSE ? SUB_JOIN_CLAUSE : INNER_TABLES_OR_SUB_QUERIES);
                    }
                }
            } else if (atName() && builder.lookAhead(1) == OPENED_PARENTHESIS) {
                // A name followed by '(' is a table-valued function call. It is tested before
                // tableSource so that the name is not taken as a table.
                tableFunction();
            } else if (atName()) {
                tableSource();
            } else {
                table.drop();
                return false;
            }
            table.done(TABLE_OR_SUB_QUERY);
            return true;
        }

        // sub_query ::= '(' select ')' (AS? table_alias)?
        private void subQuery() {
            final PsiBuilder.Marker subQuery = builder.mark();
            // Consumes the '(' that tableOrSubQuery saw before SELECT.
            builder.advanceLexer();
            select();
            expect(CLOSED_PARENTHESIS);
            tableAlias();
            subQuery.done(SUB_QUERY);
        }

        // table_function ::= function_name '(' function_args? ')' (AS? table_alias)?
        private void tableFunction() {
            final PsiBuilder.Marker function = builder.mark();
            name(FUNCTION_NAME);
            // Consumes the '(' that tableOrSubQuery saw after the name.
            builder.advanceLexer();
            functionArgs();
            expect(CLOSED_PARENTHESIS);
            tableAlias();
            function.done(TABLE_FUNCTION);
        }

        // table_source ::= aliased_table_ref (INDEXED BY index_name | NOT INDEXED)?
        // aliased_table_ref ::= (database_table_ref | table_ref) (AS? table_alias)?
        private void tableSource() {
            // Two markers opened at the same place nest: TABLE_SOURCE holds ALIASED_TABLE_REF,
            // followed by the optional index clause.
            final PsiBuilder.Marker source = builder.mark();
            final PsiBuilder.Marker aliased = builder.mark();
            tableName();
            tableAlias();
            aliased.done(ALIASED_TABLE_REF);
            indexed();
            source.done(TABLE_SOURCE);
        }

        // database_table_ref ::= database_ref '.' table_ref; else table_ref
        private void tableName() {
            // A dot after the first name makes that name a database name, so main.t gives a
            // DATABASE_TABLE_REF holding DATABASE_REF and TABLE_REF. Callers check atName first,
            // because the first name is consumed without a test.
            if (builder.lookAhead(1) == DOT) {
                final PsiBuilder.Marker databaseTable = builder.mark();
                name(DATABASE_REF);
                builder.advanceLexer();
                if (atName()) {
                    name(TABLE_REF);
                } else {
                    builder.error("table expected");
                }
                databaseTable.done(DATABASE_TABLE_REF);
            } else {
                name(TABLE_REF);
            }
        }

        private void tableAlias() {
            // With AS any name may follow. Without AS only a plain ID is taken, so keywords after
            // a table, such as ON, WHERE or INDEXED, are not read as an alias.
            if (consume(AS)) {
                if (atName()) {
                    name(TABLE_ALIAS);
                } else {
                    builder.error("alias expected");
                }
            } else if (at(ID)) {
                name(TABLE_ALIAS);
            }
        }

        // (INDEXED BY index_name | NOT INDEXED)?
        private void indexed() {
            // INDEXED BY may come as one token or as two, and pair consumes either form. NOT
            // INDEXED is matched only as a single NOT_INDEXED token.
            if (at(INDEXED_BY) || at(INDEXED)) {
                pair(INDEXED_BY, BY);
                if (atName()) {
                    name(INDEX_NAME);
                } else {
                    builder.error("index expected");
                }
            } else {
                consume(NOT_INDEXED);
            }
        }

        // join_operator ::= ',' | NATURAL? (LEFT OUTER? | INNER | CROSS)? JOIN
        private void joinOperator() {
            final PsiBuilder.Marker operator = builder.mark();
            // A comma is a join operator on its own. Otherwise the optional words come in a fixed
            // order and JOIN is then required: NATURAL LEFT OUTER JOIN and CROSS JOIN both pass,
            // while NATURAL alone records an error at the following token.
            if (!consume(COMMA)) {
                consume(NATURAL);
                if (consume(LEFT)) {
                    consume(OUTER);
                } else if (!consume(INNER) && !consume(CROSS)) {
                    consume(OUTER);
                }
                expect(JOIN);
            }
            operator.done(JOIN_OPERATOR);
        }

        // join_constraint ::= join_on_constraint | join_using_constraint
        private void joinConstraint() {
            final PsiBuilder.Marker constraint = builder.mark();
            // Called only at ON or USING, so the else branch is USING. ON takes one full
            // expression. USING needs a parenthesised column list; without it an error is recorded
            // and JOIN_USING_CONSTRAINT is kept with no USING_COLUMNS.
            if (at(ON)) {
                final PsiBuilder.Marker on = builder.mark();
                builder.advanceLexer();
                expectExpression();
                on.done(JOIN_ON_CONSTRAINT);
            } else {
                final PsiBuilder.Marker using = builder.mark();
                builder.advanceLexer();
                if (at(OPENED_PARENTHESIS)) {
                    final PsiBuilder.Marker columns = builder.mark();
                    builder.advanceLexer();
                    columnNames();
                    expect(CLOSED_PARENTHESIS);
                    columns.done(USING_COLUMNS);
                } else {
                    builder.error(OPENED_PARENTHESIS + " expected");
                }
                using.done(JOIN_USING_CONSTRAINT);
            }
            constraint.done(JOIN_CONSTRAINT);
        }

        // column_ref (',' column_ref)*
        private void columnNames() {
            // At least one name is expected and each comma requires another. A missing name
            // records an error without consuming anything, so the loop still ends at the next
            // token that is not a comma.
            do {
                if (atName()) {
                    name(COLUMN_REF);
                } else {
                    builder.error("column expected");
                }
            } while (consume(COMMA));
        }

        // where_clause ::= WHERE expr_def; update_where alike
        private void where(@NotNull IElementType type) {
            // Shared by SELECT, which passes WHERE_CLAUSE, and by UPDATE and DELETE, which pass
            // UPDATE_WHERE. Consumes the WHERE that the caller has checked.
            final PsiBuilder.Marker where = builder.mark();
            builder.advanceLexer();
            expectExpression();
            where.done(type);
        }

        // group_by_clause ::= GROUP BY expr_defs having_clause?
        private void groupByClause() {
            final PsiBuilder.Marker groupBy = builder.mark();
            // HAVING is parsed only inside GROUP BY, as a child of GROUP_BY_CLAUSE; a HAVING
            // without GROUP BY is left for skipRest.
            pair(GROUP_BY, BY);
            if (!exprDefs()) {
                builder.error("expression expected");
            }
            if (at(HAVING)) {
                final PsiBuilder.Marker having = builder.mark();
                builder.advanceLexer();
                expectExpression();
                having.done(HAVING_CLAUSE);
            }
            groupBy.done(GROUP_BY_CLAUSE);
        }

        // order_by_clause ::= ORDER BY ordering_terms
        private void orderByClause() {
            final PsiBuilder.Marker orderBy = builder.mark();
            pair(ORDER_BY, BY);
            // Checked before the loop, so an ORDER BY with nothing after it records one error and
            // makes no ORDERING_TERMS.
            if (atExpressionStart()) {
                final PsiBuilder.Marker terms = builder.mark();
                do {
                    if (!orderingTerm()) {
                        builder.error("expression expected");
                    }
                } while (consume(COMMA));
                terms.done(ORDERING_TERMS);
            } else {
                builder.error("expression expected");
            }
            orderBy.done(ORDER_BY_CLAUSE);
        }

        // ordering_term ::= expr_def (COLLATE collation_name)? (ASC | DESC)?
        private boolean orderingTerm() {
            final PsiBuilder.Marker term = builder.mark();
            if (!expression()) {
                term.drop();
                return false;
            }
            // COLLATE and the sort direction apply to this term only; ASC and DESC exclude each
            // other.
            if (consume(COLLATE)) {
                if (atName()) {
                    name(COLLATION_NAME);
                } else {
                    builder.error("collation expected");
                }
            }
            if (!consume(ASC)) {
                consume(DESC);
            }
            term.done(ORDERING_TERM);
            return true;
        }

        // limit_clause ::= LIMIT expr_def ((OFFSET | ',') expr_def)?
        private void limitClause() {
            final PsiBuilder.Marker limit = builder.mark();
            builder.advanceLexer();
            expectExpression();
            // Both LIMIT n OFFSET m and LIMIT m, n are read as two expressions in one
            // LIMIT_CLAUSE; the tree keeps the OFFSET or comma token between them.
            if (consume(OFFSET) || consume(COMMA)) {
                expectExpression();
            }
            limit.done(LIMIT_CLAUSE);
        }

        // insert_stmt ::= INSERT update_or_options? insert_into_table insert_source
        private void insertStatement() {
            // Consumes INSERT. Without INTO the statement ends here with an error, insertSource is
            // not tried, and the rest goes to skipRest.
            final PsiBuilder.Marker insert = builder.mark();
            builder.advanceLexer();
            updateOrOptions();
            if (at(INTO)) {
                final PsiBuilder.Marker into = builder.mark();
                builder.advanceLexer();
                if (atName()) {
                    tableName();
                    if (at(OPENED_PARENTHESIS)) {
                        insertColumnNames();
                    }
                } else {
                    builder.error("table expected");
                }
                // INSERT_INTO_TABLE covers INTO, the table and its column list; the source follows
                // it as a sibling.
                into.done(INSERT_INTO_TABLE);
                insertSource();
            } else {
                builder.error(INTO + " expected");
            }
            insert.done(INSERT_STMT);
        }

        // replace_stmt ::= REPLACE INTO replace_into_table
        // replace_into_table ::= (database_table_ref | table_ref) insert_column_names? insert_source
        private void replaceStatement() {
            final PsiBuilder.Marker replace = builder.mark();
            // REPLACE INTO is taken either as one token or as REPLACE followed by INTO. Here the
            // source sits inside REPLACE_INTO_TABLE, unlike INSERT, where it follows
            // INSERT_INTO_TABLE.
            if (!consume(REPLACE_INTO)) {
                builder.advanceLexer();
                // Without INTO the statement is closed at once, and the rest goes to skipRest.
                if (!expect(INTO)) {
                    replace.done(REPLACE_STMT);
                    return;
                }
            }
            if (atName()) {
                final PsiBuilder.Marker table = builder.mark();
                tableName();
                if (at(OPENED_PARENTHESIS)) {
                    insertColumnNames();
                }
                insertSource();
                table.done(REPLACE_INTO_TABLE);
            } else {
                builder.error("table expected");
            }
            replace.done(REPLACE_STMT);
        }

        // update_or_options ::= OR ROLLBACK | OR ABORT | OR REPLACE | OR FAIL | OR IGNORE
        private void updateOrOptions() {
            // OR ROLLBACK and the like come either as one token or as OR followed by a resolution
            // word; both forms give one UPDATE_OR_OPTIONS.
            if (atAny(CONFLICT_CLAUSES)) {
                final PsiBuilder.Marker options = builder.mark();
                builder.advanceLexer();
                options.done(UPDATE_OR_OPTIONS);
            } else if (at(OR)) {
                final PsiBuilder.Marker options = builder.mark();
                builder.advanceLexer();
                if (atAny(CONFLICT_RESOLUTIONS)) {
                    builder.advanceLexer();
                } else {
                    builder.error("conflict resolution expected");
                }
                options.done(UPDATE_OR_OPTIONS);
            }
        }

        // insert_column_names ::= '(' column_ref (',' column_ref)* ')'
        private void insertColumnNames() {
            final PsiBuilder.Marker columns = builder.mark();
            builder.advanceLexer();
            columnNames();
            expect(CLOSED_PARENTHESIS);
            columns.done(INSERT_COLUMN_NAMES);
        }

        // insert_values | default_values | select
        private void insertSource() {
            // VALUES takes one or more '(' lists separated by commas; a missing '(' records an
            // error, and parsing goes on only if a comma follows. DEFAULT must be followed by
            // VALUES.
            if (at(VALUES)) {
                final PsiBuilder.Marker values = builder.mark();
                builder.advanceLexer();
                do {
                    if (!valuesList()) {
                        builder.error(OPENED_PARENTHESIS + " expected");
                    }
                } while (consume(COMMA));
                values.done(INSERT_VALUES);
            } else if (at(DEFAULT)) {
                final PsiBuilder.Marker defaultValues = builder.mark();
                builder.advanceLexer();
                expect(VALUES);
                defaultValues.done(DEFAULT_VALUES);
            } else if (at(SELECT)) {
                select();
            } else {
                builder.error(VALUES + " expected");
            }
        }

        // values_list ::= '(' expr_defs ')'
        private boolean valuesList() {
            // Returns false without consuming when no '(' stands here.
            if (!at(OPENED_PARENTHESIS)) {
                return false;
            }
            final PsiBuilder.Marker list = builder.mark();
            builder.advanceLexer();
            if (!exprDefs()) {
                builder.error("expression expected");
            }
            expect(CLOSED_PARENTHESIS);
            list.done(VALUES_LIST);
            return true;
        }

        // update_stmt ::= UPDATE update_or_options? qualified_table_name update_set_values update_where?
        private void updateStatement() {
            final PsiBuilder.Marker update = builder.mark();
            builder.advanceLexer();
            updateOrOptions();
            // A missing table or SET records an error and parsing goes on, so UPDATE t WHERE x = 1
            // still yields an UPDATE_WHERE.
            if (!qualifiedTableName()) {
                builder.error("table expected");
            }
            if (at(SET)) {
                updateSetValues();
            } else {
                builder.error(SET + " expected");
            }
            if (at(WHERE)) {
                where(UPDATE_WHERE);
            }
            update.done(UPDATE_STMT);
        }

        // update_set_values ::= SET column_ref column_value_assignment extra_set_value*
        // extra_set_value ::= ',' column_ref column_value_assignment
        private void updateSetValues() {
            final PsiBuilder.Marker values = builder.mark();
            builder.advanceLexer();
            columnAssignment();
            // The first assignment sits directly in UPDATE_SET_VALUES, and each later one is
            // wrapped with its comma in EXTRA_SET_VALUE. SET a = 1, b = 2 therefore gives one bare
            // assignment and one EXTRA_SET_VALUE.
            while (at(COMMA)) {
                final PsiBuilder.Marker extra = builder.mark();
                builder.advanceLexer();
                columnAssignment();
                extra.done(EXTRA_SET_VALUE);
            }
            values.done(UPDATE_SET_VALUES);
        }

        // column_ref column_value_assignment, where column_value_assignment ::= '=' expr_def
        private void columnAssignment() {
            // Without a column the assignment is skipped after the error; the loop in
            // updateSetValues then ends unless a comma stands here.
            if (!atName()) {
                builder.error("column expected");
                return;
            }
            name(COLUMN_REF);
            // Either equality token opens the assignment, and the value is one full expression.
            if (at(EQUAL) || at(EQUAL_TO)) {
                final PsiBuilder.Marker assignment = builder.mark();
                builder.advanceLexer();
                expectExpression();
                assignment.done(COLUMN_VALUE_ASSIGNMENT);
            } else {
                builder.error(EQUAL + " expected");
            }
        }

        // delete_stmt ::= delete_from update_where?
        // delete_from ::= DELETE FROM qualified_table_name
        private void deleteStatement() {
            final PsiBuilder.Marker delete = builder.mark();
            // DELETE_FROM spans DELETE, FROM and the table. table expected is recorded only when
            // FROM itself was found, so a missing FROM gives a single error.
            final PsiBuilder.Marker from = builder.mark();
            builder.advanceLexer();
            if (expect(FROM) && !qualifiedTableName()) {
                builder.error("table expected");
            }
            from.done(DELETE_FROM);
            if (at(WHERE)) {
                where(UPDATE_WHERE);
            }
            delete.done(DELETE_STMT);
        }

        // qualified_table_name ::= (database_table_ref | table_ref) (INDEXED BY index_name | NOT INDEXED)?
        private boolean qualifiedTableName() {
            // Returns false without consuming, leaving the error to the caller.
            if (!atName()) {
                return false;
            }
            final PsiBuilder.Marker table = builder.mark();
            tableName();
            indexed();
            table.done(QUALIFIED_TABLE_NAME);
            return true;
        }

        // pragma_stmt ::= PRAGMA pragma_name ('=' pragma_value | '(' pragma_value ')')?
        private void pragmaStatement() {
            final PsiBuilder.Marker pragma = builder.mark();
            builder.advanceLexer();
            if (atName()) {
                final PsiBuilder.Marker name = builder.mark();
                identifier();
                if (at(DOT)) {
                    builder.advanceLexer();
                    if (atName()) {
                        identifier();
                    } else {
                        builder.error("pragma expected");
                    }
                }
                name.done(PRAGMA_NAME);
                if (consume(EQUAL)) {
                    if (!pragmaValue()) {
                        builder.error("value expected");
                    }
                } else if (consume(OPENED_PARENTHESIS)) {
                    if (!pragmaValue()) {
                        builder.error("value expected");
                    }
                    expect(CLOSED_PARENTHESIS);
                }
            } else {
                builder.error("pragma expected");
            }
            pragma.done(PRAGMA_STMT);
        }

        // pragma_value ::= numeric_literal | string_literal | ID
        private boolean pragmaValue() {
            final PsiBuilder.Marker value = builder.mark();
            if (atNumericLiteral()) {
                numericLiteral();
            } else if (at(STRING)) {
                stringLiteral();
            } else if (at(ID) || atAny(PRAGMA_VALUE_WORDS)) {
                identifier();
            } else {
                value.drop();
                return false;
            }
            value.done(PRAGMA_VALUE);
            return true;
        }

        // expr_defs ::= expr_def (',' expr_def)*
        private boolean exprDefs() {
            // Returns false without consuming when no expression starts here, so the caller
            // records one error. After a comma a missing expression records an error, and the loop
            // stops unless another comma follows.
            if (!atExpressionStart()) {
                return false;
            }
            final PsiBuilder.Marker expressions = builder.mark();
            do {
                expectExpression();
            } while (consume(COMMA));
            expressions.done(EXPR_DEFS);
            return true;
        }

        /**
         * Used where an expression is required: the error is recorded at the current token and
         * nothing is consumed.
         */
        private void expectExpression() {
            if (!expression()) {
                builder.error("expression expected");
            }
        }

        // expr_def ::= add_expr_def
        private boolean expression() {
            // EXPR_DEF always wraps exactly one ADD_EXPR_DEF.
            if (!atExpressionStart()) {
                return false;
            }
            final PsiBuilder.Marker expression = builder.mark();
            addExpression();
            expression.done(EXPR_DEF);
            return true;
        }

        // add_expr_def ::= multi_expr_def (binary_operator multi_expr_def)*
        private void addExpression() {
            // All binary operators are collected left to right into one flat ADD_EXPR_DEF, with no
            // nesting by precedence: a = 1 AND b < 2 gives four MULTI_EXPR_DEF children with the
            // three operator tokens between them. The first multiExpression cannot fail, because
            // expression() has already checked atExpressionStart.
            final PsiBuilder.Marker add = builder.mark();
            multiExpression();
            while (atAny(BINARY_OPERATORS)) {
                builder.advanceLexer();
                // An operator with no operand after it, as in a +, records an error and ends the
                // expression.
                if (!multiExpression()) {
                    builder.error("expression expected");
                    break;
                }
            }
            add.done(ADD_EXPR_DEF);
        }

        // multi_expr_def ::= simple_expr_def (('*' | '/' | '%') simple_expr_def)*
        private boolean multiExpression() {
            if (!atExpressionStart()) {
                return false;
            }
            // a * b / c gives one MULTI_EXPR_DEF with three SIMPLE_EXPR_DEF children, so in a + b
            // * c the product is grouped before the + is read.
            final PsiBuilder.Marker multi = builder.mark();
            simpleExpression();
            while (atAny(MULTIPLICATIVE_OPERATORS)) {
                builder.advanceLexer();
                if (!atExpressionStart()) {
                    builder.error("expression expected");
                    break;
                }
                simpleExpression();
            }
            multi.done(MULTI_EXPR_DEF);
            return true;
        }

        // simple_expr_def ::= case_expr_def | cast_expr_def | unary_expr_def
        private void simpleExpression() {
            // CASE and CAST( are tried before the unary forms; unaryExpression tests them again
            // after a prefix operator.
            final PsiBuilder.Marker simple = builder.mark();
            if (at(CASE)) {
                caseExpression();
            } else if (atCast()) {
                castExpression();
            } else {
                unaryExpression();
            }
            simple.done(SIMPLE_EXPR_DEF);
        }

        // unary_expr_def ::= neg_expr_def
        //                  | (expr_val_def | '(' (select | expr_def) ')') (between_expr_def | in_expr_def)?
        // neg_expr_def ::= ('-' | '+' | '~' | NOT | EXISTS | NOT EXISTS) unary_expr_def
        private boolean unaryExpression() {
            final PsiBuilder.Marker unary = builder.mark();
            // A prefix operator is tested first, so -5 in an expression becomes a NEG_EXPR_DEF
            // over the value 5, not a signed NUMERIC_LITERAL. Its operand is one unary expression,
            // so -a * b negates only a, and in NOT x IN (1, 2) the IN belongs to the inner unary
            // expression of x.
            if (atAny(PREFIX_OPERATORS)) {
                final PsiBuilder.Marker negation = builder.mark();
                builder.advanceLexer();
                if (at(CASE)) {
                    caseExpression();
                    negation.done(NEG_EXPR_DEF);
                } else if (atCast()) {
                    castExpression();
                    negation.done(NEG_EXPR_DEF);
                } else if (unaryExpression()) {
                    negation.done(NEG_EXPR_DEF);
                } else {
                    // A prefix operator with nothing after it keeps its UNARY_EXPR_DEF but drops
                    // the NEG_EXPR_DEF, and an error is recorded.
                    negation.drop();
                    builder.error("expression expected");
                }
                unary.done(UNARY_EXPR_DEF);
                return true;
            }
            // A parenthesised select or expression; the parentheses are direct tokens of
            // UNARY_EXPR_DEF and get no element of their own.
            if (consume(OPENED_PARENTHESIS)) {
                if (at(SELECT)) {
                    select();
                } else {
                    expectExpression();
                }
                expect(CLOSED_PARENTHESIS);
            } else if (!expressionValue()) {
                unary.drop();
                return false;
            }
            // BETWEEN and IN attach to the value just read, so x BETWEEN 1 AND 2 forms a single
            // UNARY_EXPR_DEF.
            if (at(BETWEEN) || at(NOT_BETWEEN)) {
                betweenExpression();
            } else if (at(IN) || at(NOT_IN)) {
                inExpression();
            }
            unary.done(UNARY_EXPR_DEF);
            return true;
        }

        // between_expr_def ::= (BETWEEN | NOT BETWEEN) expr_val_def AND expr_val_def
        private void betweenExpression() {
            final PsiBuilder.Marker between = builder.mark();
            // Consumes BETWEEN or NOT_BETWEEN. The operands are single values rather than full
            // expressions, so the AND here is taken as part of BETWEEN and not as a binary
            // operator.
            builder.advanceLexer();
            if (!expressionValue()) {
                builder.error("expression expected");
            }
            if (expect(AND) && !expressionValue()) {
                builder.error("expression expected");
            }
            between.done(BETWEEN_EXPR_DEF);
        }

        // in_expr_def ::= (IN | NOT IN) in_expr_values
        // in_expr_values ::= '(' in_expr_params? ')' | database_table_ref | table_ref
        // in_expr_params ::= select | expr_def (',' expr_def)*
        private void inExpression() {
            final PsiBuilder.Marker in = builder.mark();
            builder.advanceLexer();
            final PsiBuilder.Marker values = builder.mark();
            // The parentheses may hold a select, an expression list or nothing: x IN () gives
            // IN_EXPR_VALUES without IN_EXPR_PARAMS. IN may also name a table, as in x IN t or x
            // IN main.t.
            if (consume(OPENED_PARENTHESIS)) {
                if (at(SELECT) || atExpressionStart()) {
                    final PsiBuilder.Marker params = builder.mark();
                    if (at(SELECT)) {
                        select();
                    } else {
                        do {
                            expectExpression();
                        } while (consume(COMMA));
                    }
                    params.done(IN_EXPR_PARAMS);
                }
                expect(CLOSED_PARENTHESIS);
                values.done(IN_EXPR_VALUES);
            } else if (atName()) {
                tableName();
                values.done(IN_EXPR_VALUES);
            } else {
                values.drop();
                builder.error(OPENED_PARENTHESIS + " expected");
            }
            in.done(IN_EXPR_DEF);
        }

        // case_expr_def ::= CASE expr_def? when_expr_def+ else_expr_def? END
        private void caseExpression() {
            final PsiBuilder.Marker caseExpression = builder.mark();
            builder.advanceLexer();
            // The base expression is optional and is read only when WHEN does not follow at once,
            // so in CASE WHEN ... every WHEN holds a condition.
            if (!at(WHEN)) {
                expression();
            }
            // At least one WHEN is required; without one, the error is recorded and ELSE and END
            // are still tried.
            if (!at(WHEN)) {
                builder.error(WHEN + " expected");
            }
            while (at(WHEN)) {
                final PsiBuilder.Marker when = builder.mark();
                builder.advanceLexer();
                expectExpression();
                // The result is read only when THEN is found.
                if (expect(THEN)) {
                    expectExpression();
                }
                when.done(WHEN_EXPR_DEF);
            }
            if (at(ELSE)) {
                final PsiBuilder.Marker elseExpression = builder.mark();
                builder.advanceLexer();
                expectExpression();
                elseExpression.done(ELSE_EXPR_DEF);
            }
            expect(END);
            caseExpression.done(CASE_EXPR_DEF);
        }

        // cast_expr_def ::= CAST '(' unary_expr_def AS type_name ')'
        private void castExpression() {
            final PsiBuilder.Marker cast = builder.mark();
            // The two advances consume CAST and '(', both guaranteed by atCast. The operand is one
            // unary expression, not a full expression.
            builder.advanceLexer();
            builder.advanceLexer();
            if (!unaryExpression()) {
                builder.error("expression expected");
            }
            if (expect(AS) && !typeName()) {
                builder.error("type expected");
            }
            expect(CLOSED_PARENTHESIS);
            cast.done(CAST_EXPR_DEF);
        }

        // type_name ::= ID+ ('(' numeric_literal (',' numeric_literal)? ')')?
        private boolean typeName() {
            // Several ID tokens in a row form one type name, followed by an optional list of
            // numbers such as (10, 2). A keyword does not start a type name.
            if (!at(ID)) {
                return false;
            }
            final PsiBuilder.Marker type = builder.mark();
            do {
                builder.advanceLexer();
            } while (at(ID));
            if (consume(OPENED_PARENTHESIS)) {
                do {
                    if (atNumericLiteral()) {
                        numericLiteral();
                    } else {
                        builder.error("number expected");
                    }
                } while (consume(COMMA));
                expect(CLOSED_PARENTHESIS);
            }
            type.done(TYPE_NAME);
            return true;
        }

        // expr_val_def ::= literal_value | var_expr_def
        private boolean expressionValue() {
            final PsiBuilder.Marker value = builder.mark();
            // A literal or signed number is tried first, then a name or function call. Because
            // unaryExpression takes prefix signs first, the signed case is reached from
            // betweenExpression, as in BETWEEN -1 AND 1.
            if (atAny(LITERALS) || atNumericLiteral()) {
                literalValue();
            } else if (atExpressionName() || atFunction()) {
                variableExpression();
            } else {
                value.drop();
                return false;
            }
            value.done(EXPR_VAL_DEF);
            return true;
        }

        // literal_value ::= numeric_literal | string_literal | parameter | BLOB | NULL | CURRENT_TIME | CURRENT_DATE
        //                 | CURRENT_TIMESTAMP
        private void literalValue() {
            final PsiBuilder.Marker literal = builder.mark();
            // BLOB, NULL and the CURRENT_ tokens fall to the last branch and become a bare leaf
            // inside LITERAL_VALUE; parameters get their own PARAMETER element.
            if (at(STRING)) {
                stringLiteral();
            } else if (atAny(PARAMETERS)) {
                final PsiBuilder.Marker parameter = builder.mark();
                builder.advanceLexer();
                parameter.done(PARAMETER);
            } else if (at(NUMBER) || at(MINUS) || at(PLUS)) {
                numericLiteral();
            } else {
                builder.advanceLexer();
            }
            literal.done(LITERAL_VALUE);
        }

        // numeric_literal ::= ('-' | '+')? NUMBER
        private void numericLiteral() {
            final PsiBuilder.Marker number = builder.mark();
            // The sign, when present, is part of NUMERIC_LITERAL; a sign without a number after it
            // records an error.
            if (!consume(MINUS)) {
                consume(PLUS);
            }
            expect(NUMBER);
            number.done(NUMERIC_LITERAL);
        }

        // string_literal ::= STRING
        private void stringLiteral() {
            final PsiBuilder.Marker string = builder.mark();
            builder.advanceLexer();
            string.done(STRING_LITERAL);
        }

        // var_expr_def ::= function_ref | database_table_column_ref | table_column_ref | column_ref
        private void variableExpression() {
            final PsiBuilder.Marker variable = builder.mark();
            // The form is chosen by lookahead before anything is consumed. A name followed by '('
            // is a call, name.name.name is a database, table and column, name.name is a table or
            // alias and a column, and a lone name is a column. So main.t.c gives
            // DATABASE_TABLE_COLUMN_REF, and t.c gives TABLE_COLUMN_REF ending in FQ_COLUMN_REF.
            if (atFunction()) {
                functionRef();
            } else if (builder.lookAhead(1) == DOT && isName(builder.lookAhead(2)) && builder.lookAhead(3) == DOT) {
                final PsiBuilder.Marker column = builder.mark();
                name(DATABASE_REF);
                builder.advanceLexer();
                name(TABLE_REF);
                builder.advanceLexer();
                if (atName()) {
                    name(COLUMN_REF);
                } else {
                    builder.error("column expected");
                }
                column.done(DATABASE_TABLE_COLUMN_REF);
            } else if (builder.lookAhead(1) == DOT) {
                final PsiBuilder.Marker column = builder.mark();
                name(TABLE_REF_OR_ALIAS);
                builder.advanceLexer();
                if (atName()) {
                    name(FQ_COLUMN_REF);
                } else {
                    builder.error("column expected");
                }
                column.done(TABLE_COLUMN_REF);
            } else {
                name(COLUMN_REF);
            }
            variable.done(VAR_EXPR_DEF);
        }

        // function_ref ::= function_name '(' function_args? ')'
        private void functionRef() {
            final PsiBuilder.Marker function = builder.mark();
            name(FUNCTION_NAME);
            // Consumes the '(' that atFunction saw after the name.
            builder.advanceLexer();
            functionArgs();
            expect(CLOSED_PARENTHESIS);
            function.done(FUNCTION_REF);
        }

        // function_args ::= '*' | DISTINCT? expr_defs
        private void functionArgs() {
            // count(*) gives a FUNCTION_ARGS holding just the star. Empty parentheses give no
            // FUNCTION_ARGS, and DISTINCT must be followed by at least one expression.
            if (at(MULTIPLICATION)) {
                final PsiBuilder.Marker args = builder.mark();
                builder.advanceLexer();
                args.done(FUNCTION_ARGS);
            } else if (at(DISTINCT) || atExpressionStart()) {
                final PsiBuilder.Marker args = builder.mark();
                consume(DISTINCT);
                if (!exprDefs()) {
                    builder.error("expression expected");
                }
                args.done(FUNCTION_ARGS);
            }
        }

        // An element of the type around one name; a keyword standing for a name becomes an ID.
        private void name(@NotNull IElementType type) {
            final PsiBuilder.Marker name = builder.mark();
            identifier();
            name.done(type);
        }

        private void identifier() {
            // Remapping makes a keyword used as a name, such as a column named plan, an ID leaf in
            // the tree, so the element around it holds an ID like any other name.
            if (builder.getTokenType() != ID) {
                builder.remapCurrentToken(ID);
            }
            builder.advanceLexer();
        }

        // GROUP BY as one token, or its two words apart
        private void pair(@NotNull IElementType pair, @NotNull IElementType second) {
            // The caller has checked that the current token is either the joined token or the
            // first word; the advance skips that first word before the second word is required.
            if (!consume(pair)) {
                builder.advanceLexer();
                expect(second);
            }
        }

        private boolean atExpressionStart() {
            return atAny(EXPRESSION_START) || atFunction();
        }

        private boolean atExpressionName() {
            // Only plain IDs and the few EXPRESSION_NAME_KEYWORDS start a column reference. Other
            // name keywords, such as LIKE or DESC, keep their keyword role where an expression
            // could start.
            return at(ID) || atAny(EXPRESSION_NAME_KEYWORDS);
        }

        private boolean atFunction() {
            // A call needs '(' right after the name. FUNCTION_KEYWORDS such as LIKE count as
            // function names only here, so a LIKE b stays a binary operator while like(a, b) is a
            // call.
            return (atExpressionName() || atAny(FUNCTION_KEYWORDS)) && builder.lookAhead(1) == OPENED_PARENTHESIS;
        }

        // numeric_literal, signed or not
        private boolean atNumericLiteral() {
            // A sign counts as part of a number only when NUMBER comes right after it, as in -3
            // but not in -x.
            return at(NUMBER) || (at(MINUS) || at(PLUS)) && builder.lookAhead(1) == NUMBER;
        }

        private boolean atCast() {
            // castExpression relies on this test to consume two tokens without checking them.
            return at(CAST) && builder.lookAhead(1) == OPENED_PARENTHESIS;
        }

        private boolean atName() {
            return isName(builder.getTokenType());
        }

        private static boolean isName(@Nullable IElementType type) {
            // lookAhead past the end of input gives null, and TokenSet.contains returns false for
            // null, so isName is false there.
            return type == ID || NAME_KEYWORDS.contains(type);
        }

        private boolean atStatementEnd() {
            // End of input also ends a statement, so skipRest and file both stop there.
            return builder.eof() || at(SEPARATOR);
        }

        private boolean at(@NotNull IElementType type) {
            return builder.getTokenType() == type;
        }

        private boolean atAny(@NotNull TokenSet types) {
            return types.contains(builder.getTokenType());
        }

        private boolean consume(@NotNull IElementType type) {
            if (at(type)) {
                builder.advanceLexer();
                return true;
            }
            return false;
        }

        /**
         * Records the error at the current token without advancing; the message is the expected
         * type's text followed by expected.
         */
        private boolean expect(@NotNull IElementType type) {
            if (consume(type)) {
                return true;
            }
            builder.error(type + " expected");
            return false;
        }
    }
}
