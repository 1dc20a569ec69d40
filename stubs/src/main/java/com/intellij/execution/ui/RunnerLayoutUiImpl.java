// Stand-in for the IDE's layout implementation: a panel with the contents as tabs (a ContentManagerImpl) and the
// left toolbar; the panel answers the selected content for ViewContext.CONTENT_KEY.
package com.intellij.execution.ui;

import com.intellij.execution.ui.layout.LayoutStateDefaults;
import com.intellij.execution.ui.layout.LayoutViewOptions;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.execution.ui.layout.ViewContext;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentImpl;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.ContentManagerEvent;
import com.intellij.ui.content.ContentManagerImpl;
import com.intellij.ui.content.ContentManagerListener;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RunnerLayoutUiImpl implements RunnerLayoutUi, Disposable, LayoutStateDefaults, LayoutViewOptions {
    @NotNull
    private final ContentManagerImpl contentManager = new ContentManagerImpl();
    @NotNull
    private final Panel panel = new Panel();
    @Nullable
    private JComponent toolbarComponent;
    @Nullable
    private JComponent contentToolbarComponent;
    private boolean disposed;

    public RunnerLayoutUiImpl(@NotNull Disposable parent) {
        panel.add(contentManager.getComponent(), BorderLayout.CENTER);
        contentManager.addContentManagerListener(new ContentManagerListener() {
            @Override
            public void contentAdded(ContentManagerEvent event) {
            }

            @Override
            public void contentRemoved(ContentManagerEvent event) {
                // the manager has already cleared its selection when the removed content was the selected one
                if (contentManager.getSelectedContent() == null) {
                    showContentActions();
                }
            }

            @Override
            public void selectionChanged(ContentManagerEvent event) {
                showContentActions();
            }
        });
        Disposer.register(parent, this);
    }

    @NotNull
    @Override
    public LayoutStateDefaults getDefaults() {
        return this;
    }

    // The tab defaults and the minimize / move-to-grid options change nothing in this one-panel layout.
    @NotNull
    @Override
    public LayoutStateDefaults initTabDefaults(int tabId, @Nullable String defaultTabText, @Nullable Icon defaultTabIcon) {
        return this;
    }

    @NotNull
    @Override
    public LayoutViewOptions getOptions() {
        return this;
    }

    @NotNull
    @Override
    public LayoutViewOptions setLeftToolbar(@NotNull ActionGroup leftToolbar, @NotNull String place) {
        if (toolbarComponent != null) {
            panel.remove(toolbarComponent);
        }
        final ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar(place, leftToolbar, false);
        toolbar.setTargetComponent(panel);
        toolbarComponent = toolbar.getComponent();
        panel.add(toolbarComponent, BorderLayout.WEST);
        panel.revalidate();
        return this;
    }

    // The selected content's own actions, in a toolbar above the tabs that acts on the content's component.
    private void showContentActions() {
        if (contentToolbarComponent != null) {
            panel.remove(contentToolbarComponent);
            contentToolbarComponent = null;
        }
        final Content selectedContent = contentManager.getSelectedContent();
        final ActionGroup actions = selectedContent != null ? selectedContent.getActions() : null;
        if (actions != null) {
            final ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar(selectedContent.getPlace(),
                    actions, true);
            toolbar.setTargetComponent(selectedContent.getActionsContextComponent());
            contentToolbarComponent = toolbar.getComponent();
            panel.add(contentToolbarComponent, BorderLayout.NORTH);
        }
        panel.revalidate();
        panel.repaint();
    }

    @NotNull
    @Override
    public LayoutViewOptions setMinimizeActionEnabled(boolean enabled) {
        return this;
    }

    @NotNull
    @Override
    public LayoutViewOptions setMoveToGridActionEnabled(boolean enabled) {
        return this;
    }

    @NotNull
    @Override
    public ContentManager getContentManager() {
        return contentManager;
    }

    @NotNull
    @Override
    public Content createContent(@NotNull String contentId, @NotNull JComponent component,
                                 @NotNull String displayName, @Nullable Icon icon, @Nullable JComponent focusable) {
        // The content id, icon and focusable component are ignored, so only the component and
        // display name reach the content; the IDE's layout applies them to the content it creates.
        return new ContentImpl(component, displayName);
    }

    @NotNull
    @Override
    public Content addContent(@NotNull Content content, int defaultTabId, @NotNull PlaceInGrid defaultPlace,
                              boolean defaultIsMinimized) {
        // The tab id, grid place and minimized flag are ignored, so every content just becomes one
        // more tab of the single content manager, unlike the IDE's grid layout, which places
        // contents by them.
        contentManager.addContent(content);
        return content;
    }

    @NotNull
    @Override
    public Content[] getContents() {
        return contentManager.getContents();
    }

    @NotNull
    @Override
    public ActionCallback selectAndFocus(@Nullable Content content, boolean requestFocus, boolean forced) {
        if (content == null) {
            return ActionCallback.REJECTED;
        }
        contentManager.setSelectedContent(content, requestFocus, forced);
        return ActionCallback.DONE;
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() {
        disposed = true;
        Disposer.dispose(contentManager);
    }

    private class Panel extends JPanel implements DataProvider {
        Panel() {
            super(new BorderLayout());
        }

        @Nullable
        @Override
        public Object getData(String dataId) {
            final Content selectedContent = contentManager.getSelectedContent();
            if (ViewContext.CONTENT_KEY.is(dataId) && selectedContent != null) {
                return new Content[]{selectedContent};
            }
            return null;
        }
    }

    /** Makes the layouts of a project. */
    public static class FactoryImpl extends Factory {
        public FactoryImpl(@NotNull Project project) {
        }

        @NotNull
        @Override
        public RunnerLayoutUi create(@NotNull String runnerId, @NotNull String runnerTitle,
                                     @NotNull String sessionName, @NotNull Disposable parent) {
            // Only the parent is used, to dispose the layout; the runner id, title and session
            // name that the IDE's factory passes on to its layout are dropped.
            return new RunnerLayoutUiImpl(parent);
        }
    }
}
