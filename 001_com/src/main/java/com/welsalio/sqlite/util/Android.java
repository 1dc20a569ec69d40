/*
 * Finds the project modules that belong to Android apps currently running from the IDE. It reads
 * the project's running process handlers and keeps only those carrying Android session info. Each
 * session's display name is then looked up in a name-keyed map of the project's Android run
 * configurations, and the modules of every configuration found are gathered into a set.
 */
package com.welsalio.sqlite.util;

import com.android.tools.idea.run.AndroidRunConfiguration;
import com.android.tools.idea.run.AndroidSessionInfo;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class Android {

    private Android() {
    }

    @NotNull
    public static Collection<Module> findRunningAppModules(@NotNull Project project) {
        ProcessHandler[] runningProcesses = ExecutionManager.getInstance(project).getRunningProcesses();
        // With no running processes, the run configurations are never read.
        if (runningProcesses.length == 0) {
            return Collections.emptyList();
        }
        Set<Module> moduleSet = new HashSet<>();
        Map<String, AndroidRunConfiguration> configurationMap = mapAndroidRunConfigs(project);
        for (ProcessHandler processHandler : runningProcesses) {
            AndroidSessionInfo sessionInfo = processHandler.getUserData(AndroidSessionInfo.KEY);
            // Processes without Android session info, such as non-Android runs, are skipped.
            if (sessionInfo == null) {
                continue;
            }
            // Run sessions are matched to their configuration by display name
            AndroidRunConfiguration configuration = configurationMap.get(sessionInfo.getDescriptor().getDisplayName());
            if (configuration != null) {
                // Collecting into a set drops a module listed by more than one matched
                // configuration.
                moduleSet.addAll(Arrays.asList(configuration.getModules()));
            }
        }
        // The empty case returns an immutable set, so callers should not add to the result.
        if (moduleSet.isEmpty()) {
            return Collections.emptySet();
        }
        return moduleSet;
    }

    @NotNull
    private static Map<String, AndroidRunConfiguration> mapAndroidRunConfigs(@NotNull Project project) {
        Map<String, AndroidRunConfiguration> mappedConfigs = new HashMap<>();
        RunManager runManager = RunManager.getInstance(project);
        for (RunConfiguration runConfig : runManager.getAllConfigurationsList()) {
            if (runConfig instanceof AndroidRunConfiguration) {
                // If two Android configurations share a name, the later one in the list replaces
                // the earlier.
                mappedConfigs.put(runConfig.getName(), (AndroidRunConfiguration) runConfig);
            }
        }
        if (mappedConfigs.isEmpty()) {
            return Collections.emptyMap();
        }
        return mappedConfigs;
    }
}
