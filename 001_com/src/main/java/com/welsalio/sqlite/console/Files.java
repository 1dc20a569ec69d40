package com.welsalio.sqlite.console;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public final class Files {

    private static final String taskTitleFormat = decode("", 101, 41, 85, 2, 108);

    private Files() {
    }

    /**
     * Creates background task of writing file.
     *
     * @param fileComputable file compute task
     * @param file           file to write
     * @param message        text passed on to the save task
     * @param project        project context
     */
    public static void runSaveFileTaskInBackground(@NotNull ThrowableComputable<Void, IOException> fileComputable, @NotNull File file, @NotNull String message, @Nullable Project project) {
        new ComputeFileTask(project, String.format(taskTitleFormat, file.getName()), false,
                fileComputable, file, message).queue();
    }

    /**
     * Strings are stored XOR-masked with a repeating key.
     */
    private static String decode(String encoded, int... key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }
}
