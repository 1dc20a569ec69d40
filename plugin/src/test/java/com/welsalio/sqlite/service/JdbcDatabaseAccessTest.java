package com.welsalio.sqlite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welsalio.sqlite.ModelTestEnvironment;
import com.welsalio.sqlite.model.LocalDataSource;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JdbcDatabaseAccessTest {

    private ModelTestEnvironment environment;
    private File file;
    private LocalDataSource dataSource;

    @Before
    public void setUp() throws Exception {
        environment = new ModelTestEnvironment();
        final Project project = environment.getProject();
        environment.getProject().registerService(JdbcDatabaseAccess.class, new JdbcDatabaseAccess(project));

        file = File.createTempFile("access", ".db");
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
             Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE notes (id INTEGER PRIMARY KEY, text TEXT)");
        }
        dataSource = new LocalDataSource("notes", project);
        dataSource.getState().setFilePath(file.getPath());
    }

    @After
    public void tearDown() {
        environment.dispose();
        file.delete();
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
