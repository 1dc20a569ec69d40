package com.welsalio.sqlite.common;

/**
 * The state {@link SqliteProjectManager} starts in.
 */
enum Sentinel {
    SECONDARY
}
