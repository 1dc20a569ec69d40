/*
 * Adds symbol highlighting for SQLite files in the editor. analyze attaches the platform's
 * HighlightInfoHolder to the instance, runs the supplied action, and detaches the holder
 * afterwards. During that action the platform passes elements to visit, which dispatches through
 * accept to the matching visit method. Each visit method for a table, column, alias, database or
 * function name adds one highlight spanning the element, styled with that symbol's color-scheme
 * attributes. While Operators.enabled is true, no holder is attached and every visit method
 * returns before using it.
 */
package com.welsalio.sqlite.lang.codeInsight;

import com.welsalio.sqlite.lang.SqliteLanguage;
import com.welsalio.sqlite.lang.editor.SqliteSyntaxHighlighter;
import com.welsalio.sqlite.lang.psi.SqliteColumnAlias;
import com.welsalio.sqlite.lang.psi.SqliteColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteDatabaseRef;
import com.welsalio.sqlite.lang.psi.SqliteFunctionName;
import com.welsalio.sqlite.lang.psi.SqliteTableRef;
import com.welsalio.sqlite.lang.psi.SqliteTableRefOrAlias;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteHighlightVisitor extends SqliteVisitor implements HighlightVisitor {

    /**
     * These are symbol-severity info types, one per color key, and table refs and table
     * refs-or-aliases share tableNameType.
     */
    private static final HighlightInfoType tableNameType = createInfoType(SqliteSyntaxHighlighter.TABLE_NAME_KEY);
    private static final HighlightInfoType columnNameType = createInfoType(SqliteSyntaxHighlighter.COLUMN_NAME_KEY);
    private static final HighlightInfoType columnAliasType = createInfoType(SqliteSyntaxHighlighter.COLUMN_ALIAS_KEY);
    private static final HighlightInfoType databaseNameType = createInfoType(SqliteSyntaxHighlighter.DATABASE_NAME_KEY);
    private static final HighlightInfoType functionNameType = createInfoType(SqliteSyntaxHighlighter.FUNCTION_NAME_KEY);

    @NotNull
    private static HighlightInfoType createInfoType(@NotNull TextAttributesKey infoKey) {
        HighlightInfoType infoTypeImpl = new HighlightInfoType.HighlightInfoTypeImpl(HighlightInfoType.SYMBOL_TYPE_SEVERITY, infoKey);
        return infoTypeImpl;
    }

    /**
     * Set only for the duration of analyze and null otherwise, so the visit methods may use it
     * only inside the action that analyze runs.
     */
    private HighlightInfoHolder highlightInfoHolder;

    @Override
    public boolean suitableForFile(@NotNull PsiFile file) {
        // Restricts this visitor to files whose language equals the SQLite language singleton.
        return file.getLanguage().equals(SqliteLanguage.getInstance());
    }

    @Override
    public void visit(@NotNull PsiElement element) {
        // Double dispatch: the element's accept calls back the visit method that matches its PSI
        // type.
        element.accept(this);
    }

    @Override
    public void visitColumnAlias(@NotNull SqliteColumnAlias columnAlias) {
        // nothing is highlighted while the Operators flag is set
        if (Operators.enabled) {
            return;
        }
        // The base visitor's handling runs first, and then one highlight covering the whole alias
        // is added.
        super.visitColumnAlias(columnAlias);
        highlightInfoHolder.add(createHighlightInfo(columnAliasType, columnAlias));
    }

    @Override
    public void visitColumnRef(@NotNull SqliteColumnRef columnRef) {
        if (Operators.enabled) {
            return;
        }
        super.visitColumnRef(columnRef);
        highlightInfoHolder.add(createHighlightInfo(columnNameType, columnRef));
    }

    @Override
    public void visitDatabaseRef(@NotNull SqliteDatabaseRef databaseRef) {
        if (Operators.enabled) {
            return;
        }
        super.visitDatabaseRef(databaseRef);
        highlightInfoHolder.add(createHighlightInfo(databaseNameType, databaseRef));
    }

    @Override
    public void visitFunctionName(@NotNull SqliteFunctionName functionName) {
        if (Operators.enabled) {
            return;
        }
        super.visitFunctionName(functionName);
        highlightInfoHolder.add(createHighlightInfo(functionNameType, functionName));
    }

    @Override
    public void visitTableRef(@NotNull SqliteTableRef tableRef) {
        if (Operators.enabled) {
            return;
        }
        super.visitTableRef(tableRef);
        highlightInfoHolder.add(createHighlightInfo(tableNameType, tableRef));
    }

    @Override
    public void visitTableRefOrAlias(@NotNull SqliteTableRefOrAlias refOrAlias) {
        if (Operators.enabled) {
            return;
        }
        // Refs that may be aliases get the same table-name style as plain table refs.
        super.visitTableRefOrAlias(refOrAlias);
        highlightInfoHolder.add(createHighlightInfo(tableNameType, refOrAlias));
    }

    @Nullable
    private HighlightInfo createHighlightInfo(@NotNull HighlightInfoType highlightType, @NotNull PsiElement psiElement) {
        TextAttributesKey attributesKey = highlightType.getAttributesKey();

        // Attributes come from the holder's current color scheme, so this must run while analyze
        // has the holder attached.
        TextAttributes attributes = highlightInfoHolder.getColorsScheme().getAttributes(attributesKey);
        // Copies the element's start and end offsets, so an element spanning offsets 7 to 12
        // highlights exactly those five characters.
        TextRange psiRange = new TextRange(psiElement.getTextRange().getStartOffset(), psiElement.getTextRange().getEndOffset());
        return HighlightInfo.newHighlightInfo(highlightType).range(psiRange).textAttributes(attributes).create();
    }

    @Override
    public boolean analyze(@NotNull PsiFile file, boolean updateWholeFile, @NotNull HighlightInfoHolder holder, @NotNull Runnable action) {
        // the holder is only attached while the Operators flag is unset
        if (!Operators.enabled) {
            // When the flag is set, the holder stays null, so the visit methods depend on the flag
            // keeping its value for the whole pass.
            highlightInfoHolder = holder;
        }
        try {
            action.run();
        } finally {
            // Cleared even if the action throws, so no holder outlives its pass.
            highlightInfoHolder = null;
        }
        // Reports the analysis as completed.
        return true;
    }

    @Override
    @NotNull
    public HighlightVisitor clone() {
        // A fresh instance starts with no holder, so copies never share one.
        return new SqliteHighlightVisitor();
    }

    @Override
    public int order() {
        return 0;
    }
}
