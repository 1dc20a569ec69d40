// Stand-in for the IDE's LanguageConsoleImpl: a read-only editor for printed output (coloured by content type)
// above a prompt and an input editor.
package com.intellij.execution.console;

import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LanguageConsoleImpl implements LanguageConsoleView {
    @NotNull
    private final Project project;
    @NotNull
    private final Language language;
    @NotNull
    private String title;
    @NotNull
    private String prompt = "";
    @Nullable
    private ConsoleViewContentType promptAttributes;
    @NotNull
    private final EditorImpl historyViewer;
    @NotNull
    private final EditorImpl consoleEditor;
    @NotNull
    private final JLabel promptLabel = new JLabel();
    @NotNull
    private final JPanel inputPanel = new JPanel(new BorderLayout());
    @NotNull
    private final JPanel panel = new JPanel(new BorderLayout());

    public LanguageConsoleImpl(@NotNull Project project, @NotNull String title, @NotNull Language language) {
        this.project = project;
        this.title = title;
        this.language = language;
        final EditorFactory factory = EditorFactory.getInstance();
        historyViewer = (EditorImpl) factory.createViewer(factory.createDocument(""));
        consoleEditor = (EditorImpl) factory.createEditor(factory.createDocument(""), project);
        inputPanel.add(promptLabel, BorderLayout.WEST);
        inputPanel.add(consoleEditor.getComponent(), BorderLayout.CENTER);
        panel.add(historyViewer.getComponent(), BorderLayout.CENTER);
        panel.add(inputPanel, BorderLayout.SOUTH);
    }

    @NotNull
    public Project getProject() {
        return project;
    }

    @NotNull
    public Language getLanguage() {
        return language;
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return panel;
    }

    @NotNull
    @Override
    public JComponent getPreferredFocusableComponent() {
        return inputPanel.isVisible() ? consoleEditor.getContentComponent() : historyViewer.getContentComponent();
    }

    /** Appends the text at the end of the output, in the attributes of the content type. */
    @Override
    public void print(@NotNull String text, @NotNull ConsoleViewContentType contentType) {
        final String converted = StringUtil.convertLineSeparators(text);
        final Document document = historyViewer.getDocument();
        // Output is inserted at once, on the calling thread, inside a command and write action;
        // the IDE's console buffers printed text and flushes it to the editor later on the event
        // thread.
        final Runnable change = () -> {
            final int start = document.getTextLength();
            document.insertString(start, converted);
            historyViewer.addHighlight(start, start + converted.length(), contentType.getAttributes());
            historyViewer.getCaretModel().moveToOffset(start + converted.length());
        };
        CommandProcessor.getInstance().executeCommand(project,
                () -> ApplicationManager.getApplication().runWriteAction(change), null, null);
    }

    @NotNull
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    @Override
    public String getPrompt() {
        return prompt;
    }

    @Override
    public void setPrompt(@Nullable String prompt) {
        this.prompt = StringUtil.notNullize(prompt);
        promptLabel.setText(this.prompt);
    }

    /** The attributes the prompt is printed in, or null for the default. */
    @Nullable
    public ConsoleViewContentType getPromptAttributes() {
        return promptAttributes;
    }

    /**
     * The attributes are only stored and the prompt label is drawn without them; in the IDE's
     * console, setting them changes how the prompt is shown.
     */
    public void setPromptAttributes(@Nullable ConsoleViewContentType promptAttributes) {
        this.promptAttributes = promptAttributes;
    }

    @NotNull
    @Override
    public EditorEx getConsoleEditor() {
        return consoleEditor;
    }

    @NotNull
    @Override
    public Editor getCurrentEditor() {
        if (!inputPanel.isVisible() || historyViewer.getContentComponent().hasFocus()) {
            return historyViewer;
        }
        return consoleEditor;
    }

    @Override
    public void setConsoleEditorEnabled(boolean enabled) {
        inputPanel.setVisible(enabled);
    }

    @Override
    public void dispose() {
        final EditorFactory factory = EditorFactory.getInstance();
        factory.releaseEditor(historyViewer);
        factory.releaseEditor(consoleEditor);
    }
}
