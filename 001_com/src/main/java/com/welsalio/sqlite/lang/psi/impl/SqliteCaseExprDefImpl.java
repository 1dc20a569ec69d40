/*
 * Wraps a SQLite CASE expression tree node and exposes its optional operand and ELSE parts and its
 * list of WHEN parts. Visitors go through two accept overloads, and those overloads and the
 * WHEN-list getter report errors through throwFormattedError using a message table built by decode
 * in the static block. The shared flag in SqliteWhereClauseImpl decides whether the null checks
 * run. It also decides whether a SqliteVisitor is handled only by the typed overload.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteCaseExprDef;
import com.welsalio.sqlite.lang.psi.SqliteElseExprDef;
import com.welsalio.sqlite.lang.psi.SqliteExprDef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.welsalio.sqlite.lang.psi.SqliteWhenExprDef;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteCaseExprDefImpl extends ASTWrapperPsiElement implements SqliteCaseExprDef {
  public SqliteCaseExprDefImpl(ASTNode node) {
    super(node);
  }
  
  public void accept(@NotNull SqliteVisitor visitor) {
    // Code 0 marks a null SqliteVisitor and is checked only while the shared flag is false.
    if (!SqliteWhereClauseImpl.assertionsDisabled && visitor == null) {
      throwFormattedError(0);
    }
    visitor.visitCaseExprDef(this);
  }
  
  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    final boolean assertionsDisabled = SqliteWhereClauseImpl.assertionsDisabled;
    if (!assertionsDisabled && visitor == null) {
      throwFormattedError(1);
    }
    // With the flag false, a SqliteVisitor is handled only here; with the flag true, super.accept
    // runs as well.
    if (visitor instanceof SqliteVisitor) {
      accept((SqliteVisitor)visitor);
      if (!assertionsDisabled) {
        return;
      }
    }
    super.accept(visitor);
  }
  
  /**
   * Code 2, raised when the WHEN list is null, becomes an IllegalStateException formatted from
   * messages[3] with two arguments. Any other code becomes an IllegalArgumentException: for
   * example, code 0 with the flag false formats messages[2] with messages[6], messages[1] and
   * messages[0].
   */
  private static void throwFormattedError(final int code) {
    final boolean assertionsDisabled = SqliteWhereClauseImpl.assertionsDisabled;
    final String format;
    switch (code) {
      default:
        format = messages[2];
        break;
      case 2:
        format = messages[3];
        break;
    }
    // with the flag set the argument count is taken from the code itself
    final Object[] args = new Object[assertionsDisabled ? code : (code == 2 ? 2 : 3)];
    if (!assertionsDisabled) {
      switch (code) {
        default:
          args[0] = messages[6];
          break;
        case 2:
          args[0] = messages[4];
          break;
      }
    }
    switch (code) {
      default:
        args[1] = messages[1];
        break;
      case 2:
        args[1] = messages[5];
        break;
    }
    switch (code) {
      default:
        args[2] = messages[0];
        break;
      case 2:
        break;
    }
    final String message = String.format(format, args);
    switch (code) {
      default:
        throw new IllegalArgumentException(message);
      case 2:
        throw new IllegalStateException(message);
    }
  }
  
  @Override
  @Nullable
  public SqliteElseExprDef getElseExprDef() {
    // Returns the first direct child of this class, or null when the CASE has no ELSE part.
    return findChildByClass(SqliteElseExprDef.class);
  }
  
  @Override
  @Nullable
  public SqliteExprDef getExprDef() {
    // Returns the first direct child that is a SqliteExprDef, or null if there is none.
    return findChildByClass(SqliteExprDef.class);
  }
  
  @Override
  @NotNull
  public List<SqliteWhenExprDef> getWhenExprDefList() {
    // Keeps every direct SqliteWhenExprDef child in source order, so WHEN branches are returned in
    // the order they are written.
    final List<SqliteWhenExprDef> retVal = PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteWhenExprDef.class);
    if (retVal == null) {
      throwFormattedError(2);
    }
    return retVal;
  }
  
  private static final String[] messages;
  static {
    final String[] buffer = new String[7];
    buffer[0] = decode("");
    buffer[1] = decode("");
    buffer[2] = decode("");
    buffer[3] = decode("");
    buffer[4] = decode("");
    buffer[5] = decode("");
    buffer[6] = decode("");
    messages = buffer;
  }
  
  /* XORs each character with a key picked by its position. */
  private static String decode(final String source) {
    final char[] chars = source.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char)(chars[i] ^ xor(i));
    }
    // Interning lets equal decoded messages share one string instance.
    return new String(chars).intern();
  }
  
  private static int xor(final int start) {
    // Keys repeat every five characters: positions 0 to 4 get 25, 95, 99, 26 and 6, so position 5
    // starts again at 25.
    switch (start % 5) {
      default:
        return 6;
      case 1:
        return 95;
      case 2:
        return 99;
      case 3:
        return 26;
      case 0:
        return 25;
    }
  }
}
