/*
 * Wraps an AST node as a PSI element that exposes two required child references, a database
 * reference and a column reference's table part, plus a column reference, each looked up by class
 * among its children. Visitors are routed to visitDatabaseTableColumnRef. A null visitor or a
 * missing child ends in throwError, which formats a message from a decoded string table and
 * throws. The null-visitor checks run only while the static SqliteWhereClauseImpl.controlFlowFlag
 * is false.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteDatabaseRef;
import com.welsalio.sqlite.lang.psi.SqliteDatabaseTableColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteTableRef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteDatabaseTableColumnRefImpl extends ASTWrapperPsiElement implements SqliteDatabaseTableColumnRef {

	public SqliteDatabaseTableColumnRefImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SqliteVisitor visitor) {
		// With the shared flag set, this check is skipped and the dispatch below runs directly.
		if (!SqliteWhereClauseImpl.controlFlowFlag) {
			if (visitor == null) { throwError(0); }
		}
		visitor.visitDatabaseTableColumnRef(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		boolean flag = SqliteWhereClauseImpl.controlFlowFlag;
		if (!flag) {
			if (visitor == null) { throwError(1); }
		}
		// A SqliteVisitor gets the typed callback. With the flag unset it returns there; with the
		// flag set it also continues to the generic super.accept. Any other visitor goes only to
		// super.accept.
		if (visitor instanceof SqliteVisitor) {
			accept((SqliteVisitor) visitor);
			if (!flag) {
				return;
			}
		}
		super.accept(visitor);
	}

	@Override
	@NotNull
	public SqliteColumnRef getColumnRef() {
		// The explicit null check backs the @NotNull contract, turning a missing child into an
		// IllegalStateException through code 2.
		SqliteColumnRef rv = findNotNullChildByClass(SqliteColumnRef.class);
		if (rv == null) { throwError(2); }
		return rv;
	}

	@Override
	@NotNull
	public SqliteDatabaseRef getDatabaseRef() {
		SqliteDatabaseRef rv = findNotNullChildByClass(SqliteDatabaseRef.class);
		if (rv == null) { throwError(3); }
		return rv;
	}

	@Override
	@NotNull
	public SqliteTableRef getTableRef() {
		SqliteTableRef rv = findNotNullChildByClass(SqliteTableRef.class);
		if (rv == null) { throwError(4); }
		return rv;
	}

	// Builds the message for the given check and always throws:
	// IllegalStateException for null results (2-4), IllegalArgumentException otherwise.
	private static void throwError(final int ii) {
		boolean flag = SqliteWhereClauseImpl.controlFlowFlag;
		String template;
		// Codes 2-4 mean a missing child and codes 0-1 a null visitor, and each group gets its own
		// template and exception type. For example, with the flag unset, code 3 builds two slots
		// from messages[4] and messages[8], formats them into messages[0], and throws
		// IllegalStateException.
		switch (ii) {
			case 2:
			case 3:
			case 4:
				template = messages[0];
				break;
			default:
				template = messages[7];
				break;
		}
		int count;
		if (flag) {
			count = ii;
		} else {
			switch (ii) {
				case 2:
				case 3:
				case 4:
					count = 2;
					break;
				default:
					count = 3;
					break;
			}
		}
		// With the flag unset, the array has two slots for codes 2-4 and three for codes 0 and 1.
		// With the flag set, its length is the code itself.
		final Object[] arguments = new Object[count];
		if (!flag) {
			switch (ii) {
				case 2:
				case 3:
				case 4:
					arguments[0] = messages[4];
					break;
				default:
					arguments[0] = messages[3];
					break;
			}
		}
		// with the flag set, the assignments fall through to the following cases
		switch (ii) {
			default:
				arguments[1] = messages[5];
				if (!flag) {
					break;
				}
			case 2:
				arguments[1] = messages[2];
				if (!flag) {
					break;
				}
			case 3:
				arguments[1] = messages[8];
				if (!flag) {
					break;
				}
			case 4:
				arguments[1] = messages[1];
				break;
		}
		switch (ii) {
			case 2:
			case 3:
			case 4:
				break;
			default:
				arguments[2] = messages[6];
				break;
		}
		final String ss2 = String.format(template, arguments);
		switch (ii) {
			case 2:
			case 3:
			case 4:
				throw new IllegalStateException(ss2);
			default:
				throw new IllegalArgumentException(ss2);
		}
	}

	/**
	 * The array is filled once by the static initializer, so it is ready before any throwError
	 * call reads it at its fixed indices.
	 */
	private static final String[] messages;

	static {
		messages = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
		};
	}

	// XORs each character with a key that repeats every five characters.
	private static String decode(final String encoded) {
		// The method works on the copy from toCharArray, so the argument string is untouched, and
		// an empty input skips the loop. For example, index 7 uses 7 % 5 = 2, which gives key 91.
		// Because XOR is its own inverse, running the output through again restores the input.
		final char[] chars = encoded.toCharArray();
		int ii = 0;
		while (ii < chars.length) {
			int key;
			switch (ii % 5) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 65;
					break;
			}
			chars[ii] = (char) (chars[ii] ^ key);
			ii++;
		}
		// intern returns the pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}

}
