// Stand-in for the IDE's BrowserUtil: opens a URL in the desktop browser.
package com.intellij.ide;

import com.intellij.openapi.diagnostic.Logger;

import java.awt.Desktop;
import java.net.URI;

import org.jetbrains.annotations.NotNull;

public class BrowserUtil {
    public static void browse(@NotNull String url) {
        try {
            // Only the desktop browser is tried, not the IDE's configured browsers.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
            Logger.getInstance(BrowserUtil.class).warn("No browser to open " + url);
        } catch (Exception e) {
            Logger.getInstance(BrowserUtil.class).warn(e);
        }
    }
}
