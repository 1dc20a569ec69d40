/*
 * Declares IElementType constants for the node kinds of the SQLite PSI tree and for lexer tokens,
 * and maps node kinds to PSI classes. Node kinds are built as SqliteElementType and tokens as
 * SqliteTokenType. Interface fields are static and final, so each constant is one shared instance
 * and types are compared with ==, as createElement does. Factory.createElement reads an ASTNode's
 * type, walks an if-chain over the 86 node kinds and wraps the node in the matching Impl class; a
 * token type or any other type ends in an AssertionError. A new node kind therefore needs both a
 * constant here and a branch in the factory.
 */
package com.welsalio.sqlite.lang.psi;

import com.welsalio.sqlite.lang.psi.impl.SqliteAddExprDefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteAliasedTableRefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteBetweenExprDefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteCaseExprDefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteCastExprDefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteCollationNameImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteColumnAliasImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteColumnRefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteColumnValueAssignmentImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteCompoundSelectImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteDatabaseRefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteDatabaseTableColumnRefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteDatabaseTableRefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteDefaultValuesImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteDeleteFromImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteDeleteStmtImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteElseExprDefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteExplainStmtImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteExprDefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteExprDefsImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteExprValDefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteExtraSetValueImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteFqColumnRefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteFromClauseImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteFunctionArgsImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteFunctionNameImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteFunctionRefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteGroupByClauseImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteHavingClauseImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteInExprDefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteInExprParamsImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteInExprValuesImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteIndexNameImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteInnerTablesOrSubQueriesImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteInsertColumnNamesImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteInsertIntoTableImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteInsertStmtImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteInsertValuesImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteJoinClauseImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteJoinConstraintImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteJoinOnConstraintImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteJoinOperatorImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteJoinUsingConstraintImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteLimitClauseImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteLiteralValueImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteMultiExprDefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteNegExprDefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteNumericLiteralImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteOrderByClauseImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteOrderingTermImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteOrderingTermsImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteParameterImpl;
import com.welsalio.sqlite.lang.psi.impl.SqlitePragmaNameImpl;
import com.welsalio.sqlite.lang.psi.impl.SqlitePragmaStmtImpl;
import com.welsalio.sqlite.lang.psi.impl.SqlitePragmaValueImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteQualifiedTableNameImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteReplaceIntoTableImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteReplaceStmtImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteResultColumnImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteResultColumnsImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteSelectCoreImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteSimpleExprDefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteSimpleSelectImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteStatementImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteStringLiteralImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteSubJoinClauseImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteSubQueryImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteTableAliasImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteTableColumnRefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteTableFunctionImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteTableOrSubQueryImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteTableRefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteTableRefOrAliasImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteTableSourceImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteTablesOrSubQueriesImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteTypeNameImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteUnaryExprDefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteUpdateOrOptionsImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteUpdateSetValuesImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteUpdateStmtImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteUpdateWhereImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteUsingColumnsImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteValuesListImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteVarExprDefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteWhenExprDefImpl;
import com.welsalio.sqlite.lang.psi.impl.SqliteWhereClauseImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * Element types of the SQLite PSI tree and token types of its lexer. The debug name of a keyword or operator
 * token is its SQL text ("GROUP BY", "("); callers insert it as such.
 */
public interface SqliteTypes {

