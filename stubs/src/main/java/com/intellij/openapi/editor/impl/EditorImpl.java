// Stand-in for the IDE's editor implementation: a JTextPane kept equal to a core Document (the document holds the
// text; typing goes into the document, document changes come back into the pane), with one caret (and its
// selection), a right margin, colours from a syntax highlighter and a gutter: line numbers and the icons of the
// line markers that the file's language's providers give, a click on an icon performing its action.
package com.intellij.openapi.editor.impl;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.ide.DataManager;
import com.intellij.lang.LanguageExtension;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps a Swing text pane in step with a core Document: pane edits are turned into document
 * replacements inside a command and write action, and document events copy the text back, with the
 * copying flag letting those copies through the filter. Each copy recolours the whole text,
 * resizes the gutter and queues a line-marker refresh; release stops the editor from following the
 * document.
 */
public class EditorImpl extends UserDataHolderBase implements EditorEx {
    @NotNull
    private final Document document;
    @Nullable
    private final Project project;
    private final boolean viewer;
    @NotNull
    private final JTextPane textPane;
    @NotNull
    private final StyledDocument paneDocument;
    @NotNull
    private final JScrollPane scrollPane;
    @NotNull
    private final Gutter gutter = new Gutter();
    @NotNull
    private final Settings settings = new Settings();
    @NotNull
    private final SingleCaret caret = new SingleCaret();
    @NotNull
    private final List<EditorMouseListener> mouseListeners = ContainerUtil.createLockFreeCopyOnWriteList();
    @NotNull
    private final DocumentAdapter documentListener = new DocumentAdapter() {
        @Override
        public void documentChanged(DocumentEvent e) {
            copyToPane(e.getOffset(), e.getOldLength(), e.getNewFragment().toString());
        }
    };
    @Nullable
    private SyntaxHighlighter highlighter;
    private boolean copying;
    private boolean released;

