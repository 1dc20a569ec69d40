// Stand-in for the IDE's FileChooser: asks for one file and hands it to a callback.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Component;

public final class FileChooser {
    private FileChooser() {
    }

    public static void chooseFile(@NotNull FileChooserDescriptor descriptor, @Nullable Project project,
                                  @Nullable Component parent, @Nullable VirtualFile toSelect,
                                  @NotNull Consumer<VirtualFile> callback) {
        final VirtualFile[] files = FileChooserFactory.getInstance().createFileChooser(descriptor, project, parent)
                .choose(project, toSelect == null ? VirtualFile.EMPTY_ARRAY : new VirtualFile[]{toSelect});
        if (files.length > 0) {
            callback.consume(files[0]);
        }
    }
}
