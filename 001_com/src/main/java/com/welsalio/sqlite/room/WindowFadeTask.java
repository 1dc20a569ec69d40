/*
 * Fades a dialog's window by cutting its opacity by 0.01 on each timer run; from full opacity this
 * takes roughly a hundred runs. Once opacity reaches 0.01 or below, a close with exit code 0 is
 * posted to the UI thread.
 */
package com.welsalio.sqlite.room;

import com.intellij.openapi.application.ApplicationManager;
import com.sun.awt.AWTUtilities;

import java.awt.Window;
import java.util.TimerTask;

class WindowFadeTask extends TimerTask {

    final LoadState dialog;

    WindowFadeTask(LoadState dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Window window = dialog.getWindow();

        if (AWTUtilities.getWindowOpacity(window) > 0.01F) {
            AWTUtilities.setWindowOpacity(window, AWTUtilities.getWindowOpacity(window) - 0.01F);
        } else {
            // The timer thread must not close the dialog itself, so the close is queued with
            // invokeLater.
            ApplicationManager.getApplication().invokeLater(this::closeDialog);
        }
    }

    private void closeDialog() {
        this.dialog.close(0);
    }

    WindowFadeTask(LoadState dialog, ResultRenderer migrationCompleteListener) {
        this(dialog);
    }
}
