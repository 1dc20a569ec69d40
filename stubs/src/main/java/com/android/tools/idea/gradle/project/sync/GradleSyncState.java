// Stand-in for Android Studio's GradleSyncState: a project's sync subscribers and whether a sync runs.
package com.android.tools.idea.gradle.project.sync;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike Android Studio, where the flag stays set while Gradle runs in the background, the stub
 * sets it only while syncStarted and setupStarted are delivered.
 */
public class GradleSyncState {
    private final List<GradleSyncListener> subscribers = new CopyOnWriteArrayList<>();
    private volatile boolean syncInProgress;

    public static GradleSyncState getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, GradleSyncState.class);
    }

    public static void subscribe(@NotNull Project project, @NotNull GradleSyncListener listener) {
        getInstance(project).subscribers.add(listener);
    }

    public boolean isSyncInProgress() {
        return syncInProgress;
    }

    /** Runs the steps of a sync, telling the subscribers and the given listener of each. */
    void sync(@NotNull Project project, @Nullable GradleSyncListener listener) {
        final List<GradleSyncListener> targets = new ArrayList<>(subscribers);
        if (listener != null) {
            targets.add(listener);
        }
        syncInProgress = true;
        try {
            for (GradleSyncListener target : targets) {
                target.syncStarted(project, false, false);
            }
            for (GradleSyncListener target : targets) {
                target.setupStarted(project);
            }
        } finally {
            syncInProgress = false;
        }
        for (GradleSyncListener target : targets) {
            target.syncSucceeded(project);
        }
    }
}
