/*
 * Base for per-module migration steps. Each subclass is built from an app module descriptor, which
 * fixes its module and its Kotlin flag for its whole life. Subclasses implement both entry points,
 * and either one may throw any Throwable.
 */
package com.welsalio.sqlite.room;

import com.welsalio.sqlite.service.ProjectStructure;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;

import org.jetbrains.annotations.NotNull;

abstract class ModuleTask {

    @NotNull
    final Module module;
    final boolean kotlinSupported;

    ModuleTask(
            @NotNull final ProjectStructure.AppModuleDescriptor descriptor) {

        module = descriptor.getModule();
        kotlinSupported = descriptor.isKotlinSupported();
    }

    abstract void execute(
            @NotNull BackgroundTask task,
            @NotNull ProgressIndicator indicator) throws Throwable;

    /**
     * Where execute gets an IDE progress indicator, process gets the wizard settings and reports
     * through a progress listener.
     */
    abstract void process(
            @NotNull MigrationWizardState settings,
            @NotNull BackgroundTask task,
            @NotNull ProgressListener progressListener) throws Throwable;
}
