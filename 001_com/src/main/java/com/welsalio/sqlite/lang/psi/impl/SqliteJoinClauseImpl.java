/*
 * Backs a join-clause node in the SQLite syntax tree. It sends visitors to visitJoinClause and
 * returns the join constraints, join operators and table-or-subquery items found among its direct
 * children. A message table is built once in the static block, and throwError formats its
 * exception text from that table. Each accessor's null check calls throwError, and so does each
 * accept method's null check, which runs only while the shared flag on SqliteWhereClauseImpl is
 * false.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteJoinClause;
import com.welsalio.sqlite.lang.psi.SqliteJoinConstraint;
import com.welsalio.sqlite.lang.psi.SqliteJoinOperator;
import com.welsalio.sqlite.lang.psi.SqliteTableOrSubQuery;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqliteJoinClauseImpl extends ASTWrapperPsiElement implements SqliteJoinClause {
	private static final String[] messages;

	static {
		// Messages are stored XOR-encoded and decoded once at class load
		String[] encoded = {"", "", "", "", "", "", "", "", ""};
		// Sized to match the source array, so each index in messages holds the decoded form of the
		// same index in encoded, and throwError relies on that fixed layout.
		messages = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			messages[index] = decode(encoded[index]);
		}
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key cycles through five values by character position, so character 7 uses 7 % 5
			// = 2 and is XORed with 115; applying the same XOR again gives back the input.
			switch (index % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 100;
					break;
				default:
					key = 29;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes equal decoded texts share one instance.
		return new String(chars).intern();
	}

	public SqliteJoinClauseImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SqliteVisitor visitor) {
		// Checked only while the shared flag is false; code 0 leads to an
		// IllegalArgumentException.
		if (!SqliteWhereClauseImpl.assertionsDisabled && visitor == null) {
			throwError(0);
		}
		visitor.visitJoinClause(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		boolean assertionsDisabled = SqliteWhereClauseImpl.assertionsDisabled;
		if (!assertionsDisabled && visitor == null) {
			throwError(1);
		}
		// A Sqlite-specific visitor gets the typed callback. While the flag is false the method
		// returns right after it; otherwise it goes on to call the generic super.accept as well.
		if (visitor instanceof SqliteVisitor) {
			accept((SqliteVisitor) visitor);
			if (!assertionsDisabled) {
				return;
			}
		}
		super.accept(visitor);
	}

	@Override
	@NotNull
	public List<SqliteJoinConstraint> getJoinConstraintList() {
		List children = PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteJoinConstraint.class);
		// Backs the @NotNull contract: a null list raises IllegalStateException through code 2,
		// and an empty list is returned as is.
		if (children == null) {
			throwError(2);
		}
		return children;
	}

	@Override
	@NotNull
	public List<SqliteJoinOperator> getJoinOperatorList() {
		List children = PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteJoinOperator.class);
		// Code 3 gives the same exception kind as code 2, with a different second format argument.
		if (children == null) {
			throwError(3);
		}
		return children;
	}

	@Override
	@NotNull
	public List<SqliteTableOrSubQuery> getTableOrSubQueryList() {
		List children = PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteTableOrSubQuery.class);
		if (children == null) {
			throwError(4);
		}
		return children;
	}

	/**
	 * Codes 2, 3 and 4 use format messages[7] with two arguments and throw IllegalStateException;
	 * any other code uses messages[2] with three arguments and throws IllegalArgumentException.
	 * For code 3 the arguments are messages[6] and messages[5].
	 */
	private static void throwError(int code) {
		String format;
		switch (code) {
			case 2:
			case 3:
			case 4:
				format = messages[7];
				break;
			default:
				format = messages[2];
		}
		int argCount;
		switch (code) {
			case 2:
			case 3:
			case 4:
				argCount = 2;
				break;
			default:
				argCount = 3;
		}
		Object[] args = new Object[argCount];
		switch (code) {
			case 2:
			case 3:
			case 4:
				args[0] = messages[6];
				break;
			default:
				args[0] = messages[3];
		}
		switch (code) {
			case 2:
				args[1] = messages[8];
				break;
			case 3:
				args[1] = messages[5];
				break;
			case 4:
				args[1] = messages[1];
				break;
			default:
				args[1] = messages[4];
		}
		switch (code) {
			case 2:
			case 3:
			case 4:
				break;
			default:
				args[2] = messages[0];
		}
		String message = String.format(format, args);
		switch (code) {
			case 2:
			case 3:
			case 4:
				throw new IllegalStateException(message);
			default:
				throw new IllegalArgumentException(message);
		}
	}
}
