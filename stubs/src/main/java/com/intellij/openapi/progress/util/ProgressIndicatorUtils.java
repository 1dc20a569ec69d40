// Stand-in for the IDE's ProgressIndicatorUtils: lets write actions cancel a running background indicator.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationAdapter;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;

import org.jetbrains.annotations.NotNull;

public class ProgressIndicatorUtils {
    private ProgressIndicatorUtils() {
    }

    /** Cancels the indicator when a write action is about to start while it runs, until the parent is disposed. */
    @NotNull
    public static ProgressIndicator forceWriteActionPriority(@NotNull final ProgressIndicator progress,
                                                             @NotNull Disposable parentDisposable) {
        ApplicationManager.getApplication().addApplicationListener(new ApplicationAdapter() {
            @Override
            public void beforeWriteActionStart(@NotNull Object action) {
                if (progress.isRunning()) {
                    progress.cancel();
                }
            }
        }, parentDisposable);
        return progress;
    }
}
