package com.welsalio.sqlite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.model.LocalDataSource;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.jetbrains.annotations.NotNull;
import org.junit.Before;
import org.junit.Test;

public class JdbcDatabaseAccessTest {

    private LocalDataSource dataSource;

    @Before
    public void setUp() throws Exception {
        final File folder = HostFixture.newFolder("access");
        dataSource = new LocalDataSource("notes", HostFixture.openProject(folder));
        dataSource.getState().setFilePath(HostFixture.createDatabase(new File(folder, "notes.db"),
                "CREATE TABLE notes (id INTEGER PRIMARY KEY, text TEXT)").getPath());
    }

    private DatabaseAccess.Function<Connection, Void> insert(final boolean commit) {
        return new DatabaseAccess.Function<Connection, Void>(dataSource) {
            @Override
            public Void execute(@NotNull Connection connection) {
                try (Statement statement = connection.createStatement()) {
                    assertFalse(connection.getAutoCommit());
                    statement.executeUpdate("INSERT INTO notes (text) VALUES ('x')");
                    if (commit) {
                        connection.commit();
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return null;
            }
        };
    }

    private int countNotes() throws Exception {
        return dataSource.getAccess().execute(new DatabaseAccess.Function<Connection, Integer>(dataSource) {
            @Override
            public Integer execute(@NotNull Connection connection) {
                try (Statement statement = connection.createStatement();
                     ResultSet resultSet = statement.executeQuery("SELECT count(*) FROM notes")) {
                    return resultSet.getInt(1);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    @Test
    public void functionsRunOnTheFileAndKeepOnlyWhatTheyCommit() throws Exception {
        dataSource.getAccess().execute(insert(true));
        assertEquals(1, countNotes());

        dataSource.getAccess().execute(insert(false));
        assertEquals(1, countNotes());
    }
}
