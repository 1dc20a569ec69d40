// Stand-in for the IDE's editor factory implementation: core DocumentImpl documents and EditorImpl editors; an
// editor for a language file type is coloured by the language's registered syntax highlighter factory.
package com.intellij.openapi.editor.impl;

import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates this stub's own DocumentImpl and EditorImpl; only the four-argument createEditor colours
 * text, and only when the syntax highlighter extension point is registered and the language has a
 * factory.
 */
public class EditorFactoryImpl extends EditorFactory {
    private static final String SYNTAX_HIGHLIGHTER_FACTORY_EP = "com.intellij.lang.syntaxHighlighterFactory";
    private static final LanguageExtension<SyntaxHighlighterFactory> SYNTAX_HIGHLIGHTER_FACTORIES =
            new LanguageExtension<>(SYNTAX_HIGHLIGHTER_FACTORY_EP);

    @NotNull
    @Override
    public Document createDocument(@NotNull CharSequence text) {
        return new DocumentImpl(text);
    }

    @NotNull
    @Override
    public Editor createEditor(@NotNull Document document) {
        return createEditor(document, null);
    }

    @NotNull
    @Override
    public Editor createEditor(@NotNull Document document, @Nullable Project project) {
        return new EditorImpl(document, project, false);
    }

    @NotNull
    @Override
    public Editor createEditor(@NotNull Document document, @Nullable Project project, @NotNull FileType fileType,
                               boolean isViewer) {
        final EditorImpl editor = new EditorImpl(document, project, isViewer);
        if (fileType instanceof LanguageFileType
                && Extensions.getRootArea().hasExtensionPoint(SYNTAX_HIGHLIGHTER_FACTORY_EP)) {
            final SyntaxHighlighterFactory factory =
                    SYNTAX_HIGHLIGHTER_FACTORIES.forLanguage(((LanguageFileType) fileType).getLanguage());
            if (factory != null) {
                // The highlighter is requested with a null virtual file.
                editor.setHighlighter(factory.getSyntaxHighlighter(project, null));
            }
        }
        return editor;
    }

    @NotNull
    @Override
    public Editor createViewer(@NotNull Document document) {
        return new EditorImpl(document, null, true);
    }

    @Override
    public void releaseEditor(@NotNull Editor editor) {
        ((EditorImpl) editor).release();
    }
}
