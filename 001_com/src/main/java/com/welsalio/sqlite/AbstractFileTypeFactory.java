package com.welsalio.sqlite;

import com.intellij.openapi.fileTypes.FileTypeConsumer;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the plug-in's file type factories: each hands its file types with their extensions to the consumer.
 */
public abstract class AbstractFileTypeFactory {

    protected abstract void createFileTypes(@NotNull FileTypeConsumer consumer);
}
