// Stand-in for Android Studio's OpenUrlHyperlink: a notification link that opens its URL in the browser.
package com.android.tools.idea.gradle.project.sync.hyperlink;

import com.android.tools.idea.project.hyperlink.NotificationHyperlink;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class OpenUrlHyperlink extends NotificationHyperlink {
    @NotNull
    private final String url;

    public OpenUrlHyperlink(@NotNull String url, @NotNull String text) {
        super(url, text);
        this.url = url;
    }

    @Override
    protected void execute(@NotNull Project project) {
        BrowserUtil.browse(url);
    }
}
