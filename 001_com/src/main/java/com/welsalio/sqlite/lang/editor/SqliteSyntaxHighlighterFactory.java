/*
 * Hands every caller a new SqliteSyntaxHighlighter, whatever the project or file, both of which
 * may be null; the highlighter keeps no per-file state, so nothing is passed to it.
 */
package com.welsalio.sqlite.lang.editor;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives SQLite files their {@link SqliteSyntaxHighlighter}.
 */
public class SqliteSyntaxHighlighterFactory extends SyntaxHighlighterFactory {

    @NotNull
    @Override
    public SyntaxHighlighter getSyntaxHighlighter(@Nullable Project project, @Nullable VirtualFile virtualFile) {
        return new SqliteSyntaxHighlighter();
    }
}
