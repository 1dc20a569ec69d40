/*
 * Models an SQLite literal value as a PSI element that gives typed access to its numeric, string
 * or parameter child. accept routes SqliteVisitor instances to visitLiteralValue and otherwise
 * falls back to the generic PsiElementVisitor handling. A null visitor is reported through
 * throwError, which uses message templates that the static initializer builds when the class
 * loads.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteLiteralValue;
import com.welsalio.sqlite.lang.psi.SqliteNumericLiteral;
import com.welsalio.sqlite.lang.psi.SqliteParameter;
import com.welsalio.sqlite.lang.psi.SqliteStringLiteral;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteLiteralValueImpl extends ASTWrapperPsiElement implements SqliteLiteralValue {
	/**
	 * Holds four templates, and throwError reads all of them, with index 0 as the format.
	 */
	private static final String[] errorMessages;

	public SqliteLiteralValueImpl(ASTNode node) {
		super(node);
 	}

	public void accept(@NotNull SqliteVisitor visitor) {
		// Checked only while the flag in SqliteWhereClauseImpl is false; both overloads raise the
		// same IllegalArgumentException, because throwError ignores its id.
		if(!SqliteWhereClauseImpl.$assertionsDisabled) if(visitor == null) throwError(0);
		visitor.visitLiteralValue(this);
	}

	@Override
 	public void accept(@NotNull PsiElementVisitor visitor) {
 		if(!SqliteWhereClauseImpl.$assertionsDisabled) if(visitor == null) throwError(1);
 		if(visitor instanceof SqliteVisitor) {
 			accept((SqliteVisitor)visitor);
 			// While the flag is false, the typed visit ends the call; otherwise super.accept also
 			// runs.
 			if(!SqliteWhereClauseImpl.$assertionsDisabled) return;
 		}
 		super.accept(visitor);
 	}

	@Override
	@Nullable public SqliteNumericLiteral getNumericLiteral() { return (SqliteNumericLiteral)findChildByClass(SqliteNumericLiteral.class); }

	@Override
	@Nullable public SqliteParameter getParameter() { return (SqliteParameter)findChildByClass(SqliteParameter.class); }

	@Override
	@Nullable public SqliteStringLiteral getStringLiteral() { return (SqliteStringLiteral)findChildByClass(SqliteStringLiteral.class); }

	private static void throwError(int id) { String message = String.format(errorMessages[0], errorMessages[2], errorMessages[3], errorMessages[1]); throw new IllegalArgumentException(message); }

	// XOR-decodes the stored message templates
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; ++i) {
			int key;
			switch(i % 5) {
				// The key repeats every five characters, so index 6 gives 6 % 5 = 1 and key 59.
				case 0: key = 51; break;
				case 1: key = 59; break;
				case 2: key = 3; break;
				case 3: key = 59; break;
				default: key = 2; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[4];
		for(int i = 0; i < encoded.length; ++i) decoded[i] = decode(encoded[i]);
		errorMessages = decoded;
	}
}
