// Plain implementation of the FileChooserFactory stand-in: Swing file choosers over local files.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JFileChooser;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileChooserFactoryImpl extends FileChooserFactory {
    @NotNull
    @Override
    public FileChooserDialog createFileChooser(@NotNull FileChooserDescriptor descriptor, @Nullable Project project,
                                               @Nullable Component parent) {
        // Both project arguments are ignored, and the dialog is a Swing JFileChooser, where the
        // IDE shows its own file chooser.
        return (chooserProject, toSelect) -> {
            final JFileChooser chooser = descriptor.createChooser();
            if (toSelect.length > 0 && toSelect[0] != null) {
                chooser.setSelectedFile(VfsUtilCore.virtualToIoFile(toSelect[0]));
            }
            if (chooser.showOpenDialog(parentOf(parent)) != JFileChooser.APPROVE_OPTION) {
                return VirtualFile.EMPTY_ARRAY;
            }
            final File[] chosen = chooser.isMultiSelectionEnabled()
                    ? chooser.getSelectedFiles() : new File[]{chooser.getSelectedFile()};
            final List<VirtualFile> files = new ArrayList<>();
            for (File file : chosen) {
                final VirtualFile virtualFile = file == null ? null : VfsUtil.findFileByIoFile(file, true);
                if (virtualFile != null) {
                    files.add(virtualFile);
                }
            }
            return files.toArray(VirtualFile.EMPTY_ARRAY);
        };
    }

    @NotNull
    @Override
    public FileSaverDialog createSaveFileDialog(@NotNull FileSaverDescriptor descriptor, @Nullable Project project) {
        // The project is ignored here and the dialog is parented to the active window, as this
        // stub gets no component.
        return (baseDir, filename) -> {
            final JFileChooser chooser = descriptor.createChooser();
            if (baseDir != null) {
                chooser.setCurrentDirectory(VfsUtilCore.virtualToIoFile(baseDir));
            }
            if (filename != null) {
                chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), filename));
            }
            if (chooser.showSaveDialog(parentOf(null)) != JFileChooser.APPROVE_OPTION
                    || chooser.getSelectedFile() == null) {
                return null;
            }
            File file = chooser.getSelectedFile();
            final List<String> extensions = descriptor.getExtensions();
            if (!extensions.isEmpty() && !extensions.contains(FileUtilRt.getExtension(file.getName()))) {
                file = new File(file.getPath() + "." + extensions.get(0));
            }
            return new VirtualFileWrapper(file);
        };
    }

    @Nullable
    static Component parentOf(@Nullable Component parent) {
        return parent != null ? parent : KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }
}
