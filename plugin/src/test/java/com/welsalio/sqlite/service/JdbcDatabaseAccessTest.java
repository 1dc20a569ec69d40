/*
 * Runs DatabaseAccess.Function objects through a LocalDataSource's access against a real SQLite
 * file, checking that each function gets a connection with auto-commit off and that only the rows
 * it commits outlive it. A second test points the data source at a file deleted beforehand and
 * checks that DataSourceSync returns nothing, marks a connection error and does not create the
 * file again.
 */
package com.welsalio.sqlite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.sync.DataSourceSync;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;

import idehost.HostProject;

public class JdbcDatabaseAccessTest {

    /**
     * Returns a function that inserts one row, commits only when asked, then counts rows on the
     * same connection; any SQL failure becomes an AssertionError so it fails the test.
     */
    private static DatabaseAccess.Function<Connection, Integer> insert(LocalDataSource dataSource, boolean commit) {
        return new DatabaseAccess.Function<Connection, Integer>(dataSource) {
            @Override
            public Integer execute(@NotNull Connection connection) {
                try (Statement statement = connection.createStatement()) {
                    // With auto-commit on, every insert would persist and the commit flag would
                    // make no difference.
                    assertFalse(connection.getAutoCommit());
                    statement.executeUpdate("INSERT INTO notes (text) VALUES ('x')");
                    if (commit) {
                        connection.commit();
                    }
                    try (ResultSet resultSet = statement.executeQuery("SELECT count(*) FROM notes")) {
                        return resultSet.getInt(1);
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    @Test
    public void functionsRunOnTheFileAndKeepOnlyWhatTheyCommit() throws Exception {
        final File folder = HostFixture.newFolder("access");
        final HostProject project = HostFixture.openProject(folder);
        final LocalDataSource dataSource = new LocalDataSource("notes", project);
        dataSource.getState().setFilePath(HostFixture.createDatabase(new File(folder, "notes.db"),
                "CREATE TABLE notes (id INTEGER PRIMARY KEY, text TEXT)").getPath());

        // The committed insert takes the table from 0 to 1 row and stays; each later uncommitted
        // insert counts 1 + 1 = 2 inside its function, and because that row is dropped the next
        // one counts 2 again, not 3.
        assertEquals(1, (int) dataSource.getAccess().execute(insert(dataSource, true)));
        // the uncommitted row is seen inside the function, and gone after it
        assertEquals(2, (int) dataSource.getAccess().execute(insert(dataSource, false)));
        assertEquals(2, (int) dataSource.getAccess().execute(insert(dataSource, false)));
        HostFixture.host().closeProject(project);
    }

    @Test
    public void aSyncOfADeletedFileReportsItsConnectionErrorAndCreatesNoFile() throws Exception {
        final File folder = HostFixture.newFolder("access");
        final HostProject project = HostFixture.openProject(folder);
        final LocalDataSource dataSource = new LocalDataSource("notes", project);
        final File file = HostFixture.createDatabase(new File(folder, "notes.db"), "CREATE TABLE notes (id INTEGER)");
        dataSource.getState().setFilePath(file.getPath());
        // The path is set first and the file deleted afterwards, so the data source refers to a
        // path that no longer exists when sync runs.
        assertTrue(file.delete());

        assertTrue(DataSourceSync.getInstance(project).sync(dataSource).isEmpty());
        assertTrue(dataSource.hasConnectionError());
        // Opening the missing path must not have left an empty database file in its place.
        assertFalse(file.exists());
        HostFixture.host().closeProject(project);
    }
}
