/*
 * PSI node for a SQLite WHERE clause, wrapping its AST node so that visitors and callers can reach
 * the clause's expression. Visitors are double-dispatched: a SqliteVisitor gets visitWhereClause,
 * and any other visitor falls back to the generic wrapper handling.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteExprDef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.welsalio.sqlite.lang.psi.SqliteWhereClause;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteWhereClauseImpl extends ASTWrapperPsiElement implements SqliteWhereClause {

	// Obfuscator flags read by the other impls; they stay false.
	public static boolean assertionsDisabled, $assertionsDisabled, controlFlag, controlFlowFlag, skipChecks;

	public SqliteWhereClauseImpl(ASTNode node) {
		super(node);
	}

	/**
	 * Typed entry point that both dispatch paths end in for SQLite visitors.
	 */
	public void accept(@NotNull SqliteVisitor visitor) {
		visitor.visitWhereClause(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		// The instanceof check lets a language-specific visitor see this node as a WHERE clause,
		// while platform visitors keep the default child traversal from ASTWrapperPsiElement.
		if (visitor instanceof SqliteVisitor) accept((SqliteVisitor) visitor);
		else super.accept(visitor);
	}

	@Override
    @Nullable
    public SqliteExprDef getExprDef() {
        // Searches the direct children for the first SqliteExprDef; yields null when the clause
        // has no such expression child, for example while the text is still incomplete.
        return findChildByClass(SqliteExprDef.class);
    }

}
