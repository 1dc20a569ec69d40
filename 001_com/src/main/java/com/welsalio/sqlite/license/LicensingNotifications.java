/*
 * Reads a license key saved in application properties and, when one is found, shows an IDE error
 * notification that quotes it. The message text, title and property keys come from a table of
 * strings decoded once in the static initializer. When the desktop can send mail, the notification
 * gets a listener that opens the mail client on a link click, and an error dialog appears if that
 * fails. Without a project, the key is saved back to the properties instead of being shown.
 */
package com.welsalio.sqlite.license;

import com.google.common.base.Strings;
import com.welsalio.sqlite.service.Notifications;
import com.welsalio.sqlite.util.ApplicationProperties;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.EditorNotificationPanel;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows notifications about stored license activation.
 * @see Notifications
 * @see com.intellij.notification.Notification
 */
public final class LicensingNotifications {
    private static final String title;
    private static final String supportMessage;
    private static final String messagePrefix;
    /**
     * Holds texts read by fixed index (0 and 19 to 29); the static initializer fills it before any
     * method can read it.
     */
    private static final String[] STRINGS;

    static {
        // Thirty slots are needed because the highest index read is 29.
        String[] strings = new String[30];
        // every slot holds its own encoded literal
        for(int index = 0; index < strings.length; index++) {
            strings[index] = decode("");
        }
        STRINGS = strings;

        title = String.format(decode(""), decode(""));
        messagePrefix = String.format(decode(""), decode(""));
        supportMessage = String.format(decode(""), decode(""));
    }

    private LicensingNotifications() {
    }

    // XORs each character with a repeating five-value mask
    private static String decode(String encoded) {
        // Works on a copy of the characters, so the argument string is left unchanged.
        char[] chars = encoded.toCharArray();
        for(int index = 0; index < chars.length; index++) {
            int mask;
            // The position modulo 5 picks the mask; for example, index 7 gives 7 % 5 = 2 and so
            // mask 51.
            switch(index % 5) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    public static void showStoredLicenseActivationNotification(@NotNull Project project) {
        String storedLicenseText = readStoredLicense();
        // A missing (null) or empty stored value shows nothing.
        if(Strings.isNullOrEmpty(storedLicenseText)) {
            return;
        }

        showNotification(storedLicenseText, project);
    }

    static void showNotification(@NotNull String licenseKey, @Nullable Project project) {
        // With no project there is nowhere to show a notification, so the key is stored under the
        // property STRINGS[29] and the method stops.
        if(project == null) {
            ApplicationProperties.set(STRINGS[29], licenseKey);
            return;
        }

        StringBuilder builder = new StringBuilder(300);
        NotificationListener listener = null;
        // The pieces go in a fixed order, and the key is placed by the format template
        // STRINGS[28].
        builder.append(messagePrefix)
            .append(String.format(STRINGS[28], licenseKey))
            .append(STRINGS[25])
            .append(STRINGS[22])
            .append(STRINGS[27]);

        // The mail text and its listener are added together, so without mail support the listener
        // stays null.
        if(canSendMail()) {
            builder.append(STRINGS[23]);
            listener = (notification, event) -> onLinkClicked(project, notification, event);
        }

        // This closing text is appended whether or not mail is supported.
        builder.append(String.format(STRINGS[26], STRINGS[24]));

        Notifications.getInstance(project).show(title, builder.toString(), NotificationType.ERROR, listener);
    }

    @Nullable
    static EditorNotificationPanel createPanel(@NotNull Project project) {
        return null;
    }

    private static void openMail(@NotNull Project project) {
        try {
            // Any failure, such as a bad URI or no mail handler, falls through to the error
            // dialog.
            Desktop.getDesktop().mail(new URI(STRINGS[21]));
        } catch(Exception ex) {
            Messages.showErrorDialog(project, STRINGS[19], STRINGS[20]);
        }
    }

    private static boolean canSendMail() {
        // isDesktopSupported is checked first, since getDesktop throws when the desktop is not
        // supported.
        if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
            return true;
        }

        return false;
    }

    @Nullable
    private static String readStoredLicense() {
        return ApplicationProperties.get(STRINGS[0]);
    }

    private static void onLinkClicked(@Nullable Project project,
                                Notification notification, HyperlinkEvent event) {
        // Any hyperlink event from the notification opens mail, whichever link was used.
        openMail(project);
    }
}
