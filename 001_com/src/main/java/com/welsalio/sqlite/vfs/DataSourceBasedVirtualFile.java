/*
 * Represents one data source as a non-directory IntelliJ virtual file with no content, keeping
 * only the data source id and its project. The name and the DataSource itself are looked up from
 * DataSourceStorage on each call, so renames and removals show up without refreshing the file, and
 * lookups yield null once the project is disposed. The path comes from the subclass's file system.
 * Validity combines a settable flag with project disposal. Writing is rejected with exceptions
 * built by createUnsupported, which subclasses can reuse.
 */
package com.welsalio.sqlite.vfs;

import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFilePathWrapper;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.ArrayUtil;

import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for all virtual files for data sources.
 *
 * @see com.welsalio.sqlite.vfs.DataSourceBasedFileSystem
 */
public abstract class DataSourceBasedVirtualFile extends LightVirtualFile implements VirtualFilePathWrapper {
    /**
     * Owning project, used both for the storage lookup in getDataSource and for the disposal check
     * in isValid.
     */
    @NotNull
    private final Project project;

    /**
     * Only the id is kept, not the DataSource, so each access re-resolves the current source from
     * storage.
     */
    @NotNull
    private final String dataSourceId;

    /**
     * Cleared through setValid; isValid also turns false once the project is disposed, whatever
     * this flag holds.
     */
    private boolean valid = true;

    /** Message table, stored XOR-encoded and decoded once at class load. */
    private static final String[] STRINGS;

    static {
        final String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        // Each encoded entry is decoded once here; the methods below read indices 15, 16 and 17.
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        STRINGS = decoded;
    }

    /**
     * XORs each character with a key picked by its position modulo 5, so positions 0 and 5 share a
     * key, then interns the result; an empty input yields an empty string.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            final int key;
            switch (position % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Stores only the id and project, so the DataSource object passed in is not retained.
     */
    public DataSourceBasedVirtualFile(@NotNull final DataSource dataSource) {
        this.dataSourceId = dataSource.getId();
        this.project = dataSource.getProject();
    }

    @NotNull
    @Override
    public String getName() {
        final DataSource dataSource = getDataSource();

        // The data source is null after project disposal or when storage no longer holds this id,
        // for example after the source is removed; the fixed table entry is then used as the name.
        return dataSource == null
                ? STRINGS[17]
                : dataSource.getName();
    }

    @NotNull
    @Override
    public String getPath() {
        // The subclass's file system maps the project and id pair to the path.
        return getFileSystem().getFilePath(getProject(), getDataSourceId());
    }


    @NotNull
    @Override
    public abstract DataSourceBasedFileSystem<?> getFileSystem();

    @NotNull
    public String getDataSourceId() {
        return this.dataSourceId;
    }

    @NotNull
    public Project getProject() {
        return this.project;
    }

    @Nullable
    public DataSource getDataSource() {
        // The disposal check comes first, so a disposed project's storage is never queried.
        return this.project.isDisposed()
                ? null
                : DataSourceStorage
                .getInstance(this.project)
                .findDataSourceWithId(this.dataSourceId);
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public boolean isValid() {
        return this.valid && !this.project.isDisposed();
    }

    public void setValid(final boolean valid) {
        this.valid = valid;
    }

    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public VirtualFile getParent() {
        return null;
    }

    @Override
    public VirtualFile[] getChildren() {
        return EMPTY_ARRAY;
    }

    @Override
    @NotNull
    public byte[] contentsToByteArray() {
        // There is no content, which matches the zero length and zero stamps below.
        return ArrayUtil.EMPTY_BYTE_ARRAY;
    }

    @Override
    public long getTimeStamp() {
        return 0L;
    }

    @Override
    public long getModificationStamp() {
        return 0L;
    }

    @Override
    public long getLength() {
        return 0L;
    }

    /**
     * Left empty because no content is held and there is nothing to reload.
     */
    @Override
    public void refresh(final boolean asynchronous, final boolean recursive, @Nullable final Runnable postRunnable) {
    }

    @Nullable
    public InputStream getInputStream() {
        return null;
    }

    @NotNull
    @Override
    public OutputStream getOutputStream(final Object requestor, final long newModificationStamp, final long newTimeStamp) {
        // This method always throws, so any write attempt fails.
        throw this.createUnsupported(STRINGS[16]);
    }

    @NotNull
    protected UnsupportedOperationException createUnsupported(@NotNull final String message) {
        // The format gets the message first and the concrete class name second.
        final String detailedMessage = String.format(
                STRINGS[15],
                message,
                this.getClass().getName()
        );

        return new UnsupportedOperationException(detailedMessage);
    }

    @NotNull
    @Override
    public String getPresentablePath() {
        // Because enforcePresentableName returns true, the presentable name is shown in place of
        // the file system path.
        return this.getPresentableName();
    }

    @Override
    public boolean enforcePresentableName() {
        return true;
    }
}
