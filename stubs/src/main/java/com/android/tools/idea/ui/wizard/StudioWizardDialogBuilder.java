// Stand-in for Android Studio's StudioWizardDialogBuilder: puts a ModelWizard in a modal Swing dialog with Previous/Next/Finish/Cancel.
package com.android.tools.idea.ui.wizard;

import com.android.tools.idea.wizard.model.ModelWizard;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StudioWizardDialogBuilder {
    @NotNull
    private final ModelWizard wizard;
    @NotNull
    private final String title;

    public StudioWizardDialogBuilder(@NotNull ModelWizard wizard, @NotNull String title) {
        this.wizard = wizard;
        this.title = title;
    }

    // The dialog is parented to the active window, so the project is not needed to place it.
    @NotNull
    public StudioWizardDialogBuilder setProject(@Nullable Project project) {
        return this;
    }

    @NotNull
    public JDialog build() {
        final JDialog dialog = new JDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                title, Dialog.ModalityType.APPLICATION_MODAL);
        final JButton previous = new JButton("Previous");
        final JButton next = new JButton("Next");
        final JButton cancel = new JButton("Cancel");
        final JButton finish = new JButton("Finish");
        // Unlike Android Studio's wizard, where a step can keep Next and Finish disabled until its
        // input is valid, these buttons follow only the position among the steps.
        final Runnable update = () -> {
            previous.setEnabled(wizard.canGoBack());
            next.setEnabled(!wizard.onLastStep());
            finish.setEnabled(wizard.onLastStep());
        };
        previous.addActionListener(e -> {
            wizard.goBack();
            update.run();
        });
        next.addActionListener(e -> {
            wizard.goForward();
            update.run();
        });
        finish.addActionListener(e -> wizard.goForward());
        cancel.addActionListener(e -> wizard.cancel());
        wizard.addResultListener(finished -> dialog.dispose());
        update.run();

        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(previous);
        buttons.add(next);
        buttons.add(cancel);
        buttons.add(finish);
        final JPanel root = new JPanel(new BorderLayout());
        root.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        root.add(wizard.getContentPanel(), BorderLayout.CENTER);
        root.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(root);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                wizard.cancel();
            }
        });
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        return dialog;
    }
}
