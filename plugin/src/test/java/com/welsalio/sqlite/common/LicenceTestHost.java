package com.welsalio.sqlite.common;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.mock.MockApplication;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

import idehost.HostLogger;
import idehost.HostProject;
import idehost.IdeHost;

/**
 * The plug-in started as the example starts it (the IDE host loading plugin.xml) with one project opened from a
 * folder, and the log kept so that a test can see what the plug-in noted.
 */
final class LicenceTestHost {

    /**
     * What was logged: category, level and message.
     */
    static final List<String[]> LOG = new CopyOnWriteArrayList<>();

    final IdeHost host;
    final HostProject project;
    final File folder;

    private LicenceTestHost(@NotNull IdeHost host, @NotNull HostProject project, @NotNull File folder) {
        this.host = host;
        this.project = project;
        this.folder = folder;
    }

    /**
     * Starts the plug-in and opens a project from a new folder holding the given files (name, text).
     */
    @NotNull
    static LicenceTestHost start(@NotNull String... files) throws Exception {
        Logger.setFactory(KeptLogFactory.class);
        final IdeHost host = IdeHost.start(LicenceTestHost.class.getResource("/META-INF/plugin.xml"));
        if (PropertiesComponent.getInstance() == null) {
            ((MockApplication) ApplicationManager.getApplication()).registerService(PropertiesComponent.class,
                    new MapProperties());
        }
        // plain text, which the IDE knows by itself, for an editor that is not the plug-in's
        host.getEnvironment().registerFileType(PlainTextFileType.INSTANCE, "txt");
        final File folder = FileUtil.createTempDirectory("licence", null);
        for (int i = 0; i + 1 < files.length; i += 2) {
            FileUtil.writeToFile(new File(folder, files[i]), files[i + 1]);
        }
        return new LicenceTestHost(host, host.openProject(folder), folder);
    }

    void dispose() throws IOException {
        host.dispose();
        FileUtil.delete(folder);
    }

    /**
     * The messages logged at the level in a category (a class's category is "#" and its name).
     */
    @NotNull
    static List<String> logged(@NotNull String category, @NotNull String level) {
        final List<String> messages = new ArrayList<>();
        for (String[] record : LOG) {
            if (record[0].equals(category) && record[1].equals(level)) {
                messages.add(record[2]);
            }
        }
        return messages;
    }

    public static final class KeptLogFactory implements Logger.Factory {
        @NotNull
        @Override
        public Logger getLoggerInstance(@NotNull String category) {
            return new KeptLog(category);
        }
    }

    private static final class KeptLog extends HostLogger {
        private final String category;

        KeptLog(@NotNull String category) {
            super(category);
            this.category = category;
        }

        @Override
        public void info(String message) {
            LOG.add(new String[]{category, "INFO", String.valueOf(message)});
        }

        @Override
        public void warn(String message, Throwable t) {
            LOG.add(new String[]{category, "WARN", String.valueOf(message)});
            super.warn(message, t);
        }

        @Override
        public void error(String message, Throwable t, String... details) {
            LOG.add(new String[]{category, "ERROR", String.valueOf(message)});
            super.error(message, t, details);
        }
    }

    /**
     * The application's properties in a map, for a host that has none registered.
     */
    private static final class MapProperties extends PropertiesComponent {
        private final Map<String, String> values = new HashMap<>();

        @Override
        public void unsetValue(String name) {
            values.remove(name);
        }

        @Override
        public boolean isValueSet(String name) {
            return values.containsKey(name);
        }

        @Override
        public String getValue(String name) {
            return values.get(name);
        }

        @Override
        public void setValue(String name, String value) {
            if (value == null) {
                values.remove(name);
            } else {
                values.put(name, value);
            }
        }

        @Override
        public void setValue(String name, String value, String defaultValue) {
            setValue(name, value == null || value.equals(defaultValue) ? null : value);
        }

        @Override
        public void setValue(String name, float value, float defaultValue) {
            setValue(name, String.valueOf(value), String.valueOf(defaultValue));
        }

        @Override
        public void setValue(String name, int value, int defaultValue) {
            setValue(name, String.valueOf(value), String.valueOf(defaultValue));
        }

        @Override
        public void setValue(String name, boolean value, boolean defaultValue) {
            setValue(name, String.valueOf(value), String.valueOf(defaultValue));
        }

        @Override
        public String[] getValues(String name) {
            final String value = getValue(name);
            return value == null ? null : value.split("\n");
        }

        @Override
        public void setValues(String name, String[] values) {
            setValue(name, values == null ? null : String.join("\n", values));
        }
    }
}
