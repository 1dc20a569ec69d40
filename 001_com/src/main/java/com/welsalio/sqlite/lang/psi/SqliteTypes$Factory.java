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

import static com.welsalio.sqlite.lang.psi.SqliteTypes.*;

public class SqliteTypes$Factory
{
    private static final String assertionMessagePrefix = "".intern();

    public static PsiElement createElement(final ASTNode node)
    {
        final IElementType elementType = node.getElementType();
        if (elementType == ADD_EXPR_DEF)
        {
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
        if (elementType == GROUP_BY_CLAUSE)
        {
            return new SqliteGroupByClauseImpl(node);
        }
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
        if (elementType == WHERE_CLAUSE)
        {
            return new SqliteWhereClauseImpl(node);
        }
        throw new AssertionError(assertionMessagePrefix+elementType);
    }
}
