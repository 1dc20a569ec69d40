// Stand-in for Android Studio's AndroidNotification: shows a project's notification in a non-modal Swing dialog with its links.
package com.android.tools.idea.project;

import com.android.tools.idea.project.hyperlink.NotificationHyperlink;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

public class AndroidNotification {
    @NotNull
    private final Project project;

    public AndroidNotification(@NotNull Project project) {
        this.project = project;
    }

    public static AndroidNotification getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, AndroidNotification.class);
    }

    public void showBalloon(@NotNull String title, @NotNull String text, @NotNull NotificationType type,
                            @NotNull NotificationHyperlink... hyperlinks) {
        final StringBuilder html = new StringBuilder("<html>").append(text);
        for (NotificationHyperlink hyperlink : hyperlinks) {
            html.append("<br>").append(hyperlink.toHtml());
        }
        html.append("</html>");
        // Unlike Android Studio, which hands the notification to the IDE's notification system, a
        // host without a display only logs it at info level as raw HTML, and its links can never
        // be run.
        if (GraphicsEnvironment.isHeadless()) {
            Logger.getInstance(AndroidNotification.class).info(title + ": " + html);
            return;
        }
        SwingUtilities.invokeLater(() -> show(title, html.toString(), type, hyperlinks));
    }

    private void show(@NotNull String title, @NotNull String html, @NotNull NotificationType type,
                      @NotNull NotificationHyperlink[] hyperlinks) {
        final JEditorPane pane = new JEditorPane("text/html", html);
        pane.setEditable(false);
        pane.setOpaque(false);
        final JOptionPane optionPane = new JOptionPane(pane, type == NotificationType.ERROR ? JOptionPane.ERROR_MESSAGE
                : type == NotificationType.WARNING ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
        final JDialog dialog = optionPane.createDialog(title);
        pane.addHyperlinkListener(event -> {
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                for (NotificationHyperlink hyperlink : hyperlinks) {
                    if (hyperlink.executeIfClicked(project, event)) {
                        dialog.dispose();
                        break;
                    }
                }
            }
        });
        dialog.setModal(false);
        dialog.setVisible(true);
    }
}
