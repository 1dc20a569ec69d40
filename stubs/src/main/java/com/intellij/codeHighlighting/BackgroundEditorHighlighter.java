// Stand-in for the IDE's BackgroundEditorHighlighter: the background highlighting of a file editor (this host runs
// none).
package com.intellij.codeHighlighting;

public interface BackgroundEditorHighlighter {
}
