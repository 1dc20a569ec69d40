// Stand-in for the IDE's Notification: keeps title, HTML content, type and listener; notify() logs it and, with a
// display, shows it in a small window whose links call the listener.
package com.intellij.notification;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Notification {
    @NotNull private final String groupId;
    @NotNull private final String title;
    @NotNull private final String content;
    @NotNull private final NotificationType type;
    @Nullable private final NotificationListener listener;

    public Notification(@NotNull String groupId, @NotNull String title, @NotNull String content,
                        @NotNull NotificationType type, @Nullable NotificationListener listener) {
        this.groupId = groupId;
        this.title = title;
        this.content = content;
        this.type = type;
        this.listener = listener;
    }

    @NotNull
    public String getGroupId() {
        return groupId;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @NotNull
    public String getContent() {
        return content;
    }

    @NotNull
    public NotificationType getType() {
        return type;
    }

    @Nullable
    public NotificationListener getListener() {
        return listener;
    }

    /**
     * This only logs the notification and opens a plain window, and the project is ignored, unlike
     * the IDE, which hands the notification to its notification bus, where the group's settings
     * decide how it is shown.
     */
    public void notify(@Nullable Project project) {
        Logger.getInstance(Notification.class).info(type + ": " + title + ": " + content);
        if (!GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeLater(this::show);
        }
    }

    private void show() {
        final JEditorPane pane = new JEditorPane("text/html", content);
        pane.setEditable(false);
        pane.addHyperlinkListener(e -> {
            if (listener != null && e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                listener.hyperlinkUpdate(this, e);
            }
        });
        final JDialog window = new JDialog();
        window.setTitle(title);
        window.getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
        window.setSize(400, 160);
        window.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        window.setVisible(true);
    }
}
