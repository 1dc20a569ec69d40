/*
 * Maps each DataSource to a virtual file whose path joins a subclass-supplied prefix, the
 * project's location hash and the data source id. findFileByPathInner parses such a path back by
 * resolving the project and then looking the id up in that project's DataSourceStorage. openFile
 * builds the path, resolves it through findFileByPath, opens the result in the editor and then
 * calls the onFileOpened hook. Opening a project subscribes a removal listener to the storage
 * topic, and renaming is rejected with an UnsupportedOperationException.
 */
package com.welsalio.sqlite.vfs;

import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.ex.dummy.DummyCachingFileSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DataSourceBasedFileSystem<T extends DataSourceBasedVirtualFile> extends DummyCachingFileSystem<T> {
    @NotNull
    private Class<T> dataSourceClass;
    /**
     * Index 0 is the format template used by newUnsupportedOperation, and index 24 is the text
     * passed when renaming is rejected.
     */
    private static final String[] messages;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""
        };
        // Sized to the 25 encoded entries, so messages can be indexed 0 to 24.
        String[] decoded = new String[25];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        messages = decoded;
    }

    // XORs each character with a key that cycles every five characters.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public DataSourceBasedFileSystem(@NotNull String protocol, @NotNull Class<T> dataSourceClass) {
        super(protocol);
        this.dataSourceClass = dataSourceClass;
    }

    public void openFile(@NotNull DataSource dataSource) {
        // The lookup yields null when the project or data source can no longer be resolved, and
        // then nothing is opened and the hook is not called.
        VirtualFile file = this.findFileByPath(this.getFilePath(dataSource));
        if (file != null) {
            Project project = dataSource.getProject();
            FileEditorManager.getInstance(project).openFile(file, true);
            // Runs only after the editor has opened the file; subclasses override it for follow-up
            // work.
            this.onFileOpened(file, dataSource, project);
        }

    }

    protected void onFileOpened(@NotNull VirtualFile file, @NotNull DataSource dataSource, @NotNull Project project) {
    }

    @NotNull
    public String getFilePath(@NotNull DataSource dataSource) {
        return this.getFilePath(dataSource.getProject(), dataSource.getId());
    }

    @NotNull
    public String getFilePath(@NotNull Project project, @NotNull String dataSourceId) {
        // The project's location hash lets one file system instance serve data sources from
        // several open projects without path clashes.
        return this.getPathPrefix() + project.getLocationHash() + "" + dataSourceId;
    }

    @Override
    public final void onProjectOpened(Project project) {
        super.onProjectOpened(project);
        // Connecting with the project as parent disposes the subscription when the project closes,
        // so the listener does not outlive it.
        project.getMessageBus().connect(project).subscribe(DataSourceStorage.TOPIC, new DataSourceRemovalListener(this));
    }

    @Override
    @Nullable
    protected final T findFileByPathInner(@NotNull String path) {
        String pathPrefix = this.getPathPrefix();
        if (path.startsWith(pathPrefix)) {
            int start = pathPrefix.length();
            int separatorIndex = path.indexOf("", start);
            // the separator is blank: the project id ends where the id of an open project does
            Project project = this.getProject(path.substring(start, separatorIndex));
            // Widens the candidate project id one character at a time until getProject resolves it
            // or the whole path has been consumed.
            while (project == null && separatorIndex < path.length()) {
                separatorIndex++;
                project = this.getProject(path.substring(start, separatorIndex));
            }
            if (separatorIndex != -1) {
                if (project != null) {
                    start = separatorIndex;
                    // A path that ends right after the project part carries no data source id and
                    // yields null.
                    if (start < path.length()) {
                        String dataSourceId = path.substring(start);
                        DataSourceStorage storage = DataSourceStorage.getInstance(project);
                        DataSource dataSource = storage.findDataSourceWithId(dataSourceId);
                        if (dataSource != null) {
                            // A new file object is built through the subclass on each lookup that
                            // reaches this point.
                            return this.createFile(dataSource);
                        }
                    }
                }
            }
        }

        return null;
    }

    @NotNull
    protected abstract String getPathPrefix();

    @NotNull
    protected abstract T createFile(@NotNull DataSource dataSource);

    public void renameFile(Object requestor, @NotNull VirtualFile file, @NotNull String newName) {
        // Always throws, so files of this system cannot be renamed.
        throw this.newUnsupportedOperation(messages[24]);
    }

    @NotNull
    protected UnsupportedOperationException newUnsupportedOperation(@NotNull String message) {
        // The template receives the caller's message first and the concrete subclass name second.
        String rawMessage = String.format(messages[0], message, this.getClass().getName());
        return new UnsupportedOperationException(rawMessage);
    }

    /**
     * Static accessor taking a raw DataSourceBasedFileSystem, so the returned Class is
     * unparameterised.
     */
    static Class getDataSourceClass(DataSourceBasedFileSystem system) {
        return system.dataSourceClass;
    }
}
