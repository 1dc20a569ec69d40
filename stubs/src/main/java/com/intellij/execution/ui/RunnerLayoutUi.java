// Stand-in for the IDE's RunnerLayoutUi: a panel of contents (tabs) with a toolbar on the left, as the run and
// console tool windows show them.
package com.intellij.execution.ui;

import com.intellij.execution.ui.layout.LayoutStateDefaults;
import com.intellij.execution.ui.layout.LayoutViewOptions;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RunnerLayoutUi {
    @NotNull
    LayoutStateDefaults getDefaults();

    @NotNull
    LayoutViewOptions getOptions();

    @NotNull
    ContentManager getContentManager();

    @NotNull
    Content createContent(@NotNull String contentId, @NotNull JComponent component, @NotNull String displayName,
                          @Nullable Icon icon, @Nullable JComponent focusable);

    @NotNull
    Content addContent(@NotNull Content content, int defaultTabId, @NotNull PlaceInGrid defaultPlace,
                       boolean defaultIsMinimized);

    @NotNull
    Content[] getContents();

    @NotNull
    ActionCallback selectAndFocus(@Nullable Content content, boolean requestFocus, boolean forced);

    @NotNull
    JComponent getComponent();

    boolean isDisposed();

    abstract class Factory {
        public static Factory getInstance(@NotNull Project project) {
            return ServiceManager.getService(project, Factory.class);
        }

        /** A layout that is disposed with the parent. */
        @NotNull
        public abstract RunnerLayoutUi create(@NotNull String runnerId, @NotNull String runnerTitle,
                                              @NotNull String sessionName, @NotNull Disposable parent);
    }
}
