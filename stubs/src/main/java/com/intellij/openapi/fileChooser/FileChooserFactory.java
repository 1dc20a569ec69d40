// Stand-in for the IDE's FileChooserFactory: makes open and save dialogs.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Component;

public abstract class FileChooserFactory {
    public static FileChooserFactory getInstance() {
        return ServiceManager.getService(FileChooserFactory.class);
    }

    @NotNull
    public abstract FileChooserDialog createFileChooser(@NotNull FileChooserDescriptor descriptor,
                                                        @Nullable Project project, @Nullable Component parent);

    @NotNull
    public abstract FileSaverDialog createSaveFileDialog(@NotNull FileSaverDescriptor descriptor,
                                                         @Nullable Project project);
}
