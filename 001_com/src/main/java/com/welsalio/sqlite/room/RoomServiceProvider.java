package com.welsalio.sqlite.room;

import org.jetbrains.annotations.NotNull;

/**
 * The class generators of one language: entity, DAO, type converters, the class in the package root and the
 * database class.
 */
abstract class RoomServiceProvider {

    @NotNull
    abstract ParamClassFactory getSchemaAccess();

    @NotNull
    abstract ClassCreator getMigrationAccess();

    @NotNull
    abstract DirectoryClassFactory getBackupAccess();

    @NotNull
    abstract ClassFactory getIndexAccess();

    @NotNull
    abstract RoomClassTemplate getStatsAccess();
}
