// Stand-in for the old JDK's com.sun.awt.AWTUtilities (gone in JDK 17): window opacity through java.awt.Window.
package com.sun.awt;

import java.awt.Window;

public final class AWTUtilities {
    private AWTUtilities() {
    }

    public static float getWindowOpacity(Window window) {
        return window.getOpacity();
    }

    public static void setWindowOpacity(Window window, float opacity) {
        window.setOpacity(Math.max(0f, Math.min(1f, opacity)));
    }
}
