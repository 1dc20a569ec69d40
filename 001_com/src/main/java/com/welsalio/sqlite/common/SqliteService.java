package com.welsalio.sqlite.common;

/**
 * Marks a provider that {@link SqliteProjectManager} starts afresh before each question.
 */
interface SqliteService {
}
