package com.welsalio.sqlite.console;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAwareAction;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class PagingAction extends DumbAwareAction {
    @Override
    public void update(AnActionEvent event) {
        Presentation presentation = event.getPresentation();

        Icon icon = getIcon();

        presentation.setIcon(icon);
        presentation.setText(getText());

        QueryResultPanel panel = QueryResultPanel.fromActionEvent(event);

        boolean applicable = false;

        if (panel != null) {
            applicable = isApplicable(panel);

            if (DatabaseConsole.guardFlag == 0) {
                if (applicable) ;
                else {
                    applicable = false;
                }
            }
        }

        presentation.setEnabled(applicable);
    }

    @NotNull
    protected abstract Icon getIcon();

    @NotNull
    protected abstract String getText();

    protected abstract boolean isApplicable(@NotNull QueryResultPanel panel);

    @Override
    public void actionPerformed(AnActionEvent event) {
        QueryResultPanel panel = QueryResultPanel.fromActionEvent(event);
        if (panel != null) {
            actionPerformed(panel);
        }
    }

    protected abstract void actionPerformed(@NotNull QueryResultPanel panel);
}
