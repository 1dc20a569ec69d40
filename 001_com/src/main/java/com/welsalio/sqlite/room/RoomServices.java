/*
 * Builds, for one project and wizard state, the five Room class generators that
 * RoomServiceProvider asks for, and hands each back through its getter. All five are created once
 * in the constructor around one KotlinClassCreator, so each getter returns the same instance on
 * every call.
 */
package com.welsalio.sqlite.room;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/* package */ class RoomServices extends RoomServiceProvider {

    @NotNull private final RoomEntityGenerator2 schemaService;
    @NotNull private final RoomClassBuilder migrationService;
    @NotNull private final KotlinRoomClassFactory backupService;
    @NotNull private final RoomKotlinClassGenerator indexService;
    @NotNull private final RoomMigrationClassFactory statsService;

    /* package */ RoomServices(
            @NotNull Project project, @NotNull MigrationWizardState wizardState) {
        super();
        // All services share one class generator for the project
        final KotlinClassCreator
                kotlinClassCreator = KotlinClassCreator.create(project);
        // Only schemaService also gets the wizard state; the other four are built from the class
        // creator alone.
        this.schemaService =
                new RoomEntityGenerator2(kotlinClassCreator, wizardState);
        this.migrationService = new RoomClassBuilder(kotlinClassCreator);
        this.backupService = new KotlinRoomClassFactory(kotlinClassCreator);
        this.indexService = new RoomKotlinClassGenerator(kotlinClassCreator);
        this.statsService = new RoomMigrationClassFactory(kotlinClassCreator);
    }

    /**
     * Each getter returns its field under the wider type the provider declares, e.g. schemaService
     * as a ParamClassFactory.
     */
    @NotNull
    @Override
    ParamClassFactory getSchemaAccess() {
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
