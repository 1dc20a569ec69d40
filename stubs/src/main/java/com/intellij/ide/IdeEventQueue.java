// Stand-in for the IDE's IdeEventQueue: runs idle listeners when no key or mouse input came for their timeout.
package com.intellij.ide;

import java.awt.AWTEvent;
import java.awt.Toolkit;

import javax.swing.Timer;

import org.jetbrains.annotations.NotNull;

public class IdeEventQueue {
    private static final IdeEventQueue instance = new IdeEventQueue();

    private volatile long lastActivity = System.currentTimeMillis();

    private IdeEventQueue() {
        Toolkit.getDefaultToolkit().addAWTEventListener(event -> lastActivity = System.currentTimeMillis(),
                AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
                        | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    }

    public static IdeEventQueue getInstance() {
        return instance;
    }

    // The runnable runs on the event thread once per idle period of timeoutMillis.
    public void addIdleListener(@NotNull Runnable runnable, int timeoutMillis) {
        final long[] lastRun = {0};
        final Timer timer = new Timer(Math.max(1, Math.min(timeoutMillis, 1000)), e -> {
            final long idleSince = lastActivity;
            if (System.currentTimeMillis() - idleSince >= timeoutMillis && lastRun[0] != idleSince) {
                lastRun[0] = idleSince;
                runnable.run();
            }
        });
        timer.start();
    }
}
