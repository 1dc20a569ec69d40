/*
 * Handles a hyperlink click in the license wizard step. It cancels the wizard first, then on a
 * later event-queue turn starts license initialization for the project of the step's migration
 * model.
 */
package com.welsalio.sqlite.room;

import com.android.tools.idea.wizard.model.ModelWizard;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.ui.HyperlinkAdapter;

import javax.swing.event.HyperlinkEvent;

class WizardLinkListener extends HyperlinkAdapter {
    final LicenseWizardStep owner;
    final ModelWizard.Facade facade;

    WizardLinkListener(LicenseWizardStep owner, ModelWizard.Facade facade) {
        this.owner = owner;
        this.facade = facade;
    }

    @Override
    protected void hyperlinkActivated(HyperlinkEvent e) {
        facade.cancel();
        // invokeLater defers the license call until the cancel has returned and already queued
        // events have run.
        ApplicationManager.getApplication().invokeLater(this::openProject);
    }

    private void openProject() {
        // Casts the step's model to RoomMigrationModel; any other model type throws
        // ClassCastException.
        LicenseProbe.initLicense(((RoomMigrationModel) LicenseWizardStep.modelOf(owner)).getProject());
    }
}
