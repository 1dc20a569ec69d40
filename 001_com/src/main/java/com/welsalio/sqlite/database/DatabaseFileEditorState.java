package com.welsalio.sqlite.database;

import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;

import org.jetbrains.annotations.NotNull;

/**
 * The state of a {@link DatabaseFileEditor}: it has none to keep, so there is one instance.
 */
public final class DatabaseFileEditorState implements FileEditorState {

    @NotNull
    private static final DatabaseFileEditorState INSTANCE = new DatabaseFileEditorState();

    private DatabaseFileEditorState() {
    }

    @NotNull
    public static DatabaseFileEditorState getInstance() {
        return INSTANCE;
    }

    public boolean canBeMergedWith(FileEditorState otherState, FileEditorStateLevel level) {
        return otherState instanceof DatabaseFileEditorState;
    }
}
