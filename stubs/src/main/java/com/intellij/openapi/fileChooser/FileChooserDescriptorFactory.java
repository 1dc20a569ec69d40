// Stand-in for the IDE's FileChooserDescriptorFactory: the descriptors this plug-in uses.
package com.intellij.openapi.fileChooser;

import org.jetbrains.annotations.NotNull;

public class FileChooserDescriptorFactory {
    private FileChooserDescriptorFactory() {
    }

    @NotNull
    public static FileChooserDescriptor createSingleFolderDescriptor() {
        return new FileChooserDescriptor(false, true, false, false, false, false);
    }
}
