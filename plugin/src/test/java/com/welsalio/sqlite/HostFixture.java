package com.welsalio.sqlite;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import idehost.HostProject;
import idehost.IdeHost;

/**
 * The plug-in started the way the example starts it: the IDE host loads plugin.xml once per test JVM (each test
 * class runs in its own), with its settings in a folder of its own; tests open projects from their own folders.
 */
public final class HostFixture {
    private static IdeHost host;

    private HostFixture() {
    }

    public static synchronized IdeHost host() {
        if (host == null) {
            try {
                System.setProperty("idea.config.path", FileUtil.createTempDirectory("config", null).getPath());
                host = IdeHost.start(HostFixture.class.getResource("/META-INF/plugin.xml"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    public static HostProject openProject(File folder) {
        return host().openProject(folder);
    }

    /**
     * A SQLite database file made by running the statements.
     */
    public static File createDatabase(File file, String... statements) throws SQLException {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
             Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.executeUpdate(sql);
            }
        }
        return file;
    }

    public static File newFolder(String prefix) throws IOException {
        return FileUtil.createTempDirectory(prefix, null);
    }

    /**
     * The call's result, got on the event thread (directly when already on it); an Error it throws is thrown as it is.
     */
    public static <T> T onEdt(Callable<T> callable) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return callable.call();
        }
        final List<T> result = new ArrayList<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.add(callable.call());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new Exception(e.getCause());
        }
        return result.get(0);
    }
}
