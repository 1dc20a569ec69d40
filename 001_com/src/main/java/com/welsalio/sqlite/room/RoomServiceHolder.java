/*
 * Builds five Room-related service objects once, at construction, all wired to a single Session
 * created from the given project, and hands each out through a RoomServiceProvider accessor under
 * a narrower declared type. Each accessor returns the same instance on every call, so any state a
 * service keeps lasts as long as this holder.
 */
package com.welsalio.sqlite.room;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/* package */ class RoomServiceHolder extends RoomServiceProvider {

    @NotNull private final RoomEntityGenerator schemaService;
    @NotNull private final EntityClassCreator migrationService;
    @NotNull private final SimpleRoomClassFactory backupService;
    @NotNull private final RoomMigrationClassGenerator indexService;
    @NotNull private final RoomEntityCreator statsService;

    /* package */ RoomServiceHolder(
            @NotNull Project project, @NotNull MigrationWizardState wizardState) {
        super();
        // All services share one class generator for the project
        final Session
                entityClassGenerator = Session.create(project);
        // Only this service receives the wizard state; the other four are built from the session
        // alone.
        this.schemaService =
                new RoomEntityGenerator(entityClassGenerator, wizardState);
        this.migrationService = new EntityClassCreator(entityClassGenerator);
        this.backupService = new SimpleRoomClassFactory(entityClassGenerator);
        this.indexService = new RoomMigrationClassGenerator(entityClassGenerator);
        this.statsService = new RoomEntityCreator(entityClassGenerator);
    }

    @NotNull
    @Override
    ParamClassFactory getSchemaAccess() {
        // Returns the instance built in the constructor rather than a new one, as do the other
        // four accessors.
        return schemaService;
    }

    @NotNull
    @Override
    ClassCreator getMigrationAccess() {
        return migrationService;
    }

    @NotNull
    @Override
    DirectoryClassFactory getBackupAccess() {
        return backupService;
    }

    @NotNull
    @Override
    ClassFactory getIndexAccess() {
        return indexService;
    }

    @NotNull
    @Override
    RoomClassTemplate getStatsAccess() {
        return statsService;
    }
}
