/*
 * Abstract first step of the Room migration wizard. Subclasses supply the notice label, and the
 * step wires its link to a WizardLinkListener once the wizard starts.
 */
package com.welsalio.sqlite.room;

import com.android.tools.idea.wizard.model.ModelWizard;
import com.android.tools.idea.wizard.model.ModelWizardStep;
import com.android.tools.idea.wizard.model.WizardModel;
import com.intellij.ui.HyperlinkLabel;

import org.jetbrains.annotations.NotNull;

/**
 * The wizard's first step: a licence notice whose link leaves the wizard for the licence activation.
 */
abstract class LicenseWizardStep extends ModelWizardStep<RoomMigrationModel> {

    LicenseWizardStep(@NotNull RoomMigrationModel model) {
        super(model, "");
    }

    @NotNull
    abstract HyperlinkLabel getLicenseNoticeLabel();

    /**
     * Exposes the step's model to code outside the step's subclasses.
     */
    @NotNull
    static WizardModel modelOf(@NotNull LicenseWizardStep step) {
        return step.getModel();
    }

    /**
     * The listener needs the wizard facade, which only becomes available here.
     */
    @Override
    protected void onWizardStarting(@NotNull ModelWizard.Facade wizard) {
        getLicenseNoticeLabel().addHyperlinkListener(new WizardLinkListener(this, wizard));
    }
}
