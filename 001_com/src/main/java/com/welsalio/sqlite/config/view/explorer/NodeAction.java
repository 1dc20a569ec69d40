/*
 * Base class for explorer actions that work on selected tree nodes of a single node class. update
 * enables the action only when the project's DatabaseExplorer has a non-empty selection of that
 * class. actionPerformed reads the selection again and passes it to the subclass's performAction.
 * Both go through getSelectedNodes, which returns null when the event carries no project.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;

import java.util.Collection;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class NodeAction<T extends ExplorerNode> extends DumbAwareAction {

    /**
     * Used as the filter, so the explorer returns only selected nodes of this type.
     */
    @NotNull
    private final Class<T> nodeClass;

    NodeAction(@NotNull Class<T> nodeClass, @NotNull String text, @NotNull String description, @NotNull Icon icon) {
        super(text, description, icon);

        this.nodeClass = nodeClass;
    }

    public void update(AnActionEvent event) {
        Collection<T> selectedNodes = getSelectedNodes(event);
        Presentation presentation = event.getPresentation();
        presentation.setEnabled(selectedNodes != null && !selectedNodes.isEmpty());
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        Collection<T> selectedNodes = getSelectedNodes(event);
        // Only null is rejected here, so performAction can still receive an empty collection.
        if (selectedNodes != null) {
            performAction(selectedNodes);
        }
    }

    abstract void performAction(@NotNull Collection<T> selectedNodes);

    @Nullable
    private Collection<T> getSelectedNodes(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            return null;
        }

        DatabaseExplorer explorer = DatabaseExplorer.getInstance(project);
        return explorer.getSelection(nodeClass);

    }
}
