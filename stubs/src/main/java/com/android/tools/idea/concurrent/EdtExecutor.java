// Stand-in for Android Studio's EdtExecutor: runs tasks on the Swing event thread.
package com.android.tools.idea.concurrent;

import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

public class EdtExecutor implements Executor {
    public static final EdtExecutor INSTANCE = new EdtExecutor();

    private EdtExecutor() {
    }

    @Override
    public void execute(@NotNull Runnable command) {
        SwingUtilities.invokeLater(command);
    }
}
