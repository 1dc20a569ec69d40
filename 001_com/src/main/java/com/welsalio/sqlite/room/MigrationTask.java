/*
 * Runs a list of migration steps as a background task with a progress indicator and reports the
 * outcome through an ActionCallback. The run method gets the steps from the MigrationRunner and
 * executes each ModuleTask in order, passing every step the same BackgroundTask request and
 * indicator. When all steps finish, it marks the callback done. Any Throwable from a step stops
 * the loop, is logged as a warning and rejects the callback with the exception's message.
 */
package com.welsalio.sqlite.room;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

class MigrationTask extends Task.Backgroundable {

    private static final String LOG_MESSAGE = decode("");

    private final BackgroundTask request;

    private final MigrationRunner runner;

    private final ActionCallback callback;

    MigrationTask(MigrationRunner migrationRunner, Project project, String message, boolean cannotBeCancelled, BackgroundTask task, ActionCallback callback) {
        super(project, message, cannotBeCancelled);
        this.runner = migrationRunner;
        this.request = task;
        this.callback = callback;
    }

    public void run(@NotNull ProgressIndicator indicator) {
        // Switches the indicator to determinate mode, so the fractions that steps set on it are
        // shown.
        indicator.setIndeterminate(false);

        try {
            Iterator<?> steps = MigrationRunner.getSteps(this.runner).iterator();

            while (steps.hasNext()) {
                // Each element is cast to ModuleTask, so an element of any other type throws a
                // ClassCastException, which the catch block turns into a rejection.
                ModuleTask step = (ModuleTask) steps.next();
                step.execute(this.request, indicator);
            }

            // Reached only when no step threw; an empty step list marks the callback done at once.
            this.callback.setDone();
        } catch (Throwable e) {
            // Because the catch takes Throwable, errors as well as exceptions reject the callback
            // rather than leave it unresolved; the message passed to reject may be null.
            Logger LOGGER = Logger.getInstance(this.getClass());
            LOGGER.warn(LOG_MESSAGE, e);
            this.callback.reject(e.getMessage());
        }
    }

    // Decodes a string stored XOR-encoded with a five-byte repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the pooled instance of the decoded text, so equal strings share one
        // object.
        return new String(chars).intern();
    }
}
