// Stand-in for Android Studio's GradleSyncInvoker: there is no Gradle here, so a requested sync succeeds at once.
package com.android.tools.idea.gradle.project.sync;

import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GradleSyncInvoker {
    public static GradleSyncInvoker getInstance() {
        return ServiceManager.getService(GradleSyncInvoker.class);
    }

    public void requestProjectSync(@NotNull Project project, @NotNull Request request, @Nullable GradleSyncListener listener) {
        GradleSyncState.getInstance(project).sync(project, listener);
    }

    public static class Request {
        public boolean runInBackground;

        // The trigger only feeds usage statistics, which are not kept here.
        public Request(@NotNull GradleSyncStats.Trigger trigger) {
        }
    }
}
