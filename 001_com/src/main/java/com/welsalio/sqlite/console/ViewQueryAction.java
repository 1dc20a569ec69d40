/*
 * Shows the query behind the current result panel in a movable, resizable popup that holds a
 * preview SQL editor. update enables the action only when the event yields a result panel with a
 * non-empty query. actionPerformed builds a title from the console title plus the name of the
 * first selected tab, then places the popup under the clicked component, or at the best position
 * for the data context when there is no component. createPreviewPopup sizes the popup from
 * calculateEditorSize and releases the editor when the popup is disposed. All display texts come
 * from the static strings table.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.util.Arrays;
import com.welsalio.sqlite.util.Editors;
import com.intellij.execution.ui.layout.ViewContext;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.colors.ColorKey;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.ComponentPopupBuilder;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ui.content.Content;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import org.jetbrains.annotations.NotNull;

public class ViewQueryAction extends DumbAwareAction {

    public ViewQueryAction() {
        super(strings[4], strings[5], AllIcons.SQL);
    }

    @Override
    public void update(final AnActionEvent e) {
        // fromActionEvent returns null when the event carries no result panel, and that disables
        // the action.
        QueryResultPanel queryResultPanel = QueryResultPanel.fromActionEvent(e);
        Presentation presentation = e.getPresentation();
        presentation.setEnabled((queryResultPanel != null) && !queryResultPanel.getQuery().isEmpty());
    }

    @Override
    public void actionPerformed(final AnActionEvent e) {
        QueryResultPanel queryResultPanel = QueryResultPanel.fromActionEvent(e);
        if (queryResultPanel == null) {
            return;
        }
        DatabaseConsole console = queryResultPanel.getConsole();
        String title = console.getTitle();

        // Only the first selected content supplies the tab suffix; a null or empty array leaves
        // the title as the console title alone.
        Content[] content = ViewContext.CONTENT_KEY.getData(e.getDataContext());
        Content selectedContent = Arrays.isNullOrEmpty(content) ? null : content[0];
        if (selectedContent != null) {
            title += strings[3] + selectedContent.getTabName();
        }
        final JBPopup popup = createPreviewPopup(console.getProject(), title, queryResultPanel.getQuery());
        Dimension dimension = popup.getSize();
        final Component component = (Component) e.getInputEvent().getSource();
        if (component != null) {
            // Aligns the popup's right edge with the component's right edge, just below it: a
            // 300-wide, 24-high component and a 520-wide popup give the point (-220, 24).
            popup.show(new RelativePoint(component, new Point(component.getWidth() - dimension.width, component.getHeight())));
        } else {
            popup.showInBestPositionFor(e.getDataContext());
        }
    }

    @NotNull
    private JBPopup createPreviewPopup(@NotNull Project project, @NotNull String title, @NotNull String query) {
        EditorEx editor = Editors.createPreviewSqlEditor(project, query);
        editor.setBackgroundColor(editor.getColorsScheme().getColor(ColorKey.find(strings[2])));

        ComponentPopupBuilder builder =
            JBPopupFactory.getInstance().createComponentPopupBuilder(editor.getComponent(), editor.getContentComponent());
        builder.setMovable(true).setRequestFocus(true).setResizable(true).setTitle(strings[1] + title + strings[0]);
        JBPopup popup = builder.createPopup();
        Dimension editorSize = calculateEditorSize(editor);
        // Adds margins for the popup frame and title, then caps the size: 10 lines of 17 px give a
        // height of 240, while 50 lines would give 920 and are capped to 800.
        int width = (int) Math.min(editorSize.getWidth() + 20, 1000);
        int height = (int) Math.min(editorSize.getHeight() + 70, 800);
        popup.setSize(new Dimension(width, height));
        // Releasing the editor on popup disposal ties the editor's lifetime to the popup; without
        // it the editor would stay allocated after the popup closes.
        Disposer.register(popup, () -> {
            EditorFactory.getInstance().releaseEditor(editor);
        });
        return popup;
    }

    @NotNull
    private Dimension calculateEditorSize(@NotNull EditorEx editor) {
        final Document document = editor.getDocument();
        int maxLineLength = 0;
        for (int i = 0; i < document.getLineCount(); i++) {
            int lineEndOffset = document.getLineEndOffset(i);
            int lineStartOffset = document.getLineStartOffset(i);
            // End minus start offset is the character count of line i, so the loop keeps the
            // longest line's length.
            int lineLength = lineEndOffset - lineStartOffset;
            maxLineLength = Math.max(maxLineLength, lineLength);
        }

        // The width treats each character as one plain space wide plus one pixel: a 40-character
        // longest line with 7 px spaces gives 320 px.
        final int width = (EditorUtil.getSpaceWidth(Font.PLAIN, editor) + 1) * maxLineLength;
        final int height = editor.getLineHeight() * document.getLineCount();
        return new Dimension(width, height);
    }

    /**
     * The static initializer fills this table once, when the class is initialized, before the
     * constructor or any action reads it by index.
     */
    private static final String[] strings;

    // Decodes the string table by XOR with a repeating five-character key.
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        char[] key = {'O', 'c', 'l', '9', 'c'};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key[i % 5];
            }
            strings[index] = new String(chars).intern();
        }
    }
}
