/*
 * Base for actions that change rows in a query result panel: update() enables the action only when
 * a result panel is found, it is not loading, its console has a table name, and its table is not
 * being edited. Subclasses add conditions by overriding isActionEnabled.
 */
package com.welsalio.sqlite.console;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public abstract class DataUpdateAction extends DumbAwareAction {

  protected DataUpdateAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
    super(text, description, icon);
  }

  @Override
  public void update(AnActionEvent e) {
    boolean enabled = isActionEnabled(e);
    e.getPresentation().setEnabled(enabled);
  }

  protected boolean isActionEnabled(AnActionEvent event) {
    QueryResultPanel results = QueryResultPanel.fromActionEvent(event);
    if (results == null) return false;
    if (results.isLoading()) return false;
    DatabaseConsole console = results.getConsole();
    if (!console.hasTableName()) return false;
    // Blocks the action while a cell edit is in progress.
    if (!results.getTable().isEditing()) return true;
    return false;
  }
}
