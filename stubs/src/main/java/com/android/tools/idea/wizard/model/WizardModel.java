// Stand-in for Android Studio's WizardModel: the data a wizard fills in, handed over when the wizard finishes.
package com.android.tools.idea.wizard.model;

public abstract class WizardModel {
    /** Called once when the user finishes the wizard. */
    protected abstract void handleFinished();
}
