// Stand-in for the IDE's EventLog: finds the project's event log tool window.
package com.intellij.notification;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EventLog {
    public static final String LOG_TOOL_WINDOW_ID = "Event Log";

    @Nullable
    public static ToolWindow getEventLog(@NotNull Project project) {
        return ToolWindowManager.getInstance(project).getToolWindow(LOG_TOOL_WINDOW_ID);
    }
}
