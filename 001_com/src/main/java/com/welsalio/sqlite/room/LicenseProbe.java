package com.welsalio.sqlite.room;

import com.welsalio.sqlite.common.SqliteProjectManager;
import com.welsalio.sqlite.common.SqlQueryDialog;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The Room migration's view of the plug-in's licence.
 */
final class LicenseProbe {

    private LicenseProbe() {
    }

    /** Whether the licence lets the migration run. */
    static boolean isLicensed() {
        return SqliteProjectManager.getInstance().getStatus().ready;
    }

    /** Opens the licence activation. */
    static void initLicense(@NotNull Project project) {
        SqlQueryDialog.showDialog(project);
    }
}
