package com.welsalio.sqlite.sync;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.concurrent.EdtExecutor;
import com.android.tools.idea.explorer.DeviceExplorerFileManager;
import com.android.tools.idea.explorer.DeviceExplorerFileManagerImpl;
import com.android.tools.idea.explorer.adbimpl.AdbDeviceFileSystem;
import com.android.tools.idea.explorer.adbimpl.AdbDeviceFileSystemService;
import com.google.common.base.Strings;
import com.welsalio.sqlite.exception.OnlineDeviceNotFoundException;
import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.welsalio.sqlite.util.Devices;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.jetbrains.android.sdk.AndroidSdkUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.ide.PooledThreadExecutor;

/**
 * A helper class for common Android device file operations
 */
class DeviceFileSync {
    private static final String[] messages;

    /**
     * Block until file download completes
     *
     * @param dataSource a reference to the application's data source
     * @param bridge     an active Android Debug Bridge instance
     * @param indicator  a progress indicator
     */
    void download(
        @NotNull AndroidLocalDataSource dataSource,
        @NotNull AndroidDebugBridge bridge,
        @NotNull ProgressIndicator indicator)
    {
        final AndroidLocalDataSource.State dataSourceState = dataSource.getState();
        final IDevice device;

        try {
            dataSourceState.validate();

            device = Devices.findOnlineDevice(bridge, dataSourceState.getDeviceId());
        }
        catch (OnlineDeviceNotFoundException ignored) {
            return;
        }
        catch (Exception exception) {
            reportDownloadError(exception, dataSource);
            return;
        }

        indicator.checkCanceled();

        // check that the target device has an identifier
        if (Strings.isNullOrEmpty(Devices.getDeviceId(device))) {
            return;
        }
        indicator.checkCanceled();

        final File localFile = dataSource.getLocalFilePath();
        assert !localFile.getPath().isEmpty();

        final String remoteFile = dataSource.getFilePathInDevice();

        Project project = dataSource.getProject();

        final AdbDeviceFileSystemService adbService = createFileSystemService(project);
        final AdbDeviceFileSystem fileSystem = new AdbDeviceFileSystem(adbService, device);

        final DeviceExplorerFileManager fileManager =
            new DeviceExplorerFileManagerImpl(project, EdtExecutor.INSTANCE);

        try {
            fileManager.
                downloadFileEntry(
                    fileSystem.
                        getEntry(remoteFile).
                        get(2L, TimeUnit.SECONDS),
                    localFile.toPath(),
                    new IndicatorTransferProgress(indicator)).
                get();
        }
        catch (Throwable throwable) {
            reportDownloadError(throwable, dataSource);
        }
        finally {
            Disposer.dispose(adbService);
        }
    }

    /**
     * Logs download error
     *
     * @param throwable  an exception
     * @param dataSource a data source reference
     */
    private static void reportDownloadError(
        @NotNull Throwable throwable,
        @NotNull AndroidLocalDataSource dataSource)
    {
        logFailure(throwable, dataSource, SyncDirection.DOWNLOAD);
    }

    /**
     * Transfer sqlite file to the device
     *
     * @param dataSource a reference to the application's data source
     * @param bridge     an active Android Debug Bridge instance
     * @return true when push succeded
     */
    boolean upload(@NotNull AndroidLocalDataSource dataSource, @NotNull AndroidDebugBridge bridge, @NotNull ProgressIndicator indicator) {
        final AndroidLocalDataSource.State dataSourceState = dataSource.getState();
        final IDevice device;

        try {
            dataSourceState.validate();

            device = Devices.findOnlineDevice(bridge, dataSourceState.getDeviceId());
        }
        catch (OnlineDeviceNotFoundException ignored) {
            // the target device is not online
            logMessage(
                String.format(messages[0], dataSource.getName(), dataSourceState.getDeviceId()),
                dataSource, SyncDirection.UPLOAD);
            return false;
        }
        catch (Exception exception) {
            reportUploadError(exception, dataSource);
            return false;
        }

        final AdbDeviceFileSystemService adbService = createFileSystemService(dataSource.getProject());
        final AdbDeviceFileSystem fileSystem = new AdbDeviceFileSystem(adbService, device);

        final String remoteFile = dataSource.getFilePathInDevice();
        @SuppressWarnings("ConstantConditions")
        final String remoteDirectory = remoteFile.substring(0, remoteFile.lastIndexOf('/'));
        final Path localFile = dataSource.getLocalFilePath().toPath();

        try {
            fileSystem.
                getEntry(remoteDirectory).
                get(2L, TimeUnit.SECONDS).
                uploadFile(
                    localFile,
                    new IndicatorTransferProgress(indicator)).
                get();

            indicator.checkCanceled();

            return true;
        }
        catch (Exception exception) {
            reportUploadError(exception, dataSource);
        }
        finally {
            Disposer.dispose(adbService);
        }

        // we failed to upload
        return false;
    }

