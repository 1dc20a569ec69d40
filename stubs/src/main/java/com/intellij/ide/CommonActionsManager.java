// Stand-in for the IDE's CommonActionsManager: makes the common tree actions.
package com.intellij.ide;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.components.ServiceManager;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class CommonActionsManager {
    public static CommonActionsManager getInstance() {
        return ServiceManager.getService(CommonActionsManager.class);
    }

    // Collapses the tree through the expander; enabled while the expander can collapse.
    @NotNull
    public AnAction createCollapseAllAction(@NotNull TreeExpander expander, JComponent component) {
        return new AnAction("Collapse All", null, AllIcons.Actions.Collapseall) {
            @Override
            public void update(AnActionEvent e) {
                e.getPresentation().setEnabled(expander.canCollapse());
            }

            @Override
            public void actionPerformed(AnActionEvent e) {
                expander.collapseAll();
            }
        };
    }
}
