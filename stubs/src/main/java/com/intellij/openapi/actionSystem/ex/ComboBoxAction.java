// Stand-in for the IDE's ComboBoxAction: a toolbar button showing the presentation that opens a popup of actions.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * actionPerformed does nothing here, so invoking the action by a shortcut opens no popup. The
 * IDE's ComboBoxAction shows its popup from actionPerformed as well as from a click on the button.
 */
public abstract class ComboBoxAction extends AnAction implements CustomComponentAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
    }

    @Override
    public JComponent createCustomComponent(Presentation presentation) {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(createComboBoxButton(presentation));
        return panel;
    }

    protected ComboBoxButton createComboBoxButton(Presentation presentation) {
        return new ComboBoxButton(presentation);
    }

    @NotNull
    protected abstract DefaultActionGroup createPopupActionGroup(JComponent button);

    public class ComboBoxButton extends JButton {
        public ComboBoxButton(@NotNull Presentation presentation) {
            setText(presentation.getText());
            setIcon(presentation.getIcon());
            setEnabled(presentation.isEnabled());
            presentation.addPropertyChangeListener(e -> {
                setText(presentation.getText());
                setIcon(presentation.getIcon());
                setToolTipText(presentation.getDescription());
                setEnabled(presentation.isEnabled());
            });
            addActionListener(e -> showPopup());
        }

        private void showPopup() {
            final DefaultActionGroup group = createPopupActionGroup(this);
            ActionManager.getInstance().createActionPopupMenu("", group).getComponent().show(this, 0, getHeight());
        }
    }
}