    /**
     * Create a new file system service to access device file system
     *
     * @return a new file system service
     */
    @NotNull
    private static AdbDeviceFileSystemService createFileSystemService(@NotNull Project project) {
        AdbDeviceFileSystemService fileSystemService = new AdbDeviceFileSystemService(
            nothing -> AndroidSdkUtils.getAdb(project),
            EdtExecutor.INSTANCE, PooledThreadExecutor.INSTANCE
        );

        return fileSystemService;
    }

    /**
     * Logs upload error
     *
     * @param throwable  an exception
     * @param dataSource a data source reference
     */
    private static void reportUploadError(
        @NotNull Throwable throwable,
        @NotNull AndroidLocalDataSource dataSource)
    {
        logFailure(throwable, dataSource, SyncDirection.UPLOAD);
    }

    /**
     * Logs sync error
     *
     * @param throwable     an exception
     * @param dataSource    a data source reference
     * @param syncDirection direction of sync operation (download/upload)
     */
    private static void logFailure(
        @NotNull Throwable throwable,
        @NotNull AndroidLocalDataSource dataSource,
        @NotNull SyncDirection syncDirection)
    {
        final String logMessage = formatMessage(throwable.getMessage(), dataSource, syncDirection);
        getLogger().info(logMessage, throwable);
    }

    /**
     * Logs an informational message
     *
     * @param message       a message to log
     * @param dataSource    a data source reference
     * @param syncDirection direction of sync operation (download/upload)
     */
    private static void logMessage(
        @NotNull String message,
        @NotNull AndroidLocalDataSource dataSource,
        @NotNull SyncDirection syncDirection)
    {
        final String logMessage = formatMessage(message, dataSource, syncDirection);
        getLogger().info(logMessage);
    }

    /**
     * Returns an instance of logger
     *
     * @return a <code>Logger</code> instance
     */
    @NotNull
    private static Logger getLogger() {
        final Logger logger = Logger.getInstance(DeviceFileSync.class);

        return logger;
    }

    /**
     * Format logging message
     *
     * @param message       log message body
     * @param dataSource    a data source reference
     * @param syncDirection direction of sync operation (download/upload)
     *
     * @return a formatted message
     */
    @NotNull
    private static String formatMessage(
        @NotNull String message,
        @NotNull AndroidLocalDataSource dataSource,
        @NotNull SyncDirection syncDirection)
    {
        String logMessage = String.format(
            messages[1],
            syncDirection.name().toLowerCase(),
            dataSource.getName(),
            message
        );

        logMessage = ConnectionErrorNotifier.showConnectionError(logMessage, dataSource);

        return logMessage;
    }

    static {
        // encoded message table, decoded once when the class is loaded
        final String[] encodedMessages = {
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };

        String[] decodedMessages = new String[encodedMessages.length];
        for (int index = 0; index < encodedMessages.length; index++) {
            decodedMessages[index] = decodeMessage(encodedMessages[index]);
        }

        messages = decodedMessages;
    }

    /**
     * Decodes an entry of the message table
     *
     * @param encoded encoded message
     * @return the decoded, interned message
     */
    private static String decodeMessage(String encoded) {
        char[] charArray = encoded.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 80;
                    break;
                default:
                    mask = 113;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ mask);
        }
        return new String(charArray).intern();
    }
}
