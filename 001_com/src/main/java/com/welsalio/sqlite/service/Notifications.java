/*
 * Wraps the IDE's Notification API under one group id for a given project or none. getInstance
 * builds a new, stateless wrapper on each call, and every show variant goes through show, which
 * posts the notification to that project or, when it is null, with no project.
 */
package com.welsalio.sqlite.service;

import com.intellij.ide.BrowserUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.Project;

import java.io.File;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the plug-in's notifications for a project, or for no project.
 */
public class Notifications {

    /**
     * Uses the class's full name, so all of this plug-in's notifications share one group.
     */
    private static final String GROUP_ID = Notifications.class.getName();

    @Nullable
    private final Project project;

    private Notifications(@Nullable Project project) {
        this.project = project;
    }

    @NotNull
    public static Notifications getInstance(@Nullable Project project) {
        return new Notifications(project);
    }

    public void show(@NotNull String title, @NotNull String content, @NotNull NotificationType type,
                     @Nullable NotificationListener listener) {
        new Notification(GROUP_ID, title, content, type, listener).notify(project);
    }

    public void showError(@NotNull String title, @NotNull String content) {
        show(title, content, NotificationType.ERROR, null);
    }

    public void showError(@NotNull String title, @NotNull String content, @Nullable NotificationListener listener) {
        show(title, content, NotificationType.ERROR, listener);
    }

    public void showInformation(@NotNull String title, @NotNull String content) {
        show(title, content, NotificationType.INFORMATION, null);
    }

    /**
     * Shows an information whose links open the given file.
     */
    public void showInformation(@NotNull String title, @NotNull String content, @NotNull File file) {
        // The listener reacts only to an activated link, ignoring hover events, and opens the
        // file's URI in the browser whichever link was clicked.
        show(title, content, NotificationType.INFORMATION, (notification, event) -> {
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                BrowserUtil.browse(file.toURI().toString());
            }
        });
    }
}
