/*
 * Base for explorer actions that work on one data source. update enables the action only when the
 * project's database explorer has a DataSourceNode selected. actionPerformed looks up that
 * selection again and hands its DataSource to the subclass's performOnSource.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class DataSourceAction extends DumbAwareAction {
  DataSourceAction(@NotNull String text,
                   @NotNull String description,
                   @NotNull Icon icon) {
    super(text, description, icon);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    // The selection is read again at click time, not taken from update. A null result makes the
    // click do nothing.
    DataSource dataSource = findDataSource(e);
    if(dataSource != null) {
      performOnSource(dataSource);
    }
  }

  /**
   * Receives only a non-null data source taken from a selected DataSourceNode.
   */
  abstract void performOnSource(@NotNull DataSource dataSource);

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(findDataSource(e) != null);
  }

  @Nullable
  DataSource findDataSource(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    if(project == null) {
      return null;
    } else {
      // Any other node type, or no selected node, falls through to null.
      ExplorerNode node = DatabaseExplorer.getInstance(project).getSelectedNode();
      if(node instanceof DataSourceNode) {
        return node.getDataSource();
      } else {
        return null;
      }
    }
  }
}
