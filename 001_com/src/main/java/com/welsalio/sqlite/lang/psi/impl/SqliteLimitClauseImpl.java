/*
 * Models an SQLite LIMIT clause as a PSI element that wraps an AST node and exposes the expression
 * children it contains. Visitors enter through the PsiElementVisitor overload, which passes
 * SqliteVisitor instances to the typed overload so that visitLimitClause runs. A null visitor or a
 * null child list is reported through throwError, which formats message templates that the static
 * initializer builds once, when the class loads.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteExprDef;
import com.welsalio.sqlite.lang.psi.SqliteLimitClause;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqliteLimitClauseImpl extends ASTWrapperPsiElement implements SqliteLimitClause {
	/**
	 * Filled once by the static block, and throwError reads indexes 0 to 6, so the array must keep
	 * seven entries.
	 */
	private static final String[] errorMessages;

	public SqliteLimitClauseImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SqliteVisitor visitor) {
		// The null check runs only while the flag in SqliteWhereClauseImpl is false, and id 0
		// selects the IllegalArgumentException path.
		if(!SqliteWhereClauseImpl.$assertionsDisabled) if(visitor == null) throwError(0);
		visitor.visitLimitClause(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		if(!SqliteWhereClauseImpl.$assertionsDisabled) if(visitor == null) throwError(1);
		if(visitor instanceof SqliteVisitor) {
			accept((SqliteVisitor)visitor);
			// While the flag is false, the typed visit ends the call; while it is true, the
			// element also goes on to the generic super.accept.
			if(!SqliteWhereClauseImpl.$assertionsDisabled) return;
		}
		super.accept(visitor);
	}

	@Override
	@NotNull public List<SqliteExprDef> getExprDefList() {
		// Collects only the direct children that are SqliteExprDef, in tree order.
		List<SqliteExprDef> $result = PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteExprDef.class);
		if($result == null) throwError(2);
		return $result;
	}

	// id 2 reports a null result (IllegalStateException), other ids a null argument (IllegalArgumentException)
	private static void throwError(int id) {
		String format;
		Object[] args;
		if(id == 2) {
			format = errorMessages[6];
			args = new Object[] { errorMessages[3], errorMessages[4] };
		} else {
			format = errorMessages[5];
			args = new Object[] { errorMessages[2], errorMessages[0], errorMessages[1] };
		}
		String message = String.format(format, args);
		if(id == 2) throw new IllegalStateException(message);
		throw new IllegalArgumentException(message);
	}

	// XOR-decodes the stored message templates
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; ++i) {
			int key;
			// The key cycles with the index mod 5, so index 7 gives 7 % 5 = 2 and key 127; XOR
			// with the same key restores the input.
			switch(i % 5) {
				case 0: key = 43; break;
				case 1: key = 61; break;
				case 2: key = 127; break;
				case 3: key = 38; break;
				default: key = 9; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		String[] decoded = new String[7];
		for(int i = 0; i < encoded.length; ++i) decoded[i] = decode(encoded[i]);
		errorMessages = decoded;
	}
}
