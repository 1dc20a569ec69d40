// Stand-in for the IDE's AnAction: an action with a template presentation and a shortcut set bound to Swing key maps.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.DataManager;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AnAction {
    private final Presentation templatePresentation = new Presentation();
    private ShortcutSet shortcutSet = new CustomShortcutSet();

    public AnAction() {
    }

    public AnAction(@Nullable String text) {
        this(text, null, null);
    }

    public AnAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
        templatePresentation.setText(text);
        templatePresentation.setDescription(description);
        templatePresentation.setIcon(icon);
    }

    @NotNull
    public final Presentation getTemplatePresentation() {
        return templatePresentation;
    }

    public void update(AnActionEvent e) {
    }

    public abstract void actionPerformed(AnActionEvent e);

    @NotNull
    public final ShortcutSet getShortcutSet() {
        return shortcutSet;
    }

    final void setShortcutSet(@NotNull ShortcutSet shortcutSet) {
        this.shortcutSet = shortcutSet;
    }

    /**
     * Keeps the shortcut set and binds its keystrokes on the component: a key press updates the action and
     * performs it when enabled.
     */
    public final void registerCustomShortcutSet(@NotNull ShortcutSet shortcutSet, @Nullable final JComponent component) {
        this.shortcutSet = shortcutSet;
        if (component == null) {
            return;
        }
        final AbstractAction swingAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                performInContext(AnAction.this, component, null, "");
            }
        };
        component.getActionMap().put(this, swingAction);
        for (Shortcut shortcut : shortcutSet.getShortcuts()) {
            if (shortcut instanceof KeyboardShortcut) {
                final KeyStroke keyStroke = ((KeyboardShortcut) shortcut).getFirstKeyStroke();
                component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, this);
            }
        }
    }

    /**
     * Updates the action in the data context of the component and performs it when its presentation is enabled and
     * visible. Used by key bindings, toolbar buttons and popup menu items.
     */
    static void performInContext(@NotNull AnAction action, @NotNull JComponent component,
                                 @Nullable InputEvent inputEvent, @NotNull String place) {
        final AnActionEvent event = new AnActionEvent(
                inputEvent != null ? inputEvent : AnActionEvent.currentInputEvent(component),
                DataManager.getInstance().getDataContext(component),
                place,
                action.getTemplatePresentation(),
                ActionManager.getInstance(),
                0);
        action.update(event);
        final Presentation presentation = event.getPresentation();
        if (presentation.isEnabled() && presentation.isVisible()) {
            action.actionPerformed(event);
        }
    }
}
