/*
 * Wraps one parse-tree node as a PSI element holding a list of column references, and routes
 * SqliteVisitor instances to visitUsingColumns while others get the inherited handling. Unlike the
 * single-child getters of the sibling elements, the list getter promises a non-null result.
 * throwError tells a broken result promise (code 2) apart from null arguments (codes 0 and 1).
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteUsingColumns;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqliteUsingColumnsImpl extends ASTWrapperPsiElement implements SqliteUsingColumns {

	public SqliteUsingColumnsImpl(ASTNode astNode) {
		super(astNode);
	}

	public void accept(@NotNull SqliteVisitor visitor) {
		if (visitor == null) throwError(0);
		visitor.visitUsingColumns(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor psiElementVisitor) {
		if (psiElementVisitor == null) throwError(1);
		if (psiElementVisitor instanceof SqliteVisitor) accept((SqliteVisitor) psiElementVisitor);
		else super.accept(psiElementVisitor);
	}

	@Override
	@NotNull
	public List<SqliteColumnRef> getColumnRefList() {
		// Collects direct children only, in source order, yielding an empty list rather than null
		// when none match.
		List<SqliteColumnRef> txr = PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteColumnRef.class);
		// Guards the @NotNull return contract; throwError never returns.
		if (txr == null) throwError(2);
		return txr;
	}

	private static final String[] messageParts;
	// Message parts are stored XOR-encoded with a five-value repeating key.
	static {
		String[] encoded = {"", "", "", "", "", "", ""};
		int[] key = {43, 117, 111, 67, 85};
		messageParts = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] source = encoded[n].toCharArray();
			for (int cursor = 0; cursor < source.length; cursor++) {
				source[cursor] = (char) (source[cursor] ^ key[cursor % 5]);
			}
			messageParts[n] = new String(source).intern();
		}
	}

	// Code 2 reports a null result, every other code a null argument.
	private static void throwError(int n) {
		// For code 2, parts[5] is formatted with parts 6 and 1 and thrown as an
		// IllegalStateException; for codes 0 and 1, parts[3] is formatted with parts 2, 0 and 4
		// and thrown as an IllegalArgumentException.
		String format = (n == 2) ? messageParts[5] : messageParts[3];
		Object[] args = new Object[(n == 2) ? 2 : 3];
		args[0] = (n == 2) ? messageParts[6] : messageParts[2];
		args[1] = (n == 2) ? messageParts[1] : messageParts[0];
		if (n != 2) args[2] = messageParts[4];
		String message = String.format(format, args);
		switch (n) {
			case 2: throw new IllegalStateException(message);
			default: throw new IllegalArgumentException(message);
		}
	}
}