    /**
     * Node kinds are listed in ASCII order of their names, and createElement tests them in the
     * same order. Because '_' sorts after letters, ORDERING_TERMS comes before ORDER_BY_CLAUSE and
     * INSERT_VALUES before IN_EXPR_DEF. The order changes no result, since each constant is a
     * distinct instance and at most one branch can match. Keeping both lists aligned makes a
     * constant without a branch easy to spot.
     */
    IElementType ADD_EXPR_DEF = new SqliteElementType("ADD_EXPR_DEF");
    IElementType ALIASED_TABLE_REF = new SqliteElementType("ALIASED_TABLE_REF");
    IElementType BETWEEN_EXPR_DEF = new SqliteElementType("BETWEEN_EXPR_DEF");
    IElementType CASE_EXPR_DEF = new SqliteElementType("CASE_EXPR_DEF");
    IElementType CAST_EXPR_DEF = new SqliteElementType("CAST_EXPR_DEF");
    IElementType COLLATION_NAME = new SqliteElementType("COLLATION_NAME");
    IElementType COLUMN_ALIAS = new SqliteElementType("COLUMN_ALIAS");
    /**
     * COLUMN_REF, TABLE_COLUMN_REF, DATABASE_TABLE_COLUMN_REF and FQ_COLUMN_REF are four separate
     * kinds with four Impl classes in createElement. Code that looks for column references by type
     * has to test each of them, since a match on one says nothing about the others.
     */
    IElementType COLUMN_REF = new SqliteElementType("COLUMN_REF");
    IElementType COLUMN_VALUE_ASSIGNMENT = new SqliteElementType("COLUMN_VALUE_ASSIGNMENT");
    IElementType COMPOUND_SELECT = new SqliteElementType("COMPOUND_SELECT");
    /**
     * DATABASE_REF and DATABASE_TABLE_REF are unrelated instances despite the shared prefix; == on
     * one never matches a node of the other.
     */
    IElementType DATABASE_REF = new SqliteElementType("DATABASE_REF");
    IElementType DATABASE_TABLE_COLUMN_REF = new SqliteElementType("DATABASE_TABLE_COLUMN_REF");
    IElementType DATABASE_TABLE_REF = new SqliteElementType("DATABASE_TABLE_REF");
    IElementType DEFAULT_VALUES = new SqliteElementType("DEFAULT_VALUES");
    IElementType DELETE_FROM = new SqliteElementType("DELETE_FROM");
    IElementType DELETE_STMT = new SqliteElementType("DELETE_STMT");
    IElementType ELSE_EXPR_DEF = new SqliteElementType("ELSE_EXPR_DEF");
    IElementType EXPLAIN_STMT = new SqliteElementType("EXPLAIN_STMT");
    /**
     * EXPR_DEF and EXPR_DEFS differ by one letter yet are separate instances. createElement wraps
     * the first in SqliteExprDefImpl and the second in SqliteExprDefsImpl, so a node given the
     * wrong one gets the wrong class with no error raised.
     */
    IElementType EXPR_DEF = new SqliteElementType("EXPR_DEF");
    IElementType EXPR_DEFS = new SqliteElementType("EXPR_DEFS");
    IElementType EXPR_VAL_DEF = new SqliteElementType("EXPR_VAL_DEF");
    IElementType EXTRA_SET_VALUE = new SqliteElementType("EXTRA_SET_VALUE");
    IElementType FQ_COLUMN_REF = new SqliteElementType("FQ_COLUMN_REF");
    /**
     * Worked case for createElement: a node of this kind fails the 23 checks before it,
     * ADD_EXPR_DEF through FQ_COLUMN_REF, and is wrapped in SqliteFromClauseImpl at the 24th.
     */
    IElementType FROM_CLAUSE = new SqliteElementType("FROM_CLAUSE");
    IElementType FUNCTION_ARGS = new SqliteElementType("FUNCTION_ARGS");
    IElementType FUNCTION_NAME = new SqliteElementType("FUNCTION_NAME");
    IElementType FUNCTION_REF = new SqliteElementType("FUNCTION_REF");
    IElementType GROUP_BY_CLAUSE = new SqliteElementType("GROUP_BY_CLAUSE");
    IElementType HAVING_CLAUSE = new SqliteElementType("HAVING_CLAUSE");
    IElementType INDEX_NAME = new SqliteElementType("INDEX_NAME");
    /**
     * INNER_TABLES_OR_SUB_QUERIES, TABLES_OR_SUB_QUERIES and TABLE_OR_SUB_QUERY are three distinct
     * kinds, each with its own Impl class, so the plural and singular forms are not
     * interchangeable when a node is built.
     */
    IElementType INNER_TABLES_OR_SUB_QUERIES = new SqliteElementType("INNER_TABLES_OR_SUB_QUERIES");
    IElementType INSERT_COLUMN_NAMES = new SqliteElementType("INSERT_COLUMN_NAMES");
    IElementType INSERT_INTO_TABLE = new SqliteElementType("INSERT_INTO_TABLE");
    IElementType INSERT_STMT = new SqliteElementType("INSERT_STMT");
    IElementType INSERT_VALUES = new SqliteElementType("INSERT_VALUES");
    /**
     * IN_EXPR_DEF, IN_EXPR_PARAMS and IN_EXPR_VALUES are three separate kinds. They come after
     * INSERT_VALUES because "IN_" sorts after "INS" in ASCII.
     */
    IElementType IN_EXPR_DEF = new SqliteElementType("IN_EXPR_DEF");
    IElementType IN_EXPR_PARAMS = new SqliteElementType("IN_EXPR_PARAMS");
    IElementType IN_EXPR_VALUES = new SqliteElementType("IN_EXPR_VALUES");
    IElementType JOIN_CLAUSE = new SqliteElementType("JOIN_CLAUSE");
    IElementType JOIN_CONSTRAINT = new SqliteElementType("JOIN_CONSTRAINT");
    IElementType JOIN_ON_CONSTRAINT = new SqliteElementType("JOIN_ON_CONSTRAINT");
    IElementType JOIN_OPERATOR = new SqliteElementType("JOIN_OPERATOR");
    IElementType JOIN_USING_CONSTRAINT = new SqliteElementType("JOIN_USING_CONSTRAINT");
    IElementType LIMIT_CLAUSE = new SqliteElementType("LIMIT_CLAUSE");
    /**
     * LITERAL_VALUE, NUMERIC_LITERAL and STRING_LITERAL are three distinct kinds with separate
     * Impl classes; none is a subtype of another at the level of these constants.
     */
    IElementType LITERAL_VALUE = new SqliteElementType("LITERAL_VALUE");
    IElementType MULTI_EXPR_DEF = new SqliteElementType("MULTI_EXPR_DEF");
    IElementType NEG_EXPR_DEF = new SqliteElementType("NEG_EXPR_DEF");
    /**
     * NUMERIC_LITERAL is a node kind and NUMBER a token kind. They are different instances, so a
     * leaf of type NUMBER does not match NUMERIC_LITERAL, and createElement would throw on it.
     */
    IElementType NUMERIC_LITERAL = new SqliteElementType("NUMERIC_LITERAL");
    IElementType ORDERING_TERM = new SqliteElementType("ORDERING_TERM");
    IElementType ORDERING_TERMS = new SqliteElementType("ORDERING_TERMS");
    IElementType ORDER_BY_CLAUSE = new SqliteElementType("ORDER_BY_CLAUSE");
    /**
     * The node kind PARAMETER is distinct from the four token kinds PARAMETER1 to PARAMETER4
     * declared below; only PARAMETER has a branch in createElement.
     */
    IElementType PARAMETER = new SqliteElementType("PARAMETER");
    IElementType PRAGMA_NAME = new SqliteElementType("PRAGMA_NAME");
    IElementType PRAGMA_STMT = new SqliteElementType("PRAGMA_STMT");
    IElementType PRAGMA_VALUE = new SqliteElementType("PRAGMA_VALUE");
    IElementType QUALIFIED_TABLE_NAME = new SqliteElementType("QUALIFIED_TABLE_NAME");
    IElementType REPLACE_INTO_TABLE = new SqliteElementType("REPLACE_INTO_TABLE");
    IElementType REPLACE_STMT = new SqliteElementType("REPLACE_STMT");
    IElementType RESULT_COLUMN = new SqliteElementType("RESULT_COLUMN");
    IElementType RESULT_COLUMNS = new SqliteElementType("RESULT_COLUMNS");
    /**
     * SELECT_CORE, SIMPLE_SELECT and COMPOUND_SELECT are separate node kinds, and all three differ
     * from the SELECT token kind.
     */
    IElementType SELECT_CORE = new SqliteElementType("SELECT_CORE");
    IElementType SIMPLE_EXPR_DEF = new SqliteElementType("SIMPLE_EXPR_DEF");
    IElementType SIMPLE_SELECT = new SqliteElementType("SIMPLE_SELECT");
    IElementType STATEMENT = new SqliteElementType("STATEMENT");
    /**
     * STRING_LITERAL, a node kind, and STRING, a token kind, are likewise separate instances.
     */
    IElementType STRING_LITERAL = new SqliteElementType("STRING_LITERAL");
    IElementType SUB_JOIN_CLAUSE = new SqliteElementType("SUB_JOIN_CLAUSE");
    IElementType SUB_QUERY = new SqliteElementType("SUB_QUERY");
    IElementType TABLES_OR_SUB_QUERIES = new SqliteElementType("TABLES_OR_SUB_QUERIES");
    IElementType TABLE_ALIAS = new SqliteElementType("TABLE_ALIAS");
    IElementType TABLE_COLUMN_REF = new SqliteElementType("TABLE_COLUMN_REF");
    IElementType TABLE_FUNCTION = new SqliteElementType("TABLE_FUNCTION");
    IElementType TABLE_OR_SUB_QUERY = new SqliteElementType("TABLE_OR_SUB_QUERY");
    /**
     * TABLE_REF, TABLE_REF_OR_ALIAS and ALIASED_TABLE_REF are three distinct kinds with their own
     * Impl classes.
     */
    IElementType TABLE_REF = new SqliteElementType("TABLE_REF");
    IElementType TABLE_REF_OR_ALIAS = new SqliteElementType("TABLE_REF_OR_ALIAS");
    IElementType TABLE_SOURCE = new SqliteElementType("TABLE_SOURCE");
    IElementType TYPE_NAME = new SqliteElementType("TYPE_NAME");
    IElementType UNARY_EXPR_DEF = new SqliteElementType("UNARY_EXPR_DEF");
    IElementType UPDATE_OR_OPTIONS = new SqliteElementType("UPDATE_OR_OPTIONS");
    IElementType UPDATE_SET_VALUES = new SqliteElementType("UPDATE_SET_VALUES");
    IElementType UPDATE_STMT = new SqliteElementType("UPDATE_STMT");
    IElementType UPDATE_WHERE = new SqliteElementType("UPDATE_WHERE");
    IElementType USING_COLUMNS = new SqliteElementType("USING_COLUMNS");
    IElementType VALUES_LIST = new SqliteElementType("VALUES_LIST");
    IElementType VAR_EXPR_DEF = new SqliteElementType("VAR_EXPR_DEF");
    IElementType WHEN_EXPR_DEF = new SqliteElementType("WHEN_EXPR_DEF");
    /**
     * WHERE_CLAUSE closes the list and is also the last branch of createElement, so a node of this
     * kind costs all 86 comparisons; the chain grows linearly with the number of kinds.
     */
    IElementType WHERE_CLAUSE = new SqliteElementType("WHERE_CLAUSE");

