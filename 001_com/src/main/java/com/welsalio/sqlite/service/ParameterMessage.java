/*
 * Pairs a SQLite PSI parameter with a mutable label; the parameter is fixed at construction and
 * its text is read from it on demand.
 */
package com.welsalio.sqlite.service;

import com.welsalio.sqlite.lang.psi.SqliteParameter;

import org.jetbrains.annotations.NotNull;

class ParameterMessage {
  @NotNull final SqliteParameter parameter;
  @NotNull String label;

  private ParameterMessage(@NotNull SqliteParameter parameter) {
    this.label = "";
    this.parameter = parameter;
  }

  /**
   * Reads the PSI element's text on every call instead of caching it, so it reflects the element's
   * current text.
   */
  @NotNull String getParameterText() {
    return parameter.getText();
  }

  ParameterMessage(SqliteParameter parameter, Placeholder o) {
    this(parameter);
  }
}
