/*
 * Checks that Databases.isApplicationDatabase accepts database names with or without an extension,
 * and rejects the journal, WAL and shared-memory files SQLite keeps beside a database.
 */
package com.welsalio.sqlite.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DatabasesTest {

    @Test
    public void filesSqliteKeepsBesideADatabaseAreNoDatabases() {
        assertTrue(Databases.isApplicationDatabase("notes.db"));
        assertTrue(Databases.isApplicationDatabase("cache"));
        assertFalse(Databases.isApplicationDatabase("notes.db-journal"));
        assertFalse(Databases.isApplicationDatabase("notes.db-wal"));
        assertFalse(Databases.isApplicationDatabase("notes.db-shm"));
    }
}
