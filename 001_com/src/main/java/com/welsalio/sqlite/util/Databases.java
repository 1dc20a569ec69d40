package com.welsalio.sqlite.util;

import org.jetbrains.annotations.NotNull;

/**
 * Names of the databases of an application.
 */
public final class Databases {

    // the files SQLite keeps beside a database: rollback journal, write-ahead log and its shared memory
    private static final String[] COMPANION_FILE_SUFFIXES = {"-journal", "-wal", "-shm"};

    private Databases() {
    }

    /**
     * @return whether the name is that of a database rather than of a file SQLite keeps beside one
     */
    public static boolean isApplicationDatabase(@NotNull String name) {
        for (String suffix : COMPANION_FILE_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return false;
            }
        }
        return true;
    }
}
