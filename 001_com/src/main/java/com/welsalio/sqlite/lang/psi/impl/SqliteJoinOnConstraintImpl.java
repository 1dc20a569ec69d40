/*
 * Wraps a syntax-tree node for a join's ON constraint as a PSI element. A SqliteVisitor handles it
 * through visitJoinOnConstraint, and getExprDef exposes the condition as the first SqliteExprDef
 * child. A static initializer fills messageArgs once at class load, and throwNullArgument later
 * formats those four strings into the exception thrown for a null visitor.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteExprDef;
import com.welsalio.sqlite.lang.psi.SqliteJoinOnConstraint;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteJoinOnConstraintImpl extends ASTWrapperPsiElement implements SqliteJoinOnConstraint {
	public SqliteJoinOnConstraintImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SqliteVisitor visitor) {
		// The null check runs only when the shared flag in SqliteWhereClauseImpl is false.
		if (!SqliteWhereClauseImpl.assertionsDisabled) {
			if (visitor == null)
				throwNullArgument(0);
		}
		
		visitor.visitJoinOnConstraint(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		boolean assertionsDisabled = SqliteWhereClauseImpl.assertionsDisabled;
		if (!assertionsDisabled) {
			if (visitor == null)
				throwNullArgument(1);
		}
		
		// Visitors that are a SqliteVisitor are routed to the typed overload so they reach
		// visitJoinOnConstraint.
		if (visitor instanceof SqliteVisitor) {
			accept((SqliteVisitor) visitor);
			if (!assertionsDisabled) return;
		}
		super.accept(visitor);
	}

	@Nullable
	@Override
	public SqliteExprDef getExprDef() {
		// Returns the first direct child that is a SqliteExprDef, or null when the constraint has
		// none.
		return findChildByClass(SqliteExprDef.class);
	}

	// Always throws; the index is not used in the message.
	private static void throwNullArgument(int index) {
		// messageArgs[0] serves as the format pattern and the other three strings as its
		// arguments.
		String message = String.format(messageArgs[0], messageArgs[1], messageArgs[2], messageArgs[3]);
		throw new IllegalArgumentException(message);
	}
	
	private static final String[] messageArgs;

	static {
		String[] messages = new String[4];
		int idx = 0;
		int mix = -1;
		String encrypted = "";

		// Simple on-the-fly decryption + string.intern() call
		decode:
		while (true) {
			char[] arr = encrypted.toCharArray();
			int i = 0;

			while (i < arr.length) {
				int key;
				// The key repeats every five characters; for example, index 7 gives 7 % 5 = 2 and
				// key 'f'.
				switch (i % 5) {
					case 0:
						key = 'y';
						break;
					case 1:
						key = '1';
						break;
					case 2:
						key = 'f';
						break;
					case 3:
						key = 'V';
						break;
					default:
						key = 'V';
						break;
				}

				arr[i] ^= key;
				i++;
			}

			String result = new String(arr).intern();

			// mix steps through -1, 0, 1 and 2, filling slots 0 to 3 in that order; only the last
			// pass assigns messageArgs and leaves the loop.
			switch (mix) {
				case 0:
					messages[idx] = result;
					encrypted = "";
					mix = 1;
					idx = 2;
					break;
				case 1:
					messages[idx] = result;
					encrypted = "";
					mix = 2;
					idx = 3;
					break;
				case 2:
					messages[idx] = result;
					messageArgs = messages;
					break decode;
				default:
					messages[idx] = result;
					encrypted = "";
					mix = 0;
					idx = 1;
					break;
			}
		}
	}
}
