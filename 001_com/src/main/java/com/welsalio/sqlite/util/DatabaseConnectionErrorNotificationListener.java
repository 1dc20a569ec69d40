package com.welsalio.sqlite.util;

import com.google.common.base.Strings;
import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.openapi.util.text.StringUtil;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Listens to the notification of a data source's connection error: its link opens the data source's properties.
 */
public class DatabaseConnectionErrorNotificationListener implements NotificationListener {

    @NotNull
    private final DataSource dataSource;

    public DatabaseConnectionErrorNotificationListener(@NotNull DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * @return the message followed by a link, named after the data source, to its properties
     */
    @NotNull
    public String addHyperlinkTextTo(@Nullable String message) {
        return StringUtil.escapeXml(Strings.nullToEmpty(message))
                + " <a href=\"\">" + StringUtil.escapeXml(dataSource.getName()) + "</a>";
    }

    @Override
    public void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            DataSourceSetupDialog.showProperties(dataSource, dataSource.getProject());
        }
    }
}
