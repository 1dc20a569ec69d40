package com.welsalio.sqlite.room;

import com.welsalio.sqlite.service.ProjectStructure.AppModuleDescriptor;
import com.intellij.openapi.progress.ProgressIndicator;

import org.jetbrains.annotations.NotNull;

/**
 * The migration's last step: hands the runner the file to open when the migration is done, the app module's build
 * file that the Gradle step changed.
 */
class RoomSchemaReportWriter extends ModuleTask {

    RoomSchemaReportWriter(@NotNull AppModuleDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    void execute(@NotNull BackgroundTask task, @NotNull ProgressIndicator indicator) {
        // what this step hands over is only known once the other steps have run
    }

    @Override
    void process(@NotNull MigrationWizardState settings,
                 @NotNull BackgroundTask task,
                 @NotNull ProgressListener progressListener) {
        task.targetFile = task.importState.file;
    }
}
