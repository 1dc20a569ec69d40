package com.welsalio.sqlite.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * Asks the user to confirm a message; {@link #showAndGet()} tells whether OK was pressed.
 */
class ConfirmDialog extends DialogWrapper {
    @NotNull
    private final String message;

    ConfirmDialog(@NotNull final Project project, @NotNull final String message, @NotNull final String title) {
        super(project);
        this.message = message;

        setTitle(title);
        init();
    }

    @NotNull
    @Override
    protected JComponent createCenterPanel() {
        return new JLabel(message);
    }
}
