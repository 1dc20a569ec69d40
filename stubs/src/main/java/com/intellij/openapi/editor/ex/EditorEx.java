// Stand-in for the IDE's EditorEx: an Editor whose background can be set.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;

import java.awt.Color;

import org.jetbrains.annotations.Nullable;

public interface EditorEx extends Editor {
    void setBackgroundColor(@Nullable Color color);
}
