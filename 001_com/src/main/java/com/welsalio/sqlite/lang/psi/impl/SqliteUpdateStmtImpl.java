/*
 * Wraps one parse-tree node as a PSI element with four optional child parts, each found by a
 * direct-child search by class. Visitors enter through the generic accept, which sends
 * SqliteVisitor instances to visitUpdateStmt and leaves all others to the inherited handling. Null
 * arguments go to throwError, whose message strings are decoded once when the class loads.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteQualifiedTableName;
import com.welsalio.sqlite.lang.psi.SqliteUpdateOrOptions;
import com.welsalio.sqlite.lang.psi.SqliteUpdateSetValues;
import com.welsalio.sqlite.lang.psi.SqliteUpdateStmt;
import com.welsalio.sqlite.lang.psi.SqliteUpdateWhere;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteUpdateStmtImpl extends ASTWrapperPsiElement implements SqliteUpdateStmt {

	public SqliteUpdateStmtImpl(ASTNode astNode) {
		super(astNode);
	}

	public void accept(@NotNull SqliteVisitor visitor) {
		// throwError always throws, so visitUpdateStmt is reached only with a non-null visitor.
		if (visitor == null) throwError(0);
		visitor.visitUpdateStmt(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor psiElementVisitor) {
		if (psiElementVisitor == null) throwError(1);
		if (psiElementVisitor instanceof SqliteVisitor) accept((SqliteVisitor) psiElementVisitor);
		else super.accept(psiElementVisitor);
	}

	@Override
	@Nullable
	public SqliteQualifiedTableName getQualifiedTableName() {
		// Returns the first direct child of this type, or null when the parsed text lacks that
		// part; the three getters below work the same way.
		return findChildByClass(SqliteQualifiedTableName.class);
	}

	@Override
	@Nullable
	public SqliteUpdateOrOptions getUpdateOrOptions() {
		return findChildByClass(SqliteUpdateOrOptions.class);
	}

	@Override
	@Nullable
	public SqliteUpdateSetValues getUpdateSetValues() {
		return findChildByClass(SqliteUpdateSetValues.class);
	}

	@Override
	@Nullable
	public SqliteUpdateWhere getUpdateWhere() {
		return findChildByClass(SqliteUpdateWhere.class);
	}

	private static final String[] messageParts;
	// Message parts are stored XOR-encoded with a five-value repeating key.
	static {
		String[] encoded = {"", "", "", ""};
		int[] key = {79, 107, 122, 12, 110};
		messageParts = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] source = encoded[n].toCharArray();
			for (int cursor = 0; cursor < source.length; cursor++) {
				// Each character is XORed with key[cursor % 5], so index 7 uses key[2] = 122 and
				// the key repeats every five characters.
				source[cursor] = (char) (source[cursor] ^ key[cursor % 5]);
			}
			messageParts[n] = new String(source).intern();
		}
	}

	private static void throwError(int n) {
		// Part 0 is the format and parts 2, 1 and 3 are its arguments; n is not read, so both
		// codes give the same message.
		throw new IllegalArgumentException(String.format(messageParts[0], messageParts[2], messageParts[1], messageParts[3]));
	}
}
