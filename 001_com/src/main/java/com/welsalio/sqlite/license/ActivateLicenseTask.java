/*
 * Runs license activation on a background thread, then settles the activation dialog on the UI
 * thread. run reports usage with the dialog's details text and re-reads the license status,
 * queuing a revalidation when the status is invalid. Any throwable closes the dialog instead;
 * cancellation and error reporting are skipped when testMode is nonzero. Afterwards a yes/no
 * prompt closes the dialog, but only for a valid license.
 */
package com.welsalio.sqlite.license;

import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.ui.UIUtil;

import org.jetbrains.annotations.NotNull;

class ActivateLicenseTask extends Task.Backgroundable {
    private static final String PROMPT_MESSAGE = decode("");

    /**
     * Details text and project are read from it through ActivateLicenseDialog's static accessors.
     */
    final ActivateLicenseDialog dialog;

    ActivateLicenseTask(ActivateLicenseDialog dialog, Project project, String title, boolean cancellable, PerformInBackgroundOption backgroundOption) {
        super(project, title, cancellable, backgroundOption);
        this.dialog = dialog;
    }

    // Reverses the XOR scrambling applied to the string constants of this class.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, e.g. index 7 gives 7 % 5 = 2 and key 93; XOR
            // with the same key restores each character.
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void run(@NotNull ProgressIndicator indicator) {
        LicenseChecks licenseChecks = LicenseChecks.getInstance();

        try {
            licenseChecks.reportUsage(ActivateLicenseDialog.getDetailsArea(this.dialog).getText(), ActivateLicenseDialog.getProject(this.dialog));
            LicenseStatus licenseStatus = licenseChecks.getLicenseStatus(this.myProject);
            if (!licenseStatus.isValid()) {
                // Only an invalid status triggers revalidation.
                UIUtil.invokeLaterIfNeeded(this::handleInvalidLicense);
            }
        } catch (Throwable throwable) {
            if (LicenseStatus.testMode == 0) {
                if (indicator.isRunning()) {
                    indicator.cancel();
                }

                licenseChecks.reportError(throwable, ActivateLicenseDialog.getProject(this.dialog));
            }

            UIUtil.invokeAndWaitIfNeeded((Runnable) this::closeDialog);
        }

        // Reached after both the normal and the failure path; it blocks this background thread
        // until the prompt step finishes.
        UIUtil.invokeAndWaitIfNeeded((Runnable) () -> promptAndClose(licenseChecks));
    }

    private void promptAndClose(LicenseChecks licenseChecks) {
        ActivateLicenseDialog.updateBusyState(this.dialog, false);
        // Status is queried again rather than reused, so the dialog stays open without a prompt
        // when the license is not valid now.
        if (licenseChecks.getLicenseStatus(myProject).isValid()) {
            String message = PROMPT_MESSAGE;
            int result = Messages.showYesNoDialog(this.dialog.getWindow(), message, this.getTitle(), Messages.getQuestionIcon());
            if (LicenseStatus.testMode == 0) {
                // A Yes answer (0) becomes exit code 6, and any other answer becomes 0.
                result = result == 0 ? 6 : 0;
            }

            this.dialog.close(result);
        }
    }

    private void closeDialog() {
        ActivateLicenseDialog.updateBusyState(this.dialog, false);
        this.dialog.close(0);
    }

    private void handleInvalidLicense() {
        // In test mode revalidation happens even on a disposed dialog.
        if (LicenseStatus.testMode != 0 || !ActivateLicenseDialog.isDisposed(this.dialog)) {
            ActivateLicenseDialog.revalidate(this.dialog);
        }
    }
}
