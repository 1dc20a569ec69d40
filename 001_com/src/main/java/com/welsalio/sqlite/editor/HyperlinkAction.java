/*
 * Lets a toolbar action appear as a clickable link instead of a button. createCustomComponent
 * builds a HyperlinkLabel from the presentation text and registers a listener on it. When the link
 * is activated, the listener picks a data context, wraps it in a synthetic left-click
 * AnActionEvent and calls the subclass's actionPerformed. Both string constants are unmasked once,
 * at class load, by decode.
 */
package com.welsalio.sqlite.editor;

import com.google.common.base.Strings;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.util.ui.UIUtil;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

abstract class HyperlinkAction extends AnAction implements CustomComponentAction {
    private static final String ACTION_PLACE = decode("");
    // Splits the presentation text into the parts before, in and after the link
    private static final String TEXT_SEPARATOR = decode("");

    HyperlinkAction(@NotNull String text) {
        super(text);
    }

    @Override
    public JComponent createCustomComponent(Presentation presentation) {
        String text = Strings.nullToEmpty(presentation.getText());
        // With no separator, the whole text becomes the link and the text before and after it is
        // empty. With a separator, split treats it as a regex, and the text must break into
        // exactly three pieces: before, link and after. The assert checks this only when
        // assertions are enabled.
        String[] parts = TEXT_SEPARATOR.isEmpty() ? new String[] {"", text, ""} : text.split(TEXT_SEPARATOR);
        assert parts.length == 3;
        HyperlinkLabel hyperlinkLabel = new HyperlinkLabel();
        hyperlinkLabel.setHyperlinkText(parts[0], parts[1], parts[2]);
        hyperlinkLabel.addHyperlinkListener(this::onHyperlinkActivated);

        return hyperlinkLabel;
    }

    private void onHyperlinkActivated(HyperlinkEvent e) {
        HyperlinkLabel source = (HyperlinkLabel) e.getSource();
        ActionToolbar parent = UIUtil.getParentOfType(ActionToolbar.class, source);
        // Uses the enclosing toolbar's data context, so the action sees the same context as that
        // toolbar's buttons. Outside a toolbar it falls back to the label's own context. When
        // SqliteEditorManager.bypassChecks is set, the label's context replaces it below.
        DataContext dataContext = SqliteEditorManager.bypassChecks || parent != null ? parent.getToolbarDataContext() : DataManager.getInstance().getDataContext(source);
        if (SqliteEditorManager.bypassChecks) {
            dataContext = DataManager.getInstance().getDataContext(source);
        }

        // Fakes a single left click (click count 1, BUTTON1) on the label so that anything reading
        // the input event sees an ordinary click.
        AnActionEvent actionEvent = new AnActionEvent(
                new MouseEvent(source, 0, 0L, 0, 0, 0, 1, false, MouseEvent.BUTTON1),
                dataContext,
                ACTION_PLACE,
                getTemplatePresentation(),
                ActionManager.getInstance(),
                0);

        actionPerformed(actionEvent);
    }

    // Unmasks a string constant by XOR with a repeating five-value key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded constants share one instance.
        return new String(chars).intern();
    }
}
