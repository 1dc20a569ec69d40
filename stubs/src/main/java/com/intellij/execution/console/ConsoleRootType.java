// Stand-in for the IDE's ConsoleRootType: a kind of console whose files (and history) a plug-in owns; instances
// are registered as extensions.
package com.intellij.execution.console;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * In this stub the class stands alone; the IDE's ConsoleRootType extends RootType.
 */
public abstract class ConsoleRootType {
    public static final ExtensionPointName<ConsoleRootType> ROOT_EP = ExtensionPointName.create("com.intellij.scratch.rootType");

    @NotNull
    private final String consoleTypeId;
    @Nullable
    private final String displayName;

    protected ConsoleRootType(@NotNull String consoleTypeId, @Nullable String displayName) {
        this.consoleTypeId = consoleTypeId;
        this.displayName = displayName;
    }

    /** The registered instance of the class, or null. */
    @Nullable
    public static <T extends ConsoleRootType> T findByClass(@NotNull Class<T> aClass) {
        return ContainerUtil.findInstance(Extensions.getExtensions(ROOT_EP), aClass);
    }

    @NotNull
    public String getConsoleTypeId() {
        return consoleTypeId;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public Language substituteLanguage(@NotNull Project project, @NotNull VirtualFile file) {
        return null;
    }

    @Nullable
    public Icon substituteIcon(@NotNull Project project, @NotNull VirtualFile file) {
        return null;
    }

    public void fileOpened(@NotNull VirtualFile file, @NotNull FileEditorManager source) {
    }

    public boolean isIgnored(@NotNull Project project, @NotNull VirtualFile file) {
        return false;
    }
}
