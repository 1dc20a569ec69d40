package com.welsalio.sqlite.config.dialog.android;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Shown when the Xray server of an app cannot be reached: it holds the {@link AddSqlScoutHintForm}.
 */
class ConnectionHintDialog extends DialogWrapper {
    @NotNull
    private final AddSqlScoutHintForm form;

    ConnectionHintDialog(@NotNull final Project project) {
        super(project);

        form = new AddSqlScoutHintForm(project);

        init();
    }

    @NotNull
    @Override
    protected JComponent createCenterPanel() {
        return form.getRootPanel();
    }
}
