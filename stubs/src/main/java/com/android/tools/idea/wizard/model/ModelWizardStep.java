// Stand-in for Android Studio's ModelWizardStep: one page of a wizard, working on a model.
package com.android.tools.idea.wizard.model;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public abstract class ModelWizardStep<M extends WizardModel> {
    @NotNull
    private final M model;
    @NotNull
    private final String title;

    protected ModelWizardStep(@NotNull M model, @NotNull String title) {
        this.model = model;
        this.title = title;
    }

    @NotNull
    protected abstract JComponent getComponent();

    /** Called once before the wizard shows, with the wizard's controls. */
    protected void onWizardStarting(@NotNull ModelWizard.Facade wizard) {
    }

    @NotNull
    protected final M getModel() {
        return model;
    }

    @NotNull
    final String getTitle() {
        return title;
    }
}