    /**
     * Token kinds start here, and createElement has no branch for any of them. For example, a leaf
     * of type SELECT passes all 86 comparisons without a match and reaches the AssertionError.
     */
    IElementType SELECT = new SqliteTokenType("SELECT");
    IElementType INSERT = new SqliteTokenType("INSERT");
    IElementType INTO = new SqliteTokenType("INTO");
    IElementType UPDATE = new SqliteTokenType("UPDATE");
    IElementType SET = new SqliteTokenType("SET");
    IElementType DELETE = new SqliteTokenType("DELETE");
    IElementType FROM = new SqliteTokenType("FROM");
    IElementType WHERE = new SqliteTokenType("WHERE");
    /**
     * The VALUES token kind is separate from the node kinds INSERT_VALUES, VALUES_LIST and
     * DEFAULT_VALUES, and from the DEFAULT token kind below.
     */
    IElementType VALUES = new SqliteTokenType("VALUES");
    IElementType DEFAULT = new SqliteTokenType("DEFAULT");
    IElementType PRAGMA = new SqliteTokenType("PRAGMA");
    IElementType EXPLAIN = new SqliteTokenType("EXPLAIN");
    IElementType QUERY = new SqliteTokenType("QUERY");
    IElementType PLAN = new SqliteTokenType("PLAN");
    IElementType REPLACE = new SqliteTokenType("REPLACE");
    /**
     * OR is its own instance, separate from OR_ROLLBACK, OR_ABORT, OR_REPLACE, OR_FAIL and
     * OR_IGNORE below, so a test for == OR does not see a combined token.
     */
    IElementType OR = new SqliteTokenType("OR");
    IElementType ROLLBACK = new SqliteTokenType("ROLLBACK");
    IElementType ABORT = new SqliteTokenType("ABORT");
    IElementType FAIL = new SqliteTokenType("FAIL");
    IElementType IGNORE = new SqliteTokenType("IGNORE");
    IElementType DISTINCT = new SqliteTokenType("DISTINCT");
    /**
     * ALL and UNION_ALL are different instances, as are UNION and UNION_ALL; a test for UNION
     * alone misses a UNION_ALL token.
     */
    IElementType ALL = new SqliteTokenType("ALL");
    IElementType AS = new SqliteTokenType("AS");
    IElementType HAVING = new SqliteTokenType("HAVING");
    IElementType ASC = new SqliteTokenType("ASC");
    IElementType DESC = new SqliteTokenType("DESC");
    IElementType COLLATE = new SqliteTokenType("COLLATE");
    IElementType LIMIT = new SqliteTokenType("LIMIT");
    IElementType OFFSET = new SqliteTokenType("OFFSET");
    IElementType UNION = new SqliteTokenType("UNION");
    IElementType INTERSECT = new SqliteTokenType("INTERSECT");
    IElementType EXCEPT = new SqliteTokenType("EXCEPT");
    IElementType NATURAL = new SqliteTokenType("NATURAL");
    IElementType LEFT = new SqliteTokenType("LEFT");
    IElementType OUTER = new SqliteTokenType("OUTER");
    IElementType INNER = new SqliteTokenType("INNER");
    IElementType CROSS = new SqliteTokenType("CROSS");
    IElementType JOIN = new SqliteTokenType("JOIN");
    IElementType ON = new SqliteTokenType("ON");
    IElementType USING = new SqliteTokenType("USING");
    IElementType AND = new SqliteTokenType("AND");
    /**
     * NOT is separate from the eight combined kinds NOT_INDEXED, NOT_IN, NOT_BETWEEN, NOT_LIKE,
     * NOT_GLOB, NOT_MATCH, NOT_REGEXP and NOT_EXISTS, and from IS_NOT, so matching NOT by identity
     * catches none of them.
     */
    IElementType NOT = new SqliteTokenType("NOT");
    IElementType IN = new SqliteTokenType("IN");
    IElementType BETWEEN = new SqliteTokenType("BETWEEN");
    IElementType LIKE = new SqliteTokenType("LIKE");
    IElementType GLOB = new SqliteTokenType("GLOB");
    IElementType MATCH = new SqliteTokenType("MATCH");
    IElementType REGEXP = new SqliteTokenType("REGEXP");
    IElementType IS = new SqliteTokenType("IS");
    IElementType EXISTS = new SqliteTokenType("EXISTS");
    /**
     * The token kinds CASE, WHEN and ELSE are distinct from the node kinds CASE_EXPR_DEF,
     * WHEN_EXPR_DEF and ELSE_EXPR_DEF; THEN and END have no node kind of their own among these
     * constants.
     */
    IElementType CASE = new SqliteTokenType("CASE");
    IElementType WHEN = new SqliteTokenType("WHEN");
    IElementType THEN = new SqliteTokenType("THEN");
    IElementType ELSE = new SqliteTokenType("ELSE");
    IElementType END = new SqliteTokenType("END");
    /**
     * CAST the token kind and CAST_EXPR_DEF the node kind are separate instances.
     */
    IElementType CAST = new SqliteTokenType("CAST");
    /**
     * The field named NULL holds a token-kind object like any other constant; SqliteTypes.NULL is
     * not a null reference.
     */
    IElementType NULL = new SqliteTokenType("NULL");
    /**
     * CURRENT_TIME, CURRENT_DATE and CURRENT_TIMESTAMP are three instances. That one name is a
     * prefix of another has no effect on identity tests.
     */
    IElementType CURRENT_TIME = new SqliteTokenType("CURRENT_TIME");
    IElementType CURRENT_DATE = new SqliteTokenType("CURRENT_DATE");
    IElementType CURRENT_TIMESTAMP = new SqliteTokenType("CURRENT_TIMESTAMP");
    /**
     * GROUP, ORDER and BY exist as single-word kinds, while GROUP_BY and ORDER_BY exist as
     * combined ones. The two forms are different instances and cannot stand in for each other in a
     * type check.
     */
    IElementType GROUP = new SqliteTokenType("GROUP");
    IElementType ORDER = new SqliteTokenType("ORDER");
    IElementType BY = new SqliteTokenType("BY");
    /**
     * INDEXED on its own is distinct from INDEXED_BY and NOT_INDEXED.
     */
    IElementType INDEXED = new SqliteTokenType("INDEXED");
    /**
     * Combined kinds: the debug name holds the words separated by one space, for example "REPLACE
     * INTO" for REPLACE_INTO, which is a different instance from REPLACE and from INTO.
     */
    IElementType REPLACE_INTO = new SqliteTokenType("REPLACE INTO");
    IElementType GROUP_BY = new SqliteTokenType("GROUP BY");
    IElementType ORDER_BY = new SqliteTokenType("ORDER BY");
    IElementType UNION_ALL = new SqliteTokenType("UNION ALL");
    IElementType INDEXED_BY = new SqliteTokenType("INDEXED BY");
    IElementType NOT_INDEXED = new SqliteTokenType("NOT INDEXED");
    /**
     * Each of the five OR_ kinds carries one of ROLLBACK, ABORT, REPLACE, FAIL or IGNORE; the same
     * words also exist above as single kinds, again as separate instances.
     */
    IElementType OR_ROLLBACK = new SqliteTokenType("OR ROLLBACK");
    IElementType OR_ABORT = new SqliteTokenType("OR ABORT");
    IElementType OR_REPLACE = new SqliteTokenType("OR REPLACE");
    IElementType OR_FAIL = new SqliteTokenType("OR FAIL");
    IElementType OR_IGNORE = new SqliteTokenType("OR IGNORE");
    IElementType NOT_IN = new SqliteTokenType("NOT IN");
    IElementType NOT_BETWEEN = new SqliteTokenType("NOT BETWEEN");
    IElementType NOT_LIKE = new SqliteTokenType("NOT LIKE");
    IElementType NOT_GLOB = new SqliteTokenType("NOT GLOB");
    IElementType NOT_MATCH = new SqliteTokenType("NOT MATCH");
    IElementType NOT_REGEXP = new SqliteTokenType("NOT REGEXP");
    IElementType NOT_EXISTS = new SqliteTokenType("NOT EXISTS");
    /**
     * IS_NOT puts NOT second ("IS NOT"), unlike the NOT_ kinds before it, and is separate from
     * both IS and NOT.
     */
    IElementType IS_NOT = new SqliteTokenType("IS NOT");
    /**
     * Punctuation and operator kinds follow; their debug names are the symbols themselves, one or
     * two characters long.
     */
    IElementType OPENED_PARENTHESIS = new SqliteTokenType("(");
    IElementType CLOSED_PARENTHESIS = new SqliteTokenType(")");
    IElementType COMMA = new SqliteTokenType(",");
    IElementType DOT = new SqliteTokenType(".");
    IElementType SEPARATOR = new SqliteTokenType(";");
    /**
     * EQUAL ("=") and EQUAL_TO ("==") are two kinds for two spellings, so code that treats them as
     * one operator has to test both.
     */
    IElementType EQUAL = new SqliteTokenType("=");
    IElementType EQUAL_TO = new SqliteTokenType("==");
    /**
     * NOT_EQUAL ("!=") and NOT_EQUAL_TO ("<>") are likewise two kinds for two spellings.
     */
    IElementType NOT_EQUAL = new SqliteTokenType("!=");
    IElementType NOT_EQUAL_TO = new SqliteTokenType("<>");
    /**
     * LESS_THAN "<", LESS_THAN_OR_EQUAL_TO "<=" and LEFT_SHIFT "<<" are distinct kinds, as are
     * their ">" counterparts; a "<<" token is never == LESS_THAN.
     */
    IElementType LESS_THAN = new SqliteTokenType("<");
    IElementType LESS_THAN_OR_EQUAL_TO = new SqliteTokenType("<=");
    IElementType GREATER_THAN = new SqliteTokenType(">");
    IElementType GREATER_THAN_OR_EQUAL_TO = new SqliteTokenType(">=");
    IElementType LEFT_SHIFT = new SqliteTokenType("<<");
    IElementType RIGHT_SHIFT = new SqliteTokenType(">>");
    IElementType BINARY_AND = new SqliteTokenType("&");
    /**
     * BINARY_OR ("|") and STRING_ADD ("||") are distinct kinds, so a STRING_ADD token is never ==
     * BINARY_OR.
     */
    IElementType BINARY_OR = new SqliteTokenType("|");
    IElementType TILDE = new SqliteTokenType("~");
    IElementType STRING_ADD = new SqliteTokenType("||");
    IElementType PLUS = new SqliteTokenType("+");
    /**
     * MINUS is a token kind, while NEG_EXPR_DEF and UNARY_EXPR_DEF are node kinds; the token's
     * type never equals either of them.
     */
    IElementType MINUS = new SqliteTokenType("-");
    IElementType MULTIPLICATION = new SqliteTokenType("*");
    IElementType DIVISION = new SqliteTokenType("/");
    IElementType MODULUS = new SqliteTokenType("%");
    /**
     * From here on, the debug name equals the constant's own name rather than a fixed SQL
     * spelling.
     */
    IElementType ID = new SqliteTokenType("ID");
    IElementType STRING = new SqliteTokenType("STRING");
    IElementType NUMBER = new SqliteTokenType("NUMBER");
    IElementType BLOB = new SqliteTokenType("BLOB");
    /**
     * PARAMETER1 to PARAMETER4 are four separate kinds, so a check meant to match any of them has
     * to list all four.
     */
    IElementType PARAMETER1 = new SqliteTokenType("PARAMETER1");
    IElementType PARAMETER2 = new SqliteTokenType("PARAMETER2");
    IElementType PARAMETER3 = new SqliteTokenType("PARAMETER3");
    IElementType PARAMETER4 = new SqliteTokenType("PARAMETER4");
    /**
     * LINE_COMMENT and BLOCK_COMMENT are token kinds like the rest here, with no branch in
     * createElement.
     */
    IElementType LINE_COMMENT = new SqliteTokenType("LINE_COMMENT");
    IElementType BLOCK_COMMENT = new SqliteTokenType("BLOCK_COMMENT");

