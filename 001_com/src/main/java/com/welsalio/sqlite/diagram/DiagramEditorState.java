package com.welsalio.sqlite.diagram;

import com.intellij.openapi.fileEditor.FileEditorState;

import org.jetbrains.annotations.NotNull;

/**
 * State of a diagram editor: the diagram keeps none, so all editors share one.
 */
public class DiagramEditorState implements FileEditorState {

    private static final DiagramEditorState instance = new DiagramEditorState();

    private DiagramEditorState() {
    }

    @NotNull
    public static DiagramEditorState getInstance() {
        return instance;
    }
}
