package com.welsalio.sqlite.sync;

/**
 * Direction of a device file transfer.
 */
enum SyncDirection {
    DOWNLOAD,
    UPLOAD
}
