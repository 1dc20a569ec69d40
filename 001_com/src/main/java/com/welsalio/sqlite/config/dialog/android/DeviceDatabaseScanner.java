package com.welsalio.sqlite.config.dialog.android;

import com.android.ddmlib.CollectingOutputReceiver;
import com.android.ddmlib.IDevice;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.welsalio.sqlite.service.ProjectStructure;
import com.welsalio.sqlite.util.Databases;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the databases of the project's apps on a device over adb: for each application id of the project the
 * files of the app's databases folder, read as the app ({@code run-as}).
 */
class DeviceDatabaseScanner {
    private static final long TIMEOUT_SECONDS = 5;

    @NotNull
    private final Project project;

    DeviceDatabaseScanner(@NotNull final Project project) {
        this.project = project;
    }

    /**
     * @return the databases of each app that has some, by application id; empty while the project is not analysed
     */
    @NotNull
    Map<String, List<String>> findDatabases(@NotNull final IDevice device) {
        final ImmutableMap.Builder<String, List<String>> builder = ImmutableMap.builder();

        if (!ProjectStructure.getInstance(project).isReady()) {
            return builder.build();
        }

        for (final String appId : new AppIdCollector().getApplicationIds(project)) {
            final CollectingOutputReceiver receiver = new CollectingOutputReceiver();
            try {
                device.executeShellCommand("run-as " + appId + " ls databases", receiver, TIMEOUT_SECONDS,
                        TimeUnit.SECONDS);
            } catch (Exception e) {
                Logger.getInstance(getClass()).info(e);
                continue;
            }

            final ImmutableList.Builder<String> databases = ImmutableList.builder();
            for (final String line : receiver.getOutput().split("\\r?\\n")) {
                final String name = line.trim();
                // error lines of run-as and ls ("run-as: ...", "ls: ...") are no file names
                if (!name.isEmpty() && !name.contains(":") && Databases.isApplicationDatabase(name)) {
                    databases.add(name);
                }
            }

            final List<String> names = databases.build();
            if (!names.isEmpty()) {
                builder.put(appId, names);
            }
        }

        return builder.build();
    }
}
