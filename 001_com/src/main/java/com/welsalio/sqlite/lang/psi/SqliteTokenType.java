/*
 * Defines the token type class for this language's lexer tokens, and each instance is bound to the
 * SqliteLanguage singleton.
 */
package com.welsalio.sqlite.lang.psi;

import com.welsalio.sqlite.lang.SqliteLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class SqliteTokenType extends IElementType {
  public SqliteTokenType(@NotNull @NonNls String debugName) {
    // The debug name labels the token type, and the language argument ties every instance to the
    // shared SqliteLanguage.
    super(debugName, SqliteLanguage.getInstance());
  }
}
