/*
 * Represents a table reference or alias node in the SQLite PSI tree and exposes its required ID
 * token. Visitors reach it through the generic accept, which hands SqliteVisitor instances to the
 * typed accept and its visitTableRefOrAlias callback. Both accept methods and getId share the
 * assertion flag read from SqliteWhereClauseImpl. Contract failures go to fail, which formats a
 * message from the messages array that the static block fills once at class load.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.lang.psi.SqliteElementRefMixin;
import com.welsalio.sqlite.lang.psi.SqliteTableRefOrAlias;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteTableRefOrAliasImpl extends SqliteElementRefMixin implements SqliteTableRefOrAlias {
  public SqliteTableRefOrAliasImpl(ASTNode node) {
    super(node);
  }

  /**
   * Typed entry point: a null visitor is rejected through fail(0) when the shared flag is false,
   * then the element calls back visitTableRefOrAlias on the visitor.
   */
  public void accept(@NotNull SqliteVisitor visitor) {
    if (!SqliteWhereClauseImpl.assertionsDisabled && visitor == null) {
      fail(0);
    }
    visitor.visitTableRefOrAlias(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    boolean disabled = SqliteWhereClauseImpl.assertionsDisabled;
    if (!disabled && visitor == null) {
      fail(1);
    }
    // SqliteVisitor instances go to the typed overload; when the flag is false the method returns
    // there, so super.accept runs only for other visitors.
    if (visitor instanceof SqliteVisitor) {
      accept((SqliteVisitor)visitor);
      if (!disabled)
        return;
      ExplorerNode.toggleState = !ExplorerNode.toggleState;
    }
    super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getId() {
    // The ID token is matched by element type, not class; a missing token reaches fail(2), which
    // throws IllegalStateException.
    PsiElement psiElement = findNotNullChildByType(SqliteTypes.ID);
    if (psiElement == null)
      fail(2);
    return psiElement;
  }

  // Builds the message for a violated not-null contract and throws it
  private static void fail(int i) {
    boolean disabled = SqliteWhereClauseImpl.assertionsDisabled;
    // With the flag false, fail(2) uses format messages[6] and two arguments, messages[3] and
    // messages[1]; fail(0) and fail(1) use messages[4] and three arguments, messages[2],
    // messages[0] and messages[5].
    String format = i == 2 ? messages[6] : messages[4];
    int size = disabled ? i : (i == 2 ? 2 : 3);
    Object[] args = new Object[size];
    if (!disabled) {
      args[0] = i == 2 ? messages[3] : messages[2];
    }
    if (i == 2) {
      args[1] = messages[1];
    } else {
      args[1] = messages[0];
      if (disabled)
        args[1] = messages[1];
    }
    if (i != 2) {
      args[2] = messages[5];
    }
    String s = String.format(format, args);
    // Index 2 means a missing child and throws IllegalStateException; the other indexes mean a bad
    // argument and throw IllegalArgumentException.
    throw i == 2 ? new IllegalStateException(s) : new IllegalArgumentException(s);
  }

  /**
   * The array is created before the static block below fills it, so this declaration must stay
   * above that block.
   */
  private static final String[] messages = new String[7];
  static {
    String[] encoded = { "", "", "", "", "", "", "" };
    for (int index = 0; index < encoded.length; index++) {
      messages[index] = decode(encoded[index]);
    }
  }

  // XORs each character with a repeating five-value key
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int k = 0;
    while (k < chars.length) {
      int key;
      // The key repeats every five characters, so character 7 gets the case for 7 % 5 = 2.
      switch (k % 5) {
        case 0:
          key = 108;
          break;
        case 1:
          key = 119;
          break;
        case 2:
          key = 121;
          break;
        case 3:
          key = 108;
          break;
        default:
          key = 30;
          break;
      }
      // XOR with the same key reverses itself, so running decode a second time restores the input.
      chars[k] = (char)(chars[k] ^ key);
      k++;
    }
    return new String(chars).intern();
  }
}
