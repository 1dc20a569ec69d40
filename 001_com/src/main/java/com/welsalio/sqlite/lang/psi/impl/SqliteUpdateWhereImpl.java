/*
 * Wraps one parse-tree node as a PSI element whose only child part is an optional expression,
 * found by a direct-child search by class. Visitor dispatch follows the same pattern as the update
 * statement element: SqliteVisitor instances reach visitUpdateWhere, others get the inherited
 * handling, and null arguments end in an IllegalArgumentException from throwError.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteExprDef;
import com.welsalio.sqlite.lang.psi.SqliteUpdateWhere;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteUpdateWhereImpl extends ASTWrapperPsiElement implements SqliteUpdateWhere {

	public SqliteUpdateWhereImpl(ASTNode astNode) {
		super(astNode);
	}

	public void accept(@NotNull SqliteVisitor visitor) {
		if (visitor == null) throwError(0);
		visitor.visitUpdateWhere(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor psiElementVisitor) {
		if (psiElementVisitor == null) throwError(1);
		if (psiElementVisitor instanceof SqliteVisitor) accept((SqliteVisitor) psiElementVisitor);
		else super.accept(psiElementVisitor);
	}

	@Override
	@Nullable
	public SqliteExprDef getExprDef() {
		// Null when no expression child was parsed, so callers must check before use.
		return findChildByClass(SqliteExprDef.class);
	}

	private static final String[] messageParts;
	// Message parts are stored XOR-encoded with a five-value repeating key.
	static {
		String[] encoded = {"", "", "", ""};
		int[] key = {29, 119, 13, 126, 3};
		messageParts = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] source = encoded[n].toCharArray();
			for (int cursor = 0; cursor < source.length; cursor++) {
				source[cursor] = (char) (source[cursor] ^ key[cursor % 5]);
			}
			// Interning makes equal decoded strings share one instance.
			messageParts[n] = new String(source).intern();
		}
	}

	private static void throwError(int n) {
		// Both codes give the same message, since n is not read.
		throw new IllegalArgumentException(String.format(messageParts[0], messageParts[2], messageParts[1], messageParts[3]));
	}
}