    public EditorImpl(@NotNull Document document, @Nullable Project project, boolean viewer) {
        this.document = document;
        this.project = project;
        this.viewer = viewer;
        textPane = new TextPane();
        textPane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, UIUtil.getLabelFont().getSize()));
        textPane.setEditable(!viewer);
        paneDocument = textPane.getStyledDocument();
        // The pane is filled before the filter is installed and before the listener is added, so
        // this first copy goes straight in.
        copyToPane(0, 0, document.getText());
        ((AbstractDocument) paneDocument).setDocumentFilter(new ToDocumentFilter());
        document.addDocumentListener(documentListener);
        textPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                for (EditorMouseListener listener : mouseListeners) {
                    listener.mousePressed(new EditorMouseEvent(EditorImpl.this, e));
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                for (EditorMouseListener listener : mouseListeners) {
                    listener.mouseClicked(new EditorMouseEvent(EditorImpl.this, e));
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                for (EditorMouseListener listener : mouseListeners) {
                    listener.mouseReleased(new EditorMouseEvent(EditorImpl.this, e));
                }
            }
        });
        scrollPane = new JScrollPane(textPane);
        scrollPane.setRowHeaderView(gutter);
    }

    @NotNull
    @Override
    public Document getDocument() {
        return document;
    }

    @Override
    public boolean isViewer() {
        return viewer;
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return scrollPane;
    }

    @NotNull
    @Override
    public JComponent getContentComponent() {
        return textPane;
    }

    @NotNull
    @Override
    public CaretModel getCaretModel() {
        return caret;
    }

    @NotNull
    @Override
    public SelectionModel getSelectionModel() {
        return caret;
    }

    @NotNull
    @Override
    public EditorSettings getSettings() {
        return settings;
    }

    @NotNull
    @Override
    public EditorColorsScheme getColorsScheme() {
        return EditorColorsManager.getInstance().getGlobalScheme();
    }

    @Override
    public int getLineHeight() {
        return textPane.getFontMetrics(textPane.getFont()).getHeight();
    }

    @Nullable
    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public void addEditorMouseListener(@NotNull EditorMouseListener listener) {
        mouseListeners.add(listener);
    }

    @Override
    public void setBackgroundColor(@Nullable Color color) {
        textPane.setBackground(color);
    }

    /** Shows the text between the offsets with the given attributes (colours and font style). */
    public void addHighlight(int startOffset, int endOffset, @NotNull TextAttributes attributes) {
        final SimpleAttributeSet set = new SimpleAttributeSet();
        if (attributes.getForegroundColor() != null) {
            StyleConstants.setForeground(set, attributes.getForegroundColor());
        }
        if (attributes.getBackgroundColor() != null) {
            StyleConstants.setBackground(set, attributes.getBackgroundColor());
        }
        StyleConstants.setBold(set, (attributes.getFontType() & Font.BOLD) != 0);
        StyleConstants.setItalic(set, (attributes.getFontType() & Font.ITALIC) != 0);
        // Because replace is false, a colour left null here keeps whatever the pane had before,
        // while bold and italic are always set.
        paneDocument.setCharacterAttributes(startOffset, endOffset - startOffset, set, false);
    }

    /** Colours the text by the highlighter's token attributes, now and after each change. */
    public void setHighlighter(@Nullable SyntaxHighlighter highlighter) {
        this.highlighter = highlighter;
        highlightSyntax();
    }

    /**
     * Relexes the entire text on every call, not just the changed range.
     */
    private void highlightSyntax() {
        if (highlighter == null) {
            return;
        }
        final String text = document.getText();
        final EditorColorsScheme scheme = getColorsScheme();
        final Lexer lexer = highlighter.getHighlightingLexer();
        lexer.start(text);
        IElementType tokenType;
        while ((tokenType = lexer.getTokenType()) != null) {
            addHighlight(lexer.getTokenStart(), lexer.getTokenEnd(), tokenAttributes(highlighter, scheme, tokenType));
            lexer.advance();
        }
    }

    /** The scheme's attributes of the highlighter's keys for the token type, merged in order. */
    @NotNull
    public static TextAttributes tokenAttributes(@NotNull SyntaxHighlighter highlighter,
                                                 @NotNull EditorColorsScheme scheme, @NotNull IElementType tokenType) {
        TextAttributes attributes = new TextAttributes();
        for (TextAttributesKey key : highlighter.getTokenHighlights(tokenType)) {
            final TextAttributes keyAttributes = scheme.getAttributes(key);
            if (keyAttributes != null) {
                attributes = TextAttributes.merge(attributes, keyAttributes);
            }
        }
        return attributes;
    }

    /** Stops following the document; called when the editor is released (again: nothing). */
    void release() {
        if (released) {
            return;
        }
        released = true;
        document.removeDocumentListener(documentListener);
    }

    private void copyToPane(int offset, int oldLength, @NotNull String newText) {
        copying = true;
        try {
            paneDocument.remove(offset, oldLength);
            // Inserted text starts without attributes; highlightSyntax below recolours it.
            paneDocument.insertString(offset, newText, SimpleAttributeSet.EMPTY);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        } finally {
            copying = false;
        }
        highlightSyntax();
        gutter.revalidate();
        gutter.repaint();
        // the markers are asked for once the file's tree follows the document (the first copy, from the constructor,
        // asks for them as the IDE's daemon does once the editor is opened)
        ApplicationManager.getApplication().invokeLater(gutter::updateMarkers);
    }

    private void copyToDocument(final int offset, final int length, @NotNull final String text) {
        // On a read-only document the pane edit is dropped without notice, and the pane keeps its
        // old text because the filter never applied it.
        if (!document.isWritable()) {
            return;
        }
        CommandProcessor.getInstance().executeCommand(project,
                () -> ApplicationManager.getApplication().runWriteAction(
                        () -> document.replaceString(offset, offset + length, text)), null, null);
    }

    /** Sends the edits made in the pane to the document; the document listener copies them back. */
    private class ToDocumentFilter extends DocumentFilter {
        @Override
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
                throws BadLocationException {
            if (copying) {
                fb.insertString(offset, string, attr);
            } else {
                copyToDocument(offset, 0, string);
            }
        }

        @Override
        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
            if (copying) {
                fb.remove(offset, length);
            } else {
                copyToDocument(offset, length, "");
            }
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                throws BadLocationException {
            if (copying) {
                fb.replace(offset, length, text, attrs);
            } else {
                copyToDocument(offset, length, text == null ? "" : text);
            }
        }
    }

    private class TextPane extends JTextPane {
        @Override
        public boolean getScrollableTracksViewportWidth() {
            // no soft wraps: lines as long as the viewport or longer scroll sideways
            return getParent() == null || getUI().getPreferredSize(this).width <= getParent().getSize().width;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (settings.isRightMarginShown()) {
                // The margin sits at the left inset plus the column count times the width of 'm':
                // with 'm' 7 px wide and 120 columns, x is the left inset plus 840.
                final int x = getInsets().left + settings.getRightMargin() * getFontMetrics(getFont()).charWidth('m');
                g.setColor(Color.LIGHT_GRAY);
                g.drawLine(x, 0, x, getHeight());
            }
        }
    }

    private class Gutter extends JComponent {
        private static final String LINE_MARKER_PROVIDER_EP = "com.intellij.codeInsight.lineMarkerProvider";
        private static final int ICON_AREA = 20;
        private final LanguageExtension<LineMarkerProvider> providers = new LanguageExtension<>(LINE_MARKER_PROVIDER_EP);
        private List<LineMarkerInfo> markers = new ArrayList<>();

        Gutter() {
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    final GutterIconRenderer renderer = rendererAt(e.getPoint());
                    final AnAction action = renderer == null ? null : renderer.getClickAction();
                    if (action != null) {
                        final AnActionEvent event = new AnActionEvent(e, DataManager.getInstance().getDataContext(Gutter.this),
                                "", action.getTemplatePresentation(), ActionManager.getInstance(), 0);
                        action.update(event);
                        if (event.getPresentation().isEnabled()) {
                            action.actionPerformed(event);
                        }
                    }
                }
            });
        }

        // the line markers of the file's elements, from the providers registered for its language
        void updateMarkers() {
            final List<LineMarkerInfo> found = new ArrayList<>();
            // With no project, a disposed project or a released editor, no markers are found and
            // the list is emptied.
            final PsiDocumentManager documentManager = project == null || project.isDisposed() || released ? null
                    : PsiDocumentManager.getInstance(project);
            if (documentManager != null && Extensions.getRootArea().hasExtensionPoint(LINE_MARKER_PROVIDER_EP)) {
                documentManager.commitDocument(document);
                final PsiFile file = documentManager.isCommitted(document) ? documentManager.getPsiFile(document) : null;
                if (file != null) {
                    final List<LineMarkerProvider> fileProviders = providers.allForLanguage(file.getLanguage());
                    // Every provider is asked about every element of the tree, on the event
                    // thread, after each change.
                    for (PsiElement element : SyntaxTraverser.psiTraverser(file)) {
                        for (LineMarkerProvider provider : fileProviders) {
                            final LineMarkerInfo info = provider.getLineMarkerInfo(element);
                            if (info != null) {
                                found.add(info);
                            }
                        }
                    }
                }
            }
            markers = found;
            repaint();
        }

        @Nullable
        private GutterIconRenderer rendererAt(@NotNull Point point) {
            // Only clicks in the rightmost ICON_AREA pixels can hit an icon; the first marker
            // whose line covers the y position wins.
            if (point.x < getWidth() - ICON_AREA) {
                return null;
            }
            for (LineMarkerInfo info : markers) {
                final Rectangle2D r = lineBounds(info.startOffset);
                if (r != null && r.getY() <= point.y && point.y < r.getY() + r.getHeight()) {
                    return info.createGutterRenderer();
                }
            }
            return null;
        }

        @Nullable
        private Rectangle2D lineBounds(int offset) {
            try {
                // An offset past the end is clamped to the last line.
                final int line = document.getLineNumber(Math.min(offset, document.getTextLength()));
                return textPane.modelToView2D(document.getLineStartOffset(line));
            } catch (BadLocationException e) {
                return null;
            }
        }

        private int numbersWidth() {
            final FontMetrics metrics = getFontMetrics(textPane.getFont());
            final String widest = String.valueOf(Math.max(document.getLineCount(), 1));
            // Leaves room for the widest number plus 8 px: with 250 lines it measures "250";
            // hidden numbers give 0, leaving only the icon area.
            return settings.isLineNumbersShown() ? metrics.stringWidth(widest) + 8 : 0;
        }

        @Override
        public Dimension getPreferredSize() {
            return new Dimension(numbersWidth() + ICON_AREA, textPane.getPreferredSize().height);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            final Rectangle clip = g.getClipBounds();
            final FontMetrics metrics = getFontMetrics(textPane.getFont());
            g.setFont(textPane.getFont());
            g.setColor(Color.GRAY);
            final int numbersRight = numbersWidth() - 4;
            final int firstOffset = textPane.viewToModel2D(new Point(0, clip.y));
            final int lineCount = settings.isLineNumbersShown() ? document.getLineCount() : 0;
            // Drawing starts at the line under the top of the clip, and the loop stops once a line
            // starts below the clip.
            int line = lineCount == 0 ? 0 : document.getLineNumber(Math.min(Math.max(firstOffset, 0), document.getTextLength()));
            try {
                for (; line < lineCount; line++) {
                    final Rectangle2D r = textPane.modelToView2D(document.getLineStartOffset(line));
                    if (r == null || r.getY() > clip.y + clip.height) {
                        break;
                    }
                    final String number = String.valueOf(line + 1);
                    g.drawString(number, numbersRight - metrics.stringWidth(number), (int) r.getY() + metrics.getAscent());
                }
            } catch (BadLocationException ignored) {
                // the pane is being changed; the next paint shows the numbers
            }
            for (LineMarkerInfo info : markers) {
                final Icon icon = info.getIcon();
                final Rectangle2D r = lineBounds(info.startOffset);
                if (icon != null && r != null) {
                    icon.paintIcon(this, g, getWidth() - ICON_AREA + 2, (int) (r.getY() + (r.getHeight() - icon.getIconHeight()) / 2));
                }
            }
        }
    }

    private class Settings implements EditorSettings {
        private boolean lineNumbersShown;
        private boolean rightMarginShown;
        /**
         * Line numbers and the right margin both start hidden; the margin column defaults to 120.
         */
        private int rightMargin = 120;

        @Override
        public boolean isLineNumbersShown() {
            return lineNumbersShown;
        }

        @Override
        public void setLineNumbersShown(boolean shown) {
            lineNumbersShown = shown;
            gutter.revalidate();
            gutter.repaint();
        }

        @Override
        public boolean isRightMarginShown() {
            return rightMarginShown;
        }

        @Override
        public void setRightMarginShown(boolean shown) {
            rightMarginShown = shown;
            textPane.repaint();
        }

        @Override
        public int getRightMargin() {
            return rightMargin;
        }

        @Override
        public void setRightMargin(int column) {
            rightMargin = column;
            textPane.repaint();
        }
    }

    private class SingleCaret implements CaretModel, Caret, SelectionModel {
        @NotNull
        @Override
        public Editor getEditor() {
            return EditorImpl.this;
        }

        @Override
        public void moveToOffset(int offset) {
            // The offset is clamped to 0..length, so moveToOffset(-5) puts the caret at 0.
            textPane.setCaretPosition(Math.max(0, Math.min(offset, paneDocument.getLength())));
        }

        @Override
        public int getOffset() {
            return textPane.getCaretPosition();
        }

        @NotNull
        @Override
        public Caret getPrimaryCaret() {
            return this;
        }

        @Override
        public int getSelectionStart() {
            return textPane.getSelectionStart();
        }

        @Override
        public int getSelectionEnd() {
            return textPane.getSelectionEnd();
        }

        @Override
        public boolean hasSelection() {
            return getSelectionStart() != getSelectionEnd();
        }
    }
}
