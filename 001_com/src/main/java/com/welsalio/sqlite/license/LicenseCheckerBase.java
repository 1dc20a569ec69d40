/*
 * Subclasses supply the status query, clearing and license-file deletion, which this base combines
 * into a project-less check and a test reset.
 */
package com.welsalio.sqlite.license;

import com.intellij.openapi.project.Project;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class LicenseCheckerBase {
    @NotNull
    LicenseStatus checkLicenseStatus() {
        return this.queryLicenseStatus(null);
    }

    @NotNull
    abstract LicenseStatus queryLicenseStatus(@Nullable Project project);

    abstract void clearLicense();

    abstract void deleteLicenseFile() throws IOException;

    /**
     * Clearing comes first, so a failed delete still leaves the license cleared.
     */
    public final void resetLicenseForTesting() throws IOException {
        this.clearLicense();
        this.deleteLicenseFile();
    }
}
