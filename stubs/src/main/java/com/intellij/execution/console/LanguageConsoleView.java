// Stand-in for the IDE's LanguageConsoleView: a console with printed output above an input editor for a language.
package com.intellij.execution.console;

import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LanguageConsoleView extends Disposable {
    @NotNull
    JComponent getComponent();

    @NotNull
    JComponent getPreferredFocusableComponent();

    void print(@NotNull String text, @NotNull ConsoleViewContentType contentType);

    @NotNull
    String getTitle();

    void setTitle(@NotNull String title);

    @NotNull
    String getPrompt();

    void setPrompt(@Nullable String prompt);

    @NotNull
    EditorEx getConsoleEditor();

    /** The editor in use: the output viewer when it has the focus or the input editor is hidden, else the input. */
    @NotNull
    Editor getCurrentEditor();

    void setConsoleEditorEnabled(boolean enabled);
}