    /**
     * Holds the node-to-PSI mapping. Its members are all static, so it is called as
     * SqliteTypes.Factory.createElement(node) without creating an instance.
     */
    class Factory
    {
        /**
         * Placed before the element type in the AssertionError message, so the message ends with
         * the type's string form.
         */
        private static final String assertionMessagePrefix = "".intern();

        /**
         * Wraps an AST node in the PSI class for its kind. It reads the type once, compares it by
         * reference against the 86 node kinds in declaration order, and on the first hit returns a
         * new Impl built around the same node. Each call creates a fresh object, since no cache is
         * kept here. The node must be non-null, because getElementType is called on it without a
         * check, and its type must be one of the node kinds, or the call throws.
         */
        public static PsiElement createElement(final ASTNode node)
        {
            final IElementType elementType = node.getElementType();
            // Reference equality is enough because each constant is created once when SqliteTypes
            // is initialized and, being final, is never replaced; no two constants share an
            // instance, so at most one branch matches.
            if (elementType == ADD_EXPR_DEF)
            {
                // ADD_EXPR_DEF is tested first only because it sorts first. Reordering branches
                // changes how many comparisons a given kind costs, never which class it gets.
                return new SqliteAddExprDefImpl(node);
            }
            if (elementType == ALIASED_TABLE_REF)
            {
                return new SqliteAliasedTableRefImpl(node);
            }
            if (elementType == BETWEEN_EXPR_DEF)
            {
                return new SqliteBetweenExprDefImpl(node);
            }
            if (elementType == CASE_EXPR_DEF)
            {
                return new SqliteCaseExprDefImpl(node);
            }
            if (elementType == CAST_EXPR_DEF)
            {
                return new SqliteCastExprDefImpl(node);
            }
            if (elementType == COLLATION_NAME)
            {
                return new SqliteCollationNameImpl(node);
            }
            if (elementType == COLUMN_ALIAS)
            {
                return new SqliteColumnAliasImpl(node);
            }
            if (elementType == COLUMN_REF)
            {
                return new SqliteColumnRefImpl(node);
            }
            if (elementType == COLUMN_VALUE_ASSIGNMENT)
            {
                return new SqliteColumnValueAssignmentImpl(node);
            }
            if (elementType == COMPOUND_SELECT)
            {
                return new SqliteCompoundSelectImpl(node);
            }
            if (elementType == DATABASE_REF)
            {
                return new SqliteDatabaseRefImpl(node);
            }
            if (elementType == DATABASE_TABLE_COLUMN_REF)
            {
                return new SqliteDatabaseTableColumnRefImpl(node);
            }
            if (elementType == DATABASE_TABLE_REF)
            {
                return new SqliteDatabaseTableRefImpl(node);
            }
            if (elementType == DEFAULT_VALUES)
            {
                return new SqliteDefaultValuesImpl(node);
            }
            if (elementType == DELETE_FROM)
            {
                return new SqliteDeleteFromImpl(node);
            }
            if (elementType == DELETE_STMT)
            {
                return new SqliteDeleteStmtImpl(node);
            }
            if (elementType == ELSE_EXPR_DEF)
            {
                return new SqliteElseExprDefImpl(node);
            }
            if (elementType == EXPLAIN_STMT)
            {
                return new SqliteExplainStmtImpl(node);
            }
            if (elementType == EXPR_DEF)
            {
                return new SqliteExprDefImpl(node);
            }
            if (elementType == EXPR_DEFS)
            {
                return new SqliteExprDefsImpl(node);
            }
            if (elementType == EXPR_VAL_DEF)
            {
                return new SqliteExprValDefImpl(node);
            }
            if (elementType == EXTRA_SET_VALUE)
            {
                return new SqliteExtraSetValueImpl(node);
            }
            // FQ_COLUMN_REF nodes become SqliteFqColumnRefImpl, through a branch of their own
            // apart from COLUMN_REF and the other column-reference kinds.
            if (elementType == FQ_COLUMN_REF)
            {
                return new SqliteFqColumnRefImpl(node);
            }
            if (elementType == FROM_CLAUSE)
            {
                return new SqliteFromClauseImpl(node);
            }
            if (elementType == FUNCTION_ARGS)
            {
                return new SqliteFunctionArgsImpl(node);
            }
            if (elementType == FUNCTION_NAME)
            {
                return new SqliteFunctionNameImpl(node);
            }
            if (elementType == FUNCTION_REF)
            {
                return new SqliteFunctionRefImpl(node);
            }
            // Only the node kind GROUP_BY_CLAUSE is handled here; the GROUP_BY token kind is not,
            // so a leaf of that token type passed to this method would throw.
            if (elementType == GROUP_BY_CLAUSE)
            {
                return new SqliteGroupByClauseImpl(node);
            }
            // HAVING_CLAUSE is tested after GROUP_BY_CLAUSE only because of the ASCII ordering; a
            // node of either kind matches exactly one branch.
            if (elementType == HAVING_CLAUSE)
            {
                return new SqliteHavingClauseImpl(node);
            }
            if (elementType == INDEX_NAME)
            {
                return new SqliteIndexNameImpl(node);
            }
            if (elementType == INNER_TABLES_OR_SUB_QUERIES)
            {
                return new SqliteInnerTablesOrSubQueriesImpl(node);
            }
            if (elementType == INSERT_COLUMN_NAMES)
            {
                return new SqliteInsertColumnNamesImpl(node);
            }
            if (elementType == INSERT_INTO_TABLE)
            {
                return new SqliteInsertIntoTableImpl(node);
            }
            if (elementType == INSERT_STMT)
            {
                return new SqliteInsertStmtImpl(node);
            }
            if (elementType == INSERT_VALUES)
            {
                return new SqliteInsertValuesImpl(node);
            }
            if (elementType == IN_EXPR_DEF)
            {
                return new SqliteInExprDefImpl(node);
            }
            if (elementType == IN_EXPR_PARAMS)
            {
                return new SqliteInExprParamsImpl(node);
            }
            if (elementType == IN_EXPR_VALUES)
            {
                return new SqliteInExprValuesImpl(node);
            }
            if (elementType == JOIN_CLAUSE)
            {
                return new SqliteJoinClauseImpl(node);
            }
            if (elementType == JOIN_CONSTRAINT)
            {
                return new SqliteJoinConstraintImpl(node);
            }
            if (elementType == JOIN_ON_CONSTRAINT)
            {
                return new SqliteJoinOnConstraintImpl(node);
            }
            if (elementType == JOIN_OPERATOR)
            {
                return new SqliteJoinOperatorImpl(node);
            }
            if (elementType == JOIN_USING_CONSTRAINT)
            {
                return new SqliteJoinUsingConstraintImpl(node);
            }
            if (elementType == LIMIT_CLAUSE)
            {
                return new SqliteLimitClauseImpl(node);
            }
            if (elementType == LITERAL_VALUE)
            {
                return new SqliteLiteralValueImpl(node);
            }
            if (elementType == MULTI_EXPR_DEF)
            {
                return new SqliteMultiExprDefImpl(node);
            }
            if (elementType == NEG_EXPR_DEF)
            {
                return new SqliteNegExprDefImpl(node);
            }
            if (elementType == NUMERIC_LITERAL)
            {
                return new SqliteNumericLiteralImpl(node);
            }
            if (elementType == ORDERING_TERM)
            {
                return new SqliteOrderingTermImpl(node);
            }
            if (elementType == ORDERING_TERMS)
            {
                return new SqliteOrderingTermsImpl(node);
            }
            if (elementType == ORDER_BY_CLAUSE)
            {
                return new SqliteOrderByClauseImpl(node);
            }
            if (elementType == PARAMETER)
            {
                return new SqliteParameterImpl(node);
            }
            if (elementType == PRAGMA_NAME)
            {
                return new SqlitePragmaNameImpl(node);
            }
            if (elementType == PRAGMA_STMT)
            {
                return new SqlitePragmaStmtImpl(node);
            }
            if (elementType == PRAGMA_VALUE)
            {
                return new SqlitePragmaValueImpl(node);
            }
            if (elementType == QUALIFIED_TABLE_NAME)
            {
                return new SqliteQualifiedTableNameImpl(node);
            }
            if (elementType == REPLACE_INTO_TABLE)
            {
                return new SqliteReplaceIntoTableImpl(node);
            }
            if (elementType == REPLACE_STMT)
            {
                return new SqliteReplaceStmtImpl(node);
            }
            if (elementType == RESULT_COLUMN)
            {
                return new SqliteResultColumnImpl(node);
            }
            if (elementType == RESULT_COLUMNS)
            {
                return new SqliteResultColumnsImpl(node);
            }
            if (elementType == SELECT_CORE)
            {
                return new SqliteSelectCoreImpl(node);
            }
            if (elementType == SIMPLE_EXPR_DEF)
            {
                return new SqliteSimpleExprDefImpl(node);
            }
            if (elementType == SIMPLE_SELECT)
            {
                return new SqliteSimpleSelectImpl(node);
            }
            // STATEMENT is the 64th node kind, so a node of this kind is wrapped only after 63
            // failed comparisons.
            if (elementType == STATEMENT)
            {
                return new SqliteStatementImpl(node);
            }
            if (elementType == STRING_LITERAL)
            {
                return new SqliteStringLiteralImpl(node);
            }
            if (elementType == SUB_JOIN_CLAUSE)
            {
                return new SqliteSubJoinClauseImpl(node);
            }
            if (elementType == SUB_QUERY)
            {
                return new SqliteSubQueryImpl(node);
            }
            if (elementType == TABLES_OR_SUB_QUERIES)
            {
                return new SqliteTablesOrSubQueriesImpl(node);
            }
            if (elementType == TABLE_ALIAS)
            {
                return new SqliteTableAliasImpl(node);
            }
            if (elementType == TABLE_COLUMN_REF)
            {
                return new SqliteTableColumnRefImpl(node);
            }
            if (elementType == TABLE_FUNCTION)
            {
                return new SqliteTableFunctionImpl(node);
            }
            if (elementType == TABLE_OR_SUB_QUERY)
            {
                return new SqliteTableOrSubQueryImpl(node);
            }
            if (elementType == TABLE_REF)
            {
                return new SqliteTableRefImpl(node);
            }
            if (elementType == TABLE_REF_OR_ALIAS)
            {
                return new SqliteTableRefOrAliasImpl(node);
            }
            if (elementType == TABLE_SOURCE)
            {
                return new SqliteTableSourceImpl(node);
            }
            if (elementType == TYPE_NAME)
            {
                return new SqliteTypeNameImpl(node);
            }
            if (elementType == UNARY_EXPR_DEF)
            {
                return new SqliteUnaryExprDefImpl(node);
            }
            if (elementType == UPDATE_OR_OPTIONS)
            {
                return new SqliteUpdateOrOptionsImpl(node);
            }
            if (elementType == UPDATE_SET_VALUES)
            {
                return new SqliteUpdateSetValuesImpl(node);
            }
            if (elementType == UPDATE_STMT)
            {
                return new SqliteUpdateStmtImpl(node);
            }
            if (elementType == UPDATE_WHERE)
            {
                return new SqliteUpdateWhereImpl(node);
            }
            if (elementType == USING_COLUMNS)
            {
                return new SqliteUsingColumnsImpl(node);
            }
            if (elementType == VALUES_LIST)
            {
                return new SqliteValuesListImpl(node);
            }
            if (elementType == VAR_EXPR_DEF)
            {
                return new SqliteVarExprDefImpl(node);
            }
            if (elementType == WHEN_EXPR_DEF)
            {
                return new SqliteWhenExprDefImpl(node);
            }
            // This is the last branch: any type that passes it unmatched, including every token
            // kind, goes on to the throw.
            if (elementType == WHERE_CLAUSE)
            {
                return new SqliteWhereClauseImpl(node);
            }
            // AssertionError is an Error, not an Exception, so a caller's catch of Exception does
            // not stop it. It signals a type that has no branch here.
            throw new AssertionError(assertionMessagePrefix+elementType);
        }
    }
}
