/*
 * A modal progress task that runs a file-producing computation and reports the outcome through
 * notifications. The run method calls the computable. An IOException marks the task as failed and
 * shows an error naming the file path, with the exception message appended when present. Any other
 * throwable is rethrown unchanged. The platform calls onSuccess after run, and it checks the
 * failed flag so a handled IOException yields only the error, not also the information notice.
 */
package com.welsalio.sqlite.console;

import com.google.common.base.Strings;
import com.welsalio.sqlite.service.Notifications;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

final class ComputeFileTask extends Task.Modal {
    final ThrowableComputable computable;
    final File file;

    /**
     * This holds the name argument, which becomes the notification title; the title argument goes
     * to the progress dialog instead.
     */
    final String title;

    /**
     * This is set only in run's IOException handler and read by onSuccess.
     */
    private boolean failed;

    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    ComputeFileTask(Project project, String title, boolean cancellable, ThrowableComputable computable, File file, String name) {
        super(project, title, cancellable);

        this.computable = computable;
        this.file = file;

        this.title = name;
    }

    @Override
    public void run(@NotNull ProgressIndicator indicator) {
        try {
            // The computed value is discarded; only whether the computation completes or throws
            // matters here.
            computable.compute();
        } catch (IOException e) {
            failed = true;
            String text = String.format(strings[6], file.getPath());
            String message = e.getMessage();
            // A null or empty exception message leaves just the formatted path line.
            if (!Strings.isNullOrEmpty(message)) {
                text = text + strings[5] + message;
            }

            Notifications.getInstance(myProject).showError(title, text);
        } catch (Throwable t) {
            // The sneakyThrow method never returns; the throw keyword only tells the compiler that
            // this branch ends.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onSuccess() {
        if (failed) {
            return;
        }
        String text = String.format(strings[4], file.getPath());
        // The file is passed along so the information notification can refer to the written file.
        Notifications.getInstance(myProject).showInformation(title, text, file);
    }

    // Rethrows any throwable from the raw computable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of generic erasure, this cast is not checked at runtime, so the original
        // throwable, checked or not, propagates as is.
        throw (T) thrown;
    }

    // Decodes a string constant XOR-ed with a five-value rolling key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
