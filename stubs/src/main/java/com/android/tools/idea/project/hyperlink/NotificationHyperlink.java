// Stand-in for Android Studio's NotificationHyperlink: a link in a notification that runs an action when clicked.
package com.android.tools.idea.project.hyperlink;

import com.intellij.openapi.project.Project;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

public abstract class NotificationHyperlink {
    @NotNull
    private final String url;
    @NotNull
    private final String text;

    protected NotificationHyperlink(@NotNull String url, @NotNull String text) {
        this.url = url;
        this.text = text;
    }

    protected abstract void execute(@NotNull Project project);

    @NotNull
    public String toHtml() {
        return "<a href=\"" + url + "\">" + text + "</a>";
    }

    /** Runs the action when the event is a click on this link. */
    public boolean executeIfClicked(@NotNull Project project, @NotNull HyperlinkEvent event) {
        if (url.equals(event.getDescription())) {
            execute(project);
            return true;
        }
        return false;
    }
}
