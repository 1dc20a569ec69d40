/*
 * Represents a fully qualified column reference node in the SQLite PSI tree. When a generic
 * PsiElementVisitor passed to accept is a SqliteVisitor, it is routed to the typed accept, which
 * calls visitFqColumnRef; other visitors go to the superclass. getId returns the required ID token
 * child, and every failure path goes through throwError, which builds its message from
 * MESSAGE_PARTS.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteElementRefMixin;
import com.welsalio.sqlite.lang.psi.SqliteFqColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteFqColumnRefImpl extends SqliteElementRefMixin implements SqliteFqColumnRef {
  // XOR-encoded message parts, decoded when the class is loaded
  private static final String[] MESSAGE_PARTS = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };

  /**
   * XORs each character with one of five masks chosen by its index modulo 5, so index 7 uses 7 % 5
   * = 2 and mask 10, then interns the result so equal texts share one instance.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
      case 0:
        mask = 113;
        break;
      case 1:
        mask = 43;
        break;
      case 2:
        mask = 10;
        break;
      case 3:
        mask = 104;
        break;
      default:
        mask = 14;
        break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  public SqliteFqColumnRefImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SqliteVisitor visitor) {
    // The null check runs only when SqliteWhereClauseImpl.assertionsDisabled is false; code 0
    // marks this typed entry point.
    if (!SqliteWhereClauseImpl.assertionsDisabled && visitor == null) {
      throwError(0);
    }
    visitor.visitFqColumnRef(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Read once, so the null check and the early return below see the same value.
    boolean assertionsDisabled = SqliteWhereClauseImpl.assertionsDisabled;
    if (!assertionsDisabled && visitor == null) {
      throwError(1);
    }
    if (visitor instanceof SqliteVisitor) {
      accept((SqliteVisitor)visitor);
      // When the flag is true, control continues on to super.accept after the typed visit.
      if (!assertionsDisabled) {
        return;
      }
    }
    super.accept(visitor);
  }

  /**
   * Code 2 yields an IllegalStateException from format part 4, and any other code yields an
   * IllegalArgumentException from part 6; with the flag false, code 2 gets two arguments and the
   * others get three.
   */
  private static void throwError(int errorCode){
    boolean assertionsDisabled = SqliteWhereClauseImpl.assertionsDisabled;
    String format;
    switch (errorCode) {
    case 2:
      format = MESSAGE_PARTS[4];
      break;
    default:
      format = MESSAGE_PARTS[6];
    }
    int argCount;
    if (assertionsDisabled) {
      argCount = errorCode;
    } else {
      switch (errorCode) {
      case 2:
        argCount = 2;
        break;
      default:
        argCount = 3;
      }
    }
    Object[] args = new Object[argCount];
    if (!assertionsDisabled) {
      switch (errorCode) {
      case 2:
        args[0] = MESSAGE_PARTS[2];
        break;
      default:
        args[0] = MESSAGE_PARTS[0];
      }
    }
    switch (errorCode) {
    case 2:
      args[1] = MESSAGE_PARTS[3];
      break;
    default:
      args[1] = MESSAGE_PARTS[1];
      if (assertionsDisabled) {
        args[1] = MESSAGE_PARTS[3];
      }
    }
    switch (errorCode) {
    case 2:
      break;
    default:
      args[2] = MESSAGE_PARTS[5];
    }
    String msg = String.format(format, args);
    switch (errorCode) {
    case 2:
      throw new IllegalStateException(msg);
    default:
      throw new IllegalArgumentException(msg);
    }
  }

  @Override
  @NotNull
  public PsiElement getId() {
    // Looks up the ID token child; a null result raises code 2, so callers can rely on a non-null
    // return.
    PsiElement notNullChild = findNotNullChildByType(SqliteTypes.ID);
    if (notNullChild == null) {
      throwError(2);
    }
    return notNullChild;
  }
}
