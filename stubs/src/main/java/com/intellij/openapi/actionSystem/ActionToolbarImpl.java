// Plain implementation of the ActionToolbar stand-in: a panel of buttons (or custom components) that update twice
// a second while shown and perform their action on a click. As in the IDE, the actions update on the event thread
// where writing (a document's commit) is allowed: in a later invocation of the application.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;
import com.intellij.openapi.application.ApplicationManager;

import java.awt.FlowLayout;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike the IDE's toolbar, which gives each shown action its own copy of the template
 * presentation, updates and buttons here work on the action's template presentation itself. An
 * update made in this toolbar therefore changes the text, icon and flags of that action wherever
 * else it is shown.
 */
class ActionToolbarImpl extends JPanel implements ActionToolbar {
    @NotNull private final String place;
    @NotNull private final ActionGroup group;
    private final boolean horizontal;
    private final Timer updateTimer = new Timer(500, e -> updateActions());
    private AnAction[] shownActions = new AnAction[0];
    @Nullable private JComponent targetComponent;

    ActionToolbarImpl(@NotNull String place, @NotNull ActionGroup group, boolean horizontal) {
        this.place = place;
        this.group = group;
        this.horizontal = horizontal;
        if (horizontal) {
            setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        } else {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        }
        updateActions();
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return this;
    }

    @NotNull
    @Override
    public DataContext getToolbarDataContext() {
        return DataManager.getInstance().getDataContext(getTarget());
    }

    @Override
    public void setTargetComponent(@Nullable JComponent component) {
        targetComponent = component;
    }

    @NotNull
    private JComponent getTarget() {
        return targetComponent != null ? targetComponent : this;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        updateActions();
        updateTimer.start();
    }

    @Override
    public void removeNotify() {
        updateTimer.stop();
        super.removeNotify();
    }

    private void updateActions() {
        final AnAction[] children = group.getChildren(null);
        if (!Arrays.equals(children, shownActions)) {
            shownActions = children;
            rebuild();
        }
        ApplicationManager.getApplication().invokeLater(() -> {
            final DataContext dataContext = getToolbarDataContext();
            for (AnAction action : shownActions) {
                if (!(action instanceof Separator)) {
                    action.update(new AnActionEvent(null, dataContext, place, action.getTemplatePresentation(),
                            ActionManager.getInstance(), 0));
                }
            }
        });
    }

    private void rebuild() {
        removeAll();
        for (AnAction action : shownActions) {
            if (action instanceof Separator) {
                add(new JSeparator(horizontal ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL));
            } else if (action instanceof CustomComponentAction) {
                add(((CustomComponentAction) action).createCustomComponent(action.getTemplatePresentation()));
            } else {
                add(createButton(action));
            }
        }
        revalidate();
        repaint();
    }

    @NotNull
    private JButton createButton(@NotNull AnAction action) {
        final Presentation presentation = action.getTemplatePresentation();
        final JButton button = new JButton();
        final PropertyChangeListener listener = e -> {
            button.setIcon(presentation.getIcon());
            button.setText(presentation.getIcon() == null ? presentation.getText() : null);
            button.setToolTipText(presentation.getDescription() != null ? presentation.getDescription()
                    : presentation.getText());
            button.setEnabled(presentation.isEnabled());
            button.setVisible(presentation.isVisible());
        };
        listener.propertyChange(null);
        presentation.addPropertyChangeListener(listener);
        button.setFocusable(false);
        button.addActionListener(e -> AnAction.performInContext(action, getTarget(), AnActionEvent.currentInputEvent(button), place));
        return button;
    }
}
