// Stand-in for the IDE's JBPopupFactory: makes popups, balloons and action-group menus.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.ui.MessageType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.event.HyperlinkListener;

/**
 * Abstract factory reached as an application service; it creates component, list, HTML balloon and
 * action-group popups, the last with an optional selection aid.
 */
public abstract class JBPopupFactory {
    public enum ActionSelectionAid {
        NUMBERING,
        ALPHA_NUMBERING,
        SPEEDSEARCH,
        MNEMONICS
    }

    public static JBPopupFactory getInstance() {
        return ServiceManager.getService(JBPopupFactory.class);
    }

    @NotNull
    public abstract ComponentPopupBuilder createComponentPopupBuilder(@NotNull JComponent content,
                                                                      @Nullable JComponent preferableFocusComponent);

    @NotNull
    public abstract PopupChooserBuilder createListPopupBuilder(@NotNull JList list);

    @NotNull
    public abstract BalloonBuilder createHtmlTextBalloonBuilder(@NotNull String htmlContent, @NotNull MessageType messageType,
                                                                @Nullable HyperlinkListener listener);

    @NotNull
    public abstract ListPopup createActionGroupPopup(@Nullable String title, @NotNull ActionGroup actionGroup,
                                                     @NotNull DataContext dataContext,
                                                     @Nullable ActionSelectionAid selectionAidMethod,
                                                     boolean showDisabledActions);
}
