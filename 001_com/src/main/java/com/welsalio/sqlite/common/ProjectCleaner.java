/*
 * Turns a plugin status into IDE warnings, error notifications and editor banners, with hyperlinks
 * for proxy settings, a status re-check, a query dialog, a website and mail. Every user-visible
 * text and property key is looked up by index in the static string table, which the static
 * initializer fills through decode. notifyStatus and createEditorPanel both build their text
 * through buildMessage. A message saved in application properties suppresses repeated warnings and
 * drives the restart-required editor banner. clearStoredMessage and onProfileActivated remove a
 * stored entry.
 */
package com.welsalio.sqlite.common;

import com.google.common.base.Strings;
import com.welsalio.sqlite.service.Notifications;
import com.welsalio.sqlite.util.ApplicationProperties;
import com.intellij.ide.BrowserUtil;
import com.intellij.notification.EventLog;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.util.net.HttpProxyConfigurable;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ProjectCleaner {
    /**
     * Holds the decoded texts and keys by index; it is fully filled before any static method can
     * run, because the static initializer runs first.
     */
    private static final String[] strings;
    private static final String productName;
    private static final String actionText;
    private static final String title;

    static {
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        // Sized to match the 58 entries of the encoded table, so every index used below, up to 57,
        // is in range.
        strings = new String[58];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
        // The three shared labels are each built by formatting one decoded pattern with one
        // decoded argument.
        title = String.format(decode(""), decode(""));
        productName = String.format(decode(""), decode(""));
        actionText = String.format(decode(""), decode(""));
    }

    private ProjectCleaner() {}

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0: {
                    key = 50;
                    break;
                }
                case 1: {
                    key = 21;
                    break;
                }
                case 2: {
                    key = 18;
                    break;
                }
                case 3: {
                    key = 100;
                    break;
                }
                default: {
                    key = 96;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Precondition: projectStatus must not require a restart, because buildMessage asserts this.
     * buildMessage also logs the text as a warning on every call, including calls that then return
     * early.
     */
    static void notifyStatus(@NotNull final Project project, @NotNull final PluginStatus projectStatus) {
        final String buildMessage = buildMessage(projectStatus);
        final String loadStoredMessage = loadStoredMessage();
        // A stored message that begins with the same text means this status has already been
        // reported, so nothing is shown again.
        if (!Strings.isNullOrEmpty(loadStoredMessage) && loadStoredMessage.startsWith(buildMessage)) {
            return;
        }
        // An INVALID status gets the settings and re-check links; every other status gets the
        // action or website links.
        if (projectStatus == PluginStatus.INVALID) {
            showWarning(project, buildMessage);
            return;
        }
        showWarningWithActions(project, buildMessage);
    }
    
    private static void showWarning(@NotNull final Project project, @NotNull final String s) {
        final String string = ProjectCleaner.strings[39];
        // The text embeds two link targets, strings[39] and strings[35], which the listener below
        // compares against the clicked hyperlink's description.
        final String string2 = s + ProjectCleaner.strings[36] + string + ProjectCleaner.strings[38] + ProjectCleaner.strings[35] + ProjectCleaner.strings[37];
        final NotificationListener notificationListener = (notification, event) -> handleSettingsLink(string, project, ProjectCleaner.strings[35], notification, event);
        Notifications.getInstance(project).show(ProjectCleaner.title, string2, NotificationType.WARNING, notificationListener);
    }
    
    static void showWarningWithActions(@NotNull final Project project, @NotNull String s) {
        // In the default manager state the link opens the query dialog; otherwise the notification
        // offers the website.
        if (SqliteProjectManager.getInstance().isStateDefault()) {
            s += String.format(ProjectCleaner.strings[40], ProjectCleaner.strings[42], ProjectCleaner.actionText);
            final NotificationListener notificationListener = (notification, event) -> handleLinkClick(ProjectCleaner.strings[42], project, notification, event);
            Notifications.getInstance(project).show(ProjectCleaner.title, s, NotificationType.WARNING, notificationListener);
            return;
        }
        s += String.format(ProjectCleaner.strings[43], ProjectCleaner.strings[41]);
        // This listener ignores which link was clicked, so any hyperlink in the notification opens
        // the website.
        final NotificationListener notificationListener2 = ProjectCleaner::onWebsiteLink;
        Notifications.getInstance(project).show(ProjectCleaner.title, s, NotificationType.WARNING, notificationListener2);
    }
    
    static void showStoredMessage(@NotNull final Project project) {
        final String loadStoredMessage = loadStoredMessage();
        if (Strings.isNullOrEmpty(loadStoredMessage)) {
            return;
        }
        showErrorNotification(loadStoredMessage, project);
    }
    
    /**
     * Without a project there is nowhere to show a notification, so the text is saved in
     * application properties under strings[47] instead.
     */
    static void showErrorNotification(@NotNull final String s, @Nullable final Project project) {
        if (project == null) {
            ApplicationProperties.set(ProjectCleaner.strings[47], s);
            return;
        }
        // 300 is only the builder's starting capacity; longer text still grows the builder.
        final StringBuilder sb = new StringBuilder(300);
        sb.append(ProjectCleaner.productName).append(String.format(ProjectCleaner.strings[52], s)).append(ProjectCleaner.strings[48]).append(ProjectCleaner.strings[57]).append(ProjectCleaner.strings[45]);
        final String s2 = ProjectCleaner.strings[50];
        // The mail link is offered only where the desktop can open a mail client; otherwise a
        // formatted fallback text is appended.
        if (isMailSupported()) {
            sb.append(ProjectCleaner.strings[49]).append(s2).append(ProjectCleaner.strings[53]);
        }
        else {
            sb.append(String.format(ProjectCleaner.strings[56], ProjectCleaner.strings[46]));
        }
        final String s3 = ProjectCleaner.strings[54];
        sb.append(ProjectCleaner.strings[51]).append(s3).append(ProjectCleaner.strings[55]);
        // The project is non-null here because the null case returned above.
        final NotificationListener notificationListener = (notification, event) -> handleRestartLink(s2, project, s3, notification, event);
        Notifications.getInstance(project).show(ProjectCleaner.title, sb.toString(), NotificationType.ERROR, notificationListener);
    }
    
    @Nullable
    static EditorNotificationPanel createEditorPanel(@NotNull final Project project) {
        final SqliteProjectManager instance = SqliteProjectManager.getInstance();
        final PluginStatus projectStatus = instance.getProjectStatus(project);
        // A status that needs no restart gets a banner with the status text. A restart-required
        // status gets a banner only when a stored message exists, and null otherwise.
        if (!projectStatus.restartRequired) {
            final EditorNotificationPanel editorNotificationPanel = new EditorNotificationPanel();
            editorNotificationPanel.setText(buildMessage(projectStatus));
            if (instance.isStateDefault()) {
                editorNotificationPanel.createActionLabel(ProjectCleaner.actionText, () -> openProjectTool(project));
            }
            else {
                editorNotificationPanel.createActionLabel(ProjectCleaner.strings[34], ProjectCleaner::openWebsite);
            }
            return editorNotificationPanel;
        }
        if (Strings.isNullOrEmpty(loadStoredMessage())) {
            return null;
        }
        final EditorNotificationPanel editorNotificationPanel2 = new EditorNotificationPanel();
        editorNotificationPanel2.setText(ProjectCleaner.productName + " " + ProjectCleaner.strings[32]);
        // The Event Log link is added only when that tool window exists for the project.
        final ToolWindow eventLog = EventLog.getEventLog(project);
        if (eventLog != null) {
            editorNotificationPanel2.createActionLabel(ProjectCleaner.strings[33], () -> activateWindow(eventLog));
        }
        return editorNotificationPanel2;
    }
    
    @NotNull
    private static String buildMessage(@NotNull final PluginStatus projectStatus) {
        // Only enabled with assertions; otherwise a restart-required status just falls through to
        // its message field.
        assert !projectStatus.restartRequired;
        String s;
        if (projectStatus == PluginStatus.INVALID) {
            s = ProjectCleaner.strings[27];
        }
        else if (projectStatus == PluginStatus.EXPIRED) {
            s = String.format(ProjectCleaner.strings[25], ProjectCleaner.strings[28]);
        }
        else if (projectStatus == PluginStatus.UNKNOWN) {
            s = String.format(ProjectCleaner.strings[24], ProjectCleaner.strings[26]);
        }
        else {
            // Concatenating with an empty string turns a null message into the text "null" instead
            // of throwing.
            s = projectStatus.message + "";
        }
        LogFactory.getLogger().warn(s);
        return s;
    }
    
    private static void openWebsite() {
        BrowserUtil.browse(ProjectCleaner.strings[44]);
    }
    
    private static void sendMail(@NotNull final Project project) {
        try {
            // Any failure, such as a malformed URI or no usable mail handler, ends in an error
            // dialog instead of an exception.
            Desktop.getDesktop().mail(new URI(ProjectCleaner.strings[1]));
        }
        catch (Exception ex) {
            Messages.showErrorDialog(project, ProjectCleaner.strings[2], ProjectCleaner.strings[3]);
        }
    }
    
    private static boolean isMailSupported() {
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL);
    }
    
    @Nullable
    private static String loadStoredMessage() {
        // Reads the key strings[0], while clearStoredMessage removes strings[31] and
        // showErrorNotification writes strings[47].
        return ApplicationProperties.get(ProjectCleaner.strings[0]);
    }
    
    static void clearStoredMessage() {
        ApplicationProperties.remove(ProjectCleaner.strings[31]);
    }

    // A restored licence proved valid: the error message stored for later is out of date.
    static void onProfileActivated() {
        clearStoredMessage();
    }
    
    private static void activateWindow(final ToolWindow toolWindow) {
        // A null callback means nothing runs after the window is activated.
        toolWindow.activate(null);
    }
    
    private static void openProjectTool(@NotNull final Project project) {
        SqlQueryDialog.showDialog(project);
    }
    
    private static void handleRestartLink(final String s, @Nullable final Project project, final String s2, final Notification notification, final HyperlinkEvent hyperlinkEvent) {
        final String description = hyperlinkEvent.getDescription();
        // Links are matched by their description; a description that matches neither target, or a
        // null one, does nothing.
        if (s.equals(description)) {
            sendMail(project);
            return;
        }
        if (s2.equals(description)) {
            SqlQueryDialog.showDialog(project);
        }
    }
    
    private static void onWebsiteLink(final Notification notification, final HyperlinkEvent hyperlinkEvent) {
        openWebsite();
    }
    
    private static void handleLinkClick(final String s, @NotNull final Project project, final Notification notification, final HyperlinkEvent hyperlinkEvent) {
        final String description = hyperlinkEvent.getDescription();
        if (s.equals(description)) {
            SqlQueryDialog.showDialog(project);
        }
    }
    
    private static void handleSettingsLink(final String s, @NotNull final Project project, final String s2, final Notification notification, final HyperlinkEvent hyperlinkEvent) {
        final String description = hyperlinkEvent.getDescription();
        if (s.equals(description)) {
            ShowSettingsUtil.getInstance().editConfigurable(project, new HttpProxyConfigurable());
            return;
        }
        // The re-check link flushes the manager and prepares the project again, then offers a
        // restart only if the new status requires one. A return of 0 is the Yes answer.
        if (s2.equals(description)) {
            final SqliteProjectManager instance = SqliteProjectManager.getInstance();
            instance.flush();
            instance.ensureProjectReady(project);
            if (instance.getStatus().restartRequired && Messages.showYesNoDialog(project, ProjectCleaner.strings[29], ProjectCleaner.strings[30], Messages.getQuestionIcon()) == 0) {
                ApplicationManager.getApplication().restart();
            }
        }
    }
}
