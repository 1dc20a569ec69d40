package com.welsalio.sqlite.lang.codeInsight;

import com.welsalio.sqlite.common.Logging;
import com.welsalio.sqlite.lang.SqliteLanguage;
import com.welsalio.sqlite.lang.psi.SqliteTableRef;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionInitializationContext;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.keymap.KeymapManager;
import com.intellij.openapi.keymap.KeymapUtil;
import com.intellij.openapi.project.Project;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteCompletionContributor extends CompletionContributor
{
    @NonNls
    public static final String DUMMY_TOKEN;
    private static final String[] STRINGS;

    static
    {
        DUMMY_TOKEN = decode("");
        STRINGS = new String[]{
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }

    // Reverses the XOR encoding of the string table
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void beforeCompletion(@NotNull CompletionInitializationContext context)
    {
        if (context.getPositionLanguage() instanceof SqliteLanguage)
        {
            context.setDummyIdentifier(STRINGS[20]);
        }
    }

    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result)
    {
        Project project = parameters.getOriginalFile().getProject();
        if (!isEnabled(project))
        {
            result.stopHere();
            return;
        }

        SqlitePsiCursor position = SqlitePsiCursor.fromCompletionParameters(parameters);
        SqlitePsiCursor prev = position.prevVisibleLeaf();

        KeywordCompletionProvider keywordCompletionProvider = new KeywordCompletionProvider(result);

        if (position.isLeafWithType(SqliteTypes.BLOCK_COMMENT) || position.isLeafWithType(SqliteTypes.LINE_COMMENT))
        {
            result.stopHere();
            return;
        }
        if (position.hasAncestorOfType(SqliteTypes.PARAMETER1, SqliteTypes.PARAMETER2, SqliteTypes.PARAMETER3, SqliteTypes.PARAMETER4) || prev.isLeafWithType(SqliteTypes.PARAMETER4))
        {
            // Do not provide completions for dummy identifier after parameter
            result.stopHere();
            return;
        }
        if (position.hasParentOfType(SqliteTypes.COLUMN_REF))
        {
            keywordCompletionProvider.addReferenceVariants(position.ancestorOfType(SqliteTypes.COLUMN_REF));
        }
        if (position.hasParentOfType(SqliteTypes.TABLE_REF))
        {
            if (!prev.isLeafWithType(SqliteTypes.OR) || !prev.hasAncestorOfType(SqliteTypes.UPDATE_OR_OPTIONS))
            {
                keywordCompletionProvider.addReferenceVariants(position.ancestorOfType(SqliteTypes.TABLE_REF));
            }
        }
        if (position.hasParentOfType(SqliteTypes.FQ_COLUMN_REF))
        {
            keywordCompletionProvider.addReferenceVariants(position.ancestorOfType(SqliteTypes.FQ_COLUMN_REF));
            result.stopHere();
            return;
        }
        if (prev.isEmpty() || prev.isLeafWithType(SqliteTypes.SEPARATOR))
        {
            keywordCompletionProvider.addStatementKeywords();
            result.stopHere();
            return;
        }
        if (isExplainStatement(prev))
        {
            keywordCompletionProvider.addKeywords(SqliteTypes.SELECT, SqliteTypes.INSERT, SqliteTypes.REPLACE_INTO, SqliteTypes.UPDATE, SqliteTypes.DELETE, SqliteTypes.PRAGMA, SqliteTypes.QUERY);
            result.stopHere();
            return;
        }
        if (prev.isLeafWithType(SqliteTypes.QUERY) && isExplainStatement(prev.prevVisibleLeaf()))
        {
            // EXPLAIN QUERY PLAN
            keywordCompletionProvider.addKeywords(SqliteTypes.PLAN);
            result.stopHere();
            return;
        }
        if (prev.isLeafWithType(SqliteTypes.PLAN))
        {
            SqlitePsiCursor prevPrev = prev.prevVisibleLeaf();
            if (prevPrev.isLeafWithType(SqliteTypes.QUERY) && isExplainStatement(prevPrev.prevVisibleLeaf()))
            {
                keywordCompletionProvider.addKeywords(SqliteTypes.SELECT, SqliteTypes.INSERT, SqliteTypes.REPLACE_INTO, SqliteTypes.UPDATE, SqliteTypes.DELETE, SqliteTypes.PRAGMA);
                result.stopHere();
                return;
            }
        }
        if (prev.isLeafWithType(SqliteTypes.INSERT) && prev.hasAncestorOfType(SqliteTypes.INSERT_STMT))
        {
            keywordCompletionProvider.addKeywords(SqliteTypes.INTO, SqliteTypes.OR_ABORT, SqliteTypes.OR_FAIL, SqliteTypes.OR_IGNORE, SqliteTypes.OR_REPLACE, SqliteTypes.OR_ROLLBACK);
            result.stopHere();
            return;
        }
        if (prev.isLeafWithType(SqliteTypes.REPLACE) && prev.hasAncestorOfType(SqliteTypes.REPLACE_STMT))
        {
            keywordCompletionProvider.addKeywords(SqliteTypes.INTO);
            result.stopHere();
            return;
        }
        if (prev.isLeafWithType(SqliteTypes.OR))
        {
            SqlitePsiCursor prevPrev = prev.prevVisibleLeaf();
            if (prevPrev.hasAncestorOfType(SqliteTypes.INSERT_STMT) && prevPrev.hasAncestorNamed(SqliteTypes.INSERT.toString()))
            {
                keywordCompletionProvider.addKeywords(SqliteTypes.REPLACE_INTO, SqliteTypes.ROLLBACK, SqliteTypes.ABORT, SqliteTypes.FAIL, SqliteTypes.IGNORE);
                result.stopHere();
                return;
            }
            if (prevPrev.hasAncestorOfType(SqliteTypes.UPDATE_STMT) && prevPrev.hasAncestorNamed(SqliteTypes.UPDATE.toString()))
            {
                keywordCompletionProvider.addKeywords(SqliteTypes.REPLACE_INTO, SqliteTypes.ROLLBACK, SqliteTypes.ABORT, SqliteTypes.FAIL, SqliteTypes.IGNORE);
                result.stopHere();
                return;
            }
        }
        if (prev.hasAncestorOfType(SqliteTypes.OR_ABORT, SqliteTypes.OR_FAIL, SqliteTypes.OR_IGNORE, SqliteTypes.OR_REPLACE, SqliteTypes.OR_ROLLBACK)
                && prev.hasAncestorOfType(SqliteTypes.UPDATE_OR_OPTIONS)
                && prev.hasAncestorOfType(SqliteTypes.INSERT_STMT))
        {
            keywordCompletionProvider.addKeywords(SqliteTypes.INTO);
            result.stopHere();
            return;
        }
        if (prev.hasParentOfType(SqliteTypes.TABLE_REF)
                && (prev.hasAncestorOfType(SqliteTypes.INSERT_INTO_TABLE) || prev.hasAncestorOfType(SqliteTypes.REPLACE_STMT)))
        {
            keywordCompletionProvider.addInsertSourceKeywords();
            keywordCompletionProvider.addOpenedParenthesis();
            result.stopHere();
            return;
        }
        if (prev.isLeafWithType(SqliteTypes.CLOSED_PARENTHESIS) && prev.hasAncestorOfType(SqliteTypes.INSERT_COLUMN_NAMES))
        {
            keywordCompletionProvider.addInsertSourceKeywords();
            result.stopHere();
            return;
        }
        if (prev.isLeafWithType(SqliteTypes.VALUES) && prev.hasAncestorOfType(SqliteTypes.INSERT_VALUES))
        {
            keywordCompletionProvider.addOpenedParenthesis();
            result.stopHere();
            return;
        }
        if (position.hasAncestorOfType(SqliteTypes.EXPR_DEF) && position.hasAncestorOfType(SqliteTypes.INSERT_VALUES))
        {
            keywordCompletionProvider.addExpressionVariants();
            result.stopHere();
            return;
        }
        if (prev.isLeafWithType(SqliteTypes.DEFAULT) && prev.hasAncestorOfType(SqliteTypes.DEFAULT_VALUES))
        {
            keywordCompletionProvider.addKeywords(SqliteTypes.VALUES);
            result.stopHere();
            return;
        }
        if (prev.isLeafWithType(SqliteTypes.DELETE) && prev.hasAncestorOfType(SqliteTypes.DELETE_STMT))
        {
            keywordCompletionProvider.addKeywords(SqliteTypes.FROM);
            result.stopHere();
            return;
        }
        if (prev.hasParentOfType(SqliteTypes.TABLE_REF) && prev.hasAncestorOfType(SqliteTypes.DELETE_FROM))
        {
            keywordCompletionProvider.addKeywords(SqliteTypes.INDEXED_BY, SqliteTypes.NOT_INDEXED, SqliteTypes.WHERE);
            result.stopHere();
            return;
        }
        if ((prev.isLeafWithType(SqliteTypes.NOT_INDEXED) || prev.hasParentOfType(SqliteTypes.INDEX_NAME))
                && prev.hasAncestorOfType(SqliteTypes.QUALIFIED_TABLE_NAME))
        {
            if (prev.hasAncestorOfType(SqliteTypes.DELETE_STMT))
            {
                keywordCompletionProvider.addKeywords(SqliteTypes.WHERE);
            }
            else if (prev.hasAncestorOfType(SqliteTypes.UPDATE_STMT))
            {
                keywordCompletionProvider.addKeywords(SqliteTypes.SET);
            }
            result.stopHere();
            return;
        }
        if (prev.isLeafWithType(SqliteTypes.WHERE) && prev.hasAncestorOfType(SqliteTypes.UPDATE_WHERE))
        {
            keywordCompletionProvider.addExpressionVariants();
            result.stopHere();
            return;
        }
        if (prev.isLeafWithType(SqliteTypes.UPDATE) && prev.hasAncestorOfType(SqliteTypes.UPDATE_STMT))
        {
            keywordCompletionProvider.addKeywords(SqliteTypes.OR_ABORT, SqliteTypes.OR_FAIL, SqliteTypes.OR_IGNORE, SqliteTypes.OR_REPLACE, SqliteTypes.OR_ROLLBACK);
            result.stopHere();
            return;
        }
        if (prev.hasParentOfType(SqliteTypes.TABLE_REF) && prev.hasAncestorOfType(SqliteTypes.UPDATE_STMT))
        {
            keywordCompletionProvider.addKeywords(SqliteTypes.INDEXED_BY, SqliteTypes.NOT_INDEXED, SqliteTypes.SET);
            result.stopHere();
            return;
        }
        if (prev.hasParentOfType(SqliteTypes.COLUMN_REF)
                && !prev.hasAncestorOfType(SqliteTypes.EXPR_DEF)
                && prev.hasAncestorOfType(SqliteTypes.UPDATE_SET_VALUES))
        {
            keywordCompletionProvider.addKeywords(SqliteTypes.EQUAL);
            result.stopHere();
            return;
        }
        if (prev.hasAncestorOfType(SqliteTypes.EXPR_DEF) && prev.hasAncestorOfType(SqliteTypes.UPDATE_SET_VALUES))
        {
            keywordCompletionProvider.addKeywords(SqliteTypes.WHERE);
            result.stopHere();
            return;
        }
        if (position.hasAncestorOfType(SqliteTypes.EXPR_DEF) && position.hasAncestorOfType(SqliteTypes.UPDATE_SET_VALUES))
        {
            keywordCompletionProvider.addExpressionVariants();
            result.stopHere();
            return;
        }
        if (prev.hasAncestorOfType(SqliteTypes.EXPR_DEF) && prev.isLeafWithType(SqliteTypes.OPENED_PARENTHESIS))
        {
            keywordCompletionProvider.addExpressionVariants();
            keywordCompletionProvider.addKeywords(SqliteTypes.SELECT);
            result.stopHere();
            return;
        }
        if (prev.hasAncestorOfType(SqliteTypes.RESULT_COLUMN))
        {
            if (prev.isLeafWithType(SqliteTypes.MULTIPLICATION))
            {
                if (prev.prevVisibleLeaf().isLeafWithType(SqliteTypes.SELECT))
                {
                    keywordCompletionProvider.addKeywords(SqliteTypes.FROM, SqliteTypes.WHERE, SqliteTypes.GROUP_BY, SqliteTypes.ORDER_BY, SqliteTypes.LIMIT, SqliteTypes.UNION, SqliteTypes.UNION_ALL, SqliteTypes.INTERSECT, SqliteTypes.EXCEPT);
                    result.stopHere();
                    return;
                }
                SqlitePsiCursor prevPrev = prev.prevSibling();
                if (prevPrev.isLeafWithType(SqliteTypes.DOT) && prevPrev.prevSibling().isInstanceOf(SqliteTableRef.class))
                {
                    keywordCompletionProvider.addKeywords(SqliteTypes.FROM, SqliteTypes.WHERE, SqliteTypes.GROUP_BY, SqliteTypes.ORDER_BY, SqliteTypes.LIMIT, SqliteTypes.UNION, SqliteTypes.UNION_ALL, SqliteTypes.INTERSECT, SqliteTypes.EXCEPT);
                    result.stopHere();
                    return;
                }
            }
            if (prev.hasParentOfType(SqliteTypes.COLUMN_ALIAS))
            {
                keywordCompletionProvider.addKeywords(SqliteTypes.FROM, SqliteTypes.WHERE, SqliteTypes.GROUP_BY, SqliteTypes.ORDER_BY, SqliteTypes.LIMIT, SqliteTypes.UNION, SqliteTypes.UNION_ALL, SqliteTypes.INTERSECT, SqliteTypes.EXCEPT);
                result.stopHere();
                return;
            }
        }
        if (prev.hasAncestorOfType(SqliteTypes.EXPR_DEF)
                && (prev.expectsExpression() || prev.hasAncestorOfType(SqliteTypes.COMMA, SqliteTypes.OPENED_PARENTHESIS)))
        {
            keywordCompletionProvider.addExpressionVariants();
            result.stopHere();
            return;
        }
        if (position.hasAncestorOfType(SqliteTypes.RESULT_COLUMN))
        {
            if (prev.isLeafWithType(SqliteTypes.SELECT))
            {
                keywordCompletionProvider.addKeywords(SqliteTypes.MULTIPLICATION, SqliteTypes.ALL, SqliteTypes.DISTINCT);
                keywordCompletionProvider.addExpressionVariants();
                result.stopHere();
                return;
            }
            if (prev.hasAncestorOfType(SqliteTypes.ALL, SqliteTypes.DISTINCT) && prev.prevVisibleLeaf().isLeafWithType(SqliteTypes.SELECT))
            {
                keywordCompletionProvider.addExpressionVariants();
                result.stopHere();
                return;
            }
            if (prev.hasParentOfType(SqliteTypes.COLUMN_REF) || prev.hasAncestorOfType(SqliteTypes.EXPR_DEF))
            {
                keywordCompletionProvider.addKeywords(SqliteTypes.AS, SqliteTypes.FROM, SqliteTypes.WHERE, SqliteTypes.GROUP_BY, SqliteTypes.ORDER_BY, SqliteTypes.LIMIT, SqliteTypes.UNION, SqliteTypes.UNION_ALL, SqliteTypes.INTERSECT, SqliteTypes.EXCEPT);
                result.stopHere();
                return;
            }
            if (prev.isLeafWithType(SqliteTypes.COMMA))
            {
                keywordCompletionProvider.addExpressionVariants();
                result.stopHere();
                return;
            }
        }
        if (prev.hasAncestorOfType(SqliteTypes.WHERE_CLAUSE))
        {
            if (prev.isLeafWithType(SqliteTypes.WHERE))
            {
                keywordCompletionProvider.addExpressionVariants();
                result.stopHere();
                return;
            }
            if (prev.hasAncestorOfType(SqliteTypes.EXPR_DEF))
            {
                keywordCompletionProvider.addKeywords(SqliteTypes.GROUP_BY, SqliteTypes.ORDER_BY, SqliteTypes.LIMIT, SqliteTypes.BETWEEN, SqliteTypes.NOT_BETWEEN, SqliteTypes.IN, SqliteTypes.NOT_IN, SqliteTypes.UNION, SqliteTypes.UNION_ALL, SqliteTypes.INTERSECT, SqliteTypes.EXCEPT);
                result.stopHere();
                return;
            }
        }
        if (prev.hasAncestorOfType(SqliteTypes.GROUP_BY_CLAUSE))
        {
            if (prev.hasAncestorOfType(SqliteTypes.HAVING_CLAUSE))
            {
                if (prev.isLeafWithType(SqliteTypes.HAVING))
                {
                    keywordCompletionProvider.addExpressionVariants();
                    result.stopHere();
                    return;
                }
                if (prev.hasAncestorOfType(SqliteTypes.EXPR_DEF))
                {
                    keywordCompletionProvider.addKeywords(SqliteTypes.ORDER_BY, SqliteTypes.LIMIT, SqliteTypes.BETWEEN, SqliteTypes.NOT_BETWEEN, SqliteTypes.IN, SqliteTypes.NOT_IN, SqliteTypes.UNION, SqliteTypes.UNION_ALL, SqliteTypes.INTERSECT, SqliteTypes.EXCEPT);
                    result.stopHere();
                    return;
                }
            }
            if (prev.isLeafWithType(SqliteTypes.GROUP_BY)
                    || prev.isLeafWithType(SqliteTypes.COMMA) && prev.prevVisibleLeaf().hasAncestorOfType(SqliteTypes.EXPR_DEF))
            {
                keywordCompletionProvider.addExpressionVariants();
                result.stopHere();
                return;
            }
            if (prev.hasAncestorOfType(SqliteTypes.EXPR_DEFS))
            {
                keywordCompletionProvider.addKeywords(SqliteTypes.HAVING, SqliteTypes.ORDER_BY, SqliteTypes.LIMIT, SqliteTypes.BETWEEN, SqliteTypes.NOT_BETWEEN, SqliteTypes.IN, SqliteTypes.NOT_IN, SqliteTypes.UNION, SqliteTypes.UNION_ALL, SqliteTypes.INTERSECT, SqliteTypes.EXCEPT);
                result.stopHere();
                return;
            }
        }
        if (prev.hasAncestorOfType(SqliteTypes.ORDER_BY_CLAUSE))
        {
            if (prev.isLeafWithType(SqliteTypes.ORDER_BY))
            {
                keywordCompletionProvider.addExpressionVariants();
                result.stopHere();
                return;
            }
            if (prev.hasAncestorOfType(SqliteTypes.EXPR_DEF))
            {
                keywordCompletionProvider.addKeywords(SqliteTypes.COLLATE, SqliteTypes.ASC, SqliteTypes.DESC, SqliteTypes.LIMIT);
                result.stopHere();
                return;
            }
            if (prev.hasParentOfType(SqliteTypes.COLLATION_NAME))
            {
                keywordCompletionProvider.addKeywords(SqliteTypes.ASC, SqliteTypes.DESC, SqliteTypes.LIMIT);
                result.stopHere();
                return;
            }
            if (prev.isLeafWithType(SqliteTypes.COMMA) && prev.prevVisibleLeaf().hasAncestorOfType(SqliteTypes.ORDERING_TERM))
            {
                keywordCompletionProvider.addExpressionVariants();
                result.stopHere();
                return;
            }
        }
        if (prev.hasAncestorOfType(SqliteTypes.LIMIT_CLAUSE))
        {
            if (prev.isLeafWithType(SqliteTypes.LIMIT))
            {
                keywordCompletionProvider.addExpressionVariants();
                result.stopHere();
                return;
            }
            if (prev.hasAncestorOfType(SqliteTypes.EXPR_DEF))
            {
                if (prev.ancestorOfType(SqliteTypes.EXPR_DEF).prevVisibleLeaf().isLeafWithType(SqliteTypes.LIMIT))
                {
                    keywordCompletionProvider.addKeywords(SqliteTypes.OFFSET);
                }
                result.stopHere();
                return;
            }
            if ((prev.isLeafWithType(SqliteTypes.COMMA) || prev.isLeafWithType(SqliteTypes.OFFSET))
                    && prev.prevVisibleLeaf().hasAncestorOfType(SqliteTypes.EXPR_DEF))
            {
                keywordCompletionProvider.addExpressionVariants();
                result.stopHere();
                return;
            }
        }
        if (prev.hasAncestorOfType(SqliteTypes.FROM_CLAUSE))
        {
            if (prev.isLeafWithType(SqliteTypes.FROM))
            {
                keywordCompletionProvider.addOpenedParenthesis();
                keywordCompletionProvider.addTableNames();
                result.stopHere();
                return;
            }
            if (prev.isLeafWithType(SqliteTypes.ON) && prev.hasAncestorOfType(SqliteTypes.JOIN_CLAUSE))
            {
                keywordCompletionProvider.addExpressionVariants();
                result.stopHere();
                return;
            }
            if (prev.isLeafWithType(SqliteTypes.USING) && prev.hasAncestorOfType(SqliteTypes.JOIN_CLAUSE))
            {
                keywordCompletionProvider.addOpenedParenthesis();
                result.stopHere();
                return;
            }
            if (prev.hasAncestorOfType(SqliteTypes.JOIN_ON_CONSTRAINT) || prev.hasAncestorOfType(SqliteTypes.JOIN_USING_CONSTRAINT))
            {
                if (prev.expectsExpression() && prev.hasAncestorOfType(SqliteTypes.JOIN_ON_CONSTRAINT))
                {
                    keywordCompletionProvider.addExpressionVariants();
                    result.stopHere();
                    return;
                }
                if (prev.hasAncestorOfType(SqliteTypes.JOIN_USING_CONSTRAINT))
                {
                    if (prev.isLeafWithType(SqliteTypes.OPENED_PARENTHESIS) && prev.prevVisibleLeaf().isLeafWithType(SqliteTypes.USING))
                    {
                        result.stopHere();
                        return;
                    }
                    if (prev.isLeafWithType(SqliteTypes.COMMA) && prev.prevVisibleLeaf().hasParentOfType(SqliteTypes.COLUMN_REF))
                    {
                        result.stopHere();
                        return;
                    }
                }
                keywordCompletionProvider.addKeywords(SqliteTypes.WHERE, SqliteTypes.GROUP_BY, SqliteTypes.ORDER_BY, SqliteTypes.LIMIT, SqliteTypes.UNION, SqliteTypes.UNION_ALL, SqliteTypes.INTERSECT, SqliteTypes.EXCEPT);
                keywordCompletionProvider.addJoinKeywords();
                result.stopHere();
                return;
            }
            if (prev.hasAncestorOfType(SqliteTypes.TABLE_OR_SUB_QUERY))
            {
                SqlitePsiCursor prevPrev = prev.ancestorOfType(SqliteTypes.TABLE_OR_SUB_QUERY);
                if (!prevPrev.isEmpty() && prevPrev.prevVisibleLeaf().isLeafWithType(SqliteTypes.JOIN))
                {
                    keywordCompletionProvider.addJoinKeywords();
                    keywordCompletionProvider.addKeywords(SqliteTypes.ON, SqliteTypes.WHERE, SqliteTypes.GROUP_BY, SqliteTypes.ORDER_BY, SqliteTypes.LIMIT, SqliteTypes.UNION, SqliteTypes.UNION_ALL, SqliteTypes.INTERSECT, SqliteTypes.EXCEPT);
                    keywordCompletionProvider.addJoinConstraintKeywords();
                    result.stopHere();
                    return;
                }
                if (prev.hasParentOfType(SqliteTypes.TABLE_REF))
                {
                    SqlitePsiCursor prevPrevPrev = prev.ancestorOfType(SqliteTypes.TABLE_SOURCE).prevVisibleLeaf();
                    if (prevPrevPrev.isLeafWithType(SqliteTypes.COMMA) && prevPrevPrev.prevVisibleLeaf().hasAncestorOfType(SqliteTypes.TABLE_OR_SUB_QUERY))
                    {
                        keywordCompletionProvider.addJoinKeywords();
                        keywordCompletionProvider.addKeywords(SqliteTypes.AS, SqliteTypes.INDEXED_BY, SqliteTypes.NOT_INDEXED, SqliteTypes.ON, SqliteTypes.WHERE, SqliteTypes.GROUP_BY, SqliteTypes.ORDER_BY, SqliteTypes.LIMIT, SqliteTypes.UNION, SqliteTypes.UNION_ALL, SqliteTypes.INTERSECT, SqliteTypes.EXCEPT);
                        keywordCompletionProvider.addJoinConstraintKeywords();
                        result.stopHere();
                        return;
                    }
                    keywordCompletionProvider.addKeywords(SqliteTypes.AS, SqliteTypes.INDEXED_BY, SqliteTypes.NOT_INDEXED, SqliteTypes.WHERE, SqliteTypes.GROUP_BY, SqliteTypes.ORDER_BY, SqliteTypes.LIMIT, SqliteTypes.UNION, SqliteTypes.UNION_ALL, SqliteTypes.INTERSECT, SqliteTypes.EXCEPT);
                    keywordCompletionProvider.addJoinKeywords();
                    result.stopHere();
                    return;
                }
                if (prev.hasParentOfType(SqliteTypes.TABLE_ALIAS))
                {
                    SqlitePsiCursor prevPrevPrev = prev.ancestorOfType(SqliteTypes.TABLE_SOURCE);
                    if (!prevPrevPrev.isEmpty())
                    {
                        SqlitePsiCursor beforeSource = prevPrevPrev.prevVisibleLeaf();
                        if (beforeSource.isLeafWithType(SqliteTypes.COMMA) && beforeSource.prevVisibleLeaf().hasAncestorOfType(SqliteTypes.TABLE_OR_SUB_QUERY))
                        {
                            keywordCompletionProvider.addJoinKeywords();
                            keywordCompletionProvider.addKeywords(SqliteTypes.INDEXED_BY, SqliteTypes.NOT_INDEXED, SqliteTypes.ON, SqliteTypes.WHERE, SqliteTypes.GROUP_BY, SqliteTypes.ORDER_BY, SqliteTypes.LIMIT, SqliteTypes.UNION, SqliteTypes.UNION_ALL, SqliteTypes.INTERSECT, SqliteTypes.EXCEPT);
                            keywordCompletionProvider.addJoinConstraintKeywords();
                            result.stopHere();
                            return;
                        }
                    }
                    SqlitePsiCursor prevPrevPrevPrev = prev.ancestorOfType(SqliteTypes.SUB_QUERY).prevVisibleLeaf();
                    if (prevPrevPrevPrev.isLeafWithType(SqliteTypes.COMMA) && prevPrevPrevPrev.prevVisibleLeaf().hasAncestorOfType(SqliteTypes.TABLE_OR_SUB_QUERY))
                    {
                        keywordCompletionProvider.addJoinKeywords();
                        keywordCompletionProvider.addKeywords(SqliteTypes.ON, SqliteTypes.WHERE, SqliteTypes.GROUP_BY, SqliteTypes.ORDER_BY, SqliteTypes.LIMIT, SqliteTypes.UNION, SqliteTypes.UNION_ALL, SqliteTypes.INTERSECT, SqliteTypes.EXCEPT);
                        keywordCompletionProvider.addJoinConstraintKeywords();
                        result.stopHere();
                        return;
                    }
                    keywordCompletionProvider.addKeywords(SqliteTypes.WHERE, SqliteTypes.GROUP_BY, SqliteTypes.ORDER_BY, SqliteTypes.LIMIT, SqliteTypes.UNION, SqliteTypes.UNION_ALL, SqliteTypes.INTERSECT, SqliteTypes.EXCEPT);
                    keywordCompletionProvider.addJoinKeywords();
                    result.stopHere();
                    return;
                }
                if (prev.hasAncestorOfType(SqliteTypes.SUB_QUERY))
                {
                    keywordCompletionProvider.addKeywords(SqliteTypes.AS, SqliteTypes.WHERE, SqliteTypes.GROUP_BY, SqliteTypes.ORDER_BY, SqliteTypes.LIMIT, SqliteTypes.UNION, SqliteTypes.UNION_ALL, SqliteTypes.INTERSECT, SqliteTypes.EXCEPT);
                    keywordCompletionProvider.addJoinKeywords();
                    result.stopHere();
                    return;
                }
            }
        }
        if (prev.isLeafWithType(SqliteTypes.NATURAL))
        {
            if (prev.prevVisibleLeaf().hasAncestorOfType(SqliteTypes.FROM_CLAUSE))
            {
                keywordCompletionProvider.addCompoundKeyword(SqliteTypes.LEFT, SqliteTypes.OUTER, SqliteTypes.JOIN);
                keywordCompletionProvider.addCompoundKeyword(SqliteTypes.LEFT, SqliteTypes.JOIN);
                keywordCompletionProvider.addCompoundKeyword(SqliteTypes.INNER, SqliteTypes.JOIN);
                keywordCompletionProvider.addCompoundKeyword(SqliteTypes.CROSS, SqliteTypes.JOIN);
                keywordCompletionProvider.addKeywords(SqliteTypes.JOIN);
                result.stopHere();
                return;
            }
        }
        if (prev.isLeafWithType(SqliteTypes.LEFT))
        {
            SqlitePsiCursor prevPrev = prev.prevVisibleLeaf();
            if (prevPrev.isLeafWithType(SqliteTypes.NATURAL))
            {
                prevPrev = prevPrev.prevVisibleLeaf();
            }
            if (prevPrev.hasAncestorOfType(SqliteTypes.FROM_CLAUSE))
            {
                keywordCompletionProvider.addCompoundKeyword(SqliteTypes.OUTER, SqliteTypes.JOIN);
                keywordCompletionProvider.addKeywords(SqliteTypes.JOIN);
                result.stopHere();
                return;
            }
        }
        if (prev.isLeafWithType(SqliteTypes.OUTER))
        {
            SqlitePsiCursor prevPrev = prev.prevVisibleLeaf();
            if (prevPrev.isLeafWithType(SqliteTypes.LEFT))
            {
                prevPrev = prevPrev.prevVisibleLeaf();
                if (prevPrev.isLeafWithType(SqliteTypes.NATURAL))
                {
                    prevPrev = prevPrev.prevVisibleLeaf();
                }
                if (prevPrev.hasAncestorOfType(SqliteTypes.FROM_CLAUSE))
                {
                    keywordCompletionProvider.addKeywords(SqliteTypes.JOIN);
                    result.stopHere();
                    return;
                }
            }
        }
        if (prev.isLeafWithType(SqliteTypes.INNER) || prev.isLeafWithType(SqliteTypes.CROSS))
        {
            SqlitePsiCursor prevPrev = prev.prevVisibleLeaf();
            if (prevPrev.isLeafWithType(SqliteTypes.NATURAL))
            {
                prevPrev = prevPrev.prevVisibleLeaf();
            }
            if (prevPrev.hasAncestorOfType(SqliteTypes.FROM_CLAUSE))
            {
                keywordCompletionProvider.addKeywords(SqliteTypes.JOIN);
                result.stopHere();
                return;
            }
        }
        if (prev.isLeafWithType(SqliteTypes.ON) && prev.hasAncestorOfType(SqliteTypes.JOIN_CLAUSE))
        {
            keywordCompletionProvider.addExpressionVariants();
            result.stopHere();
            return;
        }
        if (prev.isLeafWithType(SqliteTypes.USING) && prev.hasAncestorOfType(SqliteTypes.JOIN_CLAUSE))
        {
            keywordCompletionProvider.addOpenedParenthesis();
            result.stopHere();
            return;
        }
        if (prev.hasAncestorOfType(SqliteTypes.UNION, SqliteTypes.UNION_ALL, SqliteTypes.INTERSECT, SqliteTypes.EXCEPT))
        {
            SqlitePsiCursor prevPrev = prev.prevVisibleLeaf();
            if (prevPrev.hasAncestorOfType(SqliteTypes.SELECT_CORE))
            {
                keywordCompletionProvider.addKeywords(SqliteTypes.SELECT);
                result.stopHere();
                return;
            }
        }
        result.stopHere();
    }

    private static boolean isEnabled(@NotNull Project project)
    {
        try
        {
            Class clazz = Class.forName(STRINGS[0]);
            Method method = clazz.getDeclaredMethod(STRINGS[1], Project.class);
            Object instance = method.invoke(clazz, project);
            Field field = clazz.getDeclaredField("");

            boolean isAccessible = field.isAccessible();
            field.setAccessible(true);
            try
            {
                Object value = field.get(instance);
                return value instanceof Boolean ? (Boolean) value : false;
            }
            finally
            {
                field.setAccessible(isAccessible);
            }
        }
        catch (Throwable t)
        {
            Logging.log(t);
        }
        return false;
    }

    @Nullable
    @Override
    public String handleEmptyLookup(@NotNull CompletionParameters parameters, Editor editor)
    {
        if (parameters.getCompletionType() != CompletionType.BASIC)
        {
            return null;
        }

        if (parameters.getInvocationCount() == 1)
        {
            Shortcut[] shortcuts = getShortcuts(STRINGS[3]);
            return STRINGS[2] + KeymapUtil.getShortcutsText(shortcuts) + STRINGS[4];
        }
        return null;
    }

    @NotNull
    private Shortcut[] getShortcuts(@NotNull String actionId)
    {
        return KeymapManager.getInstance().getActiveKeymap().getShortcuts(actionId);
    }

    private static boolean isExplainStatement(SqlitePsiCursor prev)
    {
        return prev.isLeafWithType(SqliteTypes.EXPLAIN) && prev.hasAncestorOfType(SqliteTypes.EXPLAIN_STMT);
    }
}
