/*
 * Represents a function's argument list in the SQLite PSI tree. Visitors reach visitFunctionArgs
 * through the same typed-or-generic accept dispatch, and getExprDefs exposes the optional
 * expression list child.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteExprDefs;
import com.welsalio.sqlite.lang.psi.SqliteFunctionArgs;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteFunctionArgsImpl extends ASTWrapperPsiElement implements SqliteFunctionArgs {
  // XOR-encoded message parts, decoded when the class is loaded
  private static final String[] MESSAGE_PARTS = {
    decode(""), decode(""), decode(""), decode("")
  };

  /**
   * Index 4 falls to the default branch and mask 21; indexes 5 to 9 repeat the same five masks.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
      case 0:
        mask = 118;
        break;
      case 1:
        mask = 62;
        break;
      case 2:
        mask = 93;
        break;
      case 3:
        mask = 95;
        break;
      default:
        mask = 21;
        break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  public SqliteFunctionArgsImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SqliteVisitor visitor) {
    // A null visitor raises code 0 only while SqliteWhereClauseImpl.assertionsDisabled is false.
    if (!SqliteWhereClauseImpl.assertionsDisabled && visitor == null) {
      throwError(0);
    }
    visitor.visitFunctionArgs(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    boolean assertionsDisabled = SqliteWhereClauseImpl.assertionsDisabled;
    if (!assertionsDisabled && visitor == null) {
      throwError(1);
    }
    // Only SqliteVisitor instances get the typed callback; other visitors reach the superclass
    // accept.
    if (visitor instanceof SqliteVisitor) {
      accept((SqliteVisitor)visitor);
      if (!assertionsDisabled) {
        return;
      }
    }
    super.accept(visitor);
  }

  /**
   * Ignores its code and always throws an IllegalArgumentException with format part 1 filled by
   * parts 3, 2 and 0.
   */
  @SuppressWarnings("UnusedParameters")
  private static void throwError(int errorCode){
    String msg = String.format(MESSAGE_PARTS[1], MESSAGE_PARTS[3], MESSAGE_PARTS[2], MESSAGE_PARTS[0]);
    throw new IllegalArgumentException(msg);
  }

  @Override
  @Nullable
  public SqliteExprDefs getExprDefs() {
    // Null when no SqliteExprDefs child exists, so callers must handle an absent argument list.
    return findChildByClass(SqliteExprDefs.class);
  }
}
