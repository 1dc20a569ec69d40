/*
 * Registers a provider for each of four kinds of SQLite name element, and each provider attaches
 * references into the database explorer. The platform asks the matching provider whenever it needs
 * the references of such an element.
 */
package com.welsalio.sqlite.lang.reference;

import com.welsalio.sqlite.lang.psi.SqliteColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteFqColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteTableRef;
import com.welsalio.sqlite.lang.psi.SqliteTableRefOrAlias;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * Gives column, table, table-or-alias and qualified column names their references to the explorer's nodes.
 */
public class DatabaseElementReferenceContributor extends PsiReferenceContributor {

    /**
     * Patterns match on the PSI class, so each element type is paired with its own provider. Every
     * provider is handed this contributor.
     */
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(SqliteColumnRef.class),
                new ColumnReferenceProvider(this));
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(SqliteTableRef.class),
                new TableReferenceProvider(this));
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(SqliteTableRefOrAlias.class),
                new TableOrAliasReferenceProvider(this));
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(SqliteFqColumnRef.class),
                new QualifiedColumnReferenceProvider(this));
    }
}
