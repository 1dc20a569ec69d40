/*
 * Backs a join-constraint node in the SQLite syntax tree, whose accessors look for an ON
 * constraint and a USING constraint among its direct children. Both accept overloads reach
 * visitJoinConstraint. Each null-visitor check runs only while the shared flag on
 * SqliteWhereClauseImpl is false and ends in throwError, whose text comes from a table decoded
 * once at class load.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteJoinConstraint;
import com.welsalio.sqlite.lang.psi.SqliteJoinOnConstraint;
import com.welsalio.sqlite.lang.psi.SqliteJoinUsingConstraint;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteJoinConstraintImpl extends ASTWrapperPsiElement implements SqliteJoinConstraint {
	private static final String[] messages;

	static {
		// Messages are stored XOR-encoded and decoded once at class load
		String[] encoded = {"", "", "", ""};
		messages = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			messages[index] = decode(encoded[index]);
		}
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// Same position-cycled XOR as the join clause but with its own five keys; for example,
			// position 6 uses 6 % 5 = 1 and key 68.
			switch (index % 5) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 69;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public SqliteJoinConstraintImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SqliteVisitor visitor) {
		if (!SqliteWhereClauseImpl.assertionsDisabled && visitor == null) {
			throwError(0);
		}
		visitor.visitJoinConstraint(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		boolean assertionsDisabled = SqliteWhereClauseImpl.assertionsDisabled;
		if (!assertionsDisabled && visitor == null) {
			throwError(1);
		}
		// Typed visitors get visitJoinConstraint; the early return happens only while the flag is
		// false.
		if (visitor instanceof SqliteVisitor) {
			accept((SqliteVisitor) visitor);
			if (!assertionsDisabled) {
				return;
			}
		}
		super.accept(visitor);
	}

	@Override
	@Nullable
	public SqliteJoinOnConstraint getJoinOnConstraint() {
		// Returns the first direct child of that class, or null when the node has none.
		return findChildByClass(SqliteJoinOnConstraint.class);
	}

	@Override
	@Nullable
	public SqliteJoinUsingConstraint getJoinUsingConstraint() {
		// Same lookup for the USING form; each accessor searches for its own class on its own.
		return findChildByClass(SqliteJoinUsingConstraint.class);
	}

	private static void throwError(int code) {
		// Every code gives the same message, format messages[3] filled with messages[2],
		// messages[0] and messages[1], so the code argument does not change the outcome.
		String message = String.format(messages[3], messages[2], messages[0], messages[1]);
		throw new IllegalArgumentException(message);
	}
}
