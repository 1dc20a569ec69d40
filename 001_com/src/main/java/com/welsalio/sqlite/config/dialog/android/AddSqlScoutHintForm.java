/*
 * Builds a panel with an HTML hint pane above a scrollable preview editor for a given project. The
 * constructor first creates the component tree, then makes the hint pane open links in a browser,
 * and fills the hint text and the preview editor from a static string table that is decoded once
 * at class load. The null checks in the constructor and in getRootPanel report failures through
 * throwFormattedError, which builds its message from the same table.
 */
package com.welsalio.sqlite.config.dialog.android;

import com.welsalio.sqlite.util.Editors;
import com.welsalio.sqlite.util.Swing;
import com.intellij.openapi.project.Project;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.ui.ScrollPaneFactory;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.jetbrains.annotations.NotNull;

public class AddSqlScoutHintForm {
    private JPanel rootPanel;
    private JTextPane hintPane;
    private JPanel previewPanel;
    /**
     * Holds twelve entries: index 10 is the hint text, 11 is the preview editor content, and the
     * others are message formats and arguments for throwFormattedError.
     */
    private static final String[] strings;

    static {
        // Each entry is XOR-decoded with a repeating five-character key.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        String[] res = new String[12];
        for (int slot = 0; slot < res.length; slot++) {
            char[] chars = encoded[slot].toCharArray();
            for (int index = 0; index < chars.length; index++) {
                char keyChar;
                // The key repeats by character position, so index 7 gives 7 % 5 = 2 and is XORed
                // with 'b'.
                switch (index % 5) {
                    case 0:
                        keyChar = 'D';
                        break;
                    case 1:
                        keyChar = '[';
                        break;
                    case 2:
                        keyChar = 'b';
                        break;
                    case 3:
                        keyChar = '{';
                        break;
                    default:
                        keyChar = '\b';
                        break;
                }
                chars[index] = (char)(chars[index] ^ keyChar);
            }
            res[slot] = new String(chars).intern();
        }
        strings = res;
    }

    AddSqlScoutHintForm(@NotNull Project project) {
        if (project == null) {
            throwFormattedError(0);
        }
        // This must run before any use of hintPane or previewPanel, because it is what creates
        // them.
        this.$$$setupUI$$$();
        Swing.setUpAsHtmlLabel(this.hintPane);
        this.hintPane.addHyperlinkListener(BrowserHyperlinkListener.INSTANCE);
        this.hintPane.setText(strings[10]);
        // The preview goes in CENTER so it fills the space left below the hint pane at NORTH.
        JScrollPane previewScroll = ScrollPaneFactory.createScrollPane(Editors.createPreviewJavaEditor(project, strings[11]).getComponent());
        this.previewPanel.add(previewScroll, BorderLayout.CENTER);
    }

    @NotNull JPanel getRootPanel() {
        // Reports a null panel as error code 1, which throws IllegalStateException.
        if (this.rootPanel == null) {
            throwFormattedError(1);
        }
        return this.rootPanel;
    }

    private void $$$setupUI$$$() {
        this.rootPanel = new JPanel();
        this.rootPanel.setLayout(new BorderLayout(0, 0));
        this.hintPane = new JTextPane();
        this.rootPanel.add(this.hintPane, BorderLayout.NORTH);
        this.previewPanel = new JPanel();
        this.previewPanel.setLayout(new BorderLayout(0, 0));
        this.rootPanel.add(this.previewPanel, BorderLayout.CENTER);
    }

    /**
     * Returns the same panel as getRootPanel, but without the null check.
     */
    public JComponent $$$getRootComponent$$$() {
        return this.rootPanel;
    }

    /**
     * Code 1 formats strings[5] with strings[1] and strings[3] and throws IllegalStateException;
     * any other code formats strings[4] with strings[2], strings[6] and strings[0] and throws
     * IllegalArgumentException.
     */
    private static void throwFormattedError(int n) {
        String string = null;
        switch (n) {
            default:
                string = strings[4];
                break;
            case 1:
                string = strings[5];
        }
        // Code 1 takes two format arguments and every other code takes three, so only the default
        // branch below fills slot 2.
        Object[] arrobject = new Object[n == 1 ? 2 : 3];
        switch (n) {
            default:
                arrobject[0] = strings[2];
                break;
            case 1:
                arrobject[0] = strings[1];
        }
        switch (n) {
            default:
                arrobject[1] = strings[6];
                break;
            case 1:
                arrobject[1] = strings[3];
        }
        switch (n) {
            default:
                arrobject[2] = strings[0];
                break;
            case 1:
        }
        String string2 = String.format(string, arrobject);
        switch (n) {
            default: {
                throw new IllegalArgumentException(string2);
            }
            case 1:
        }
        // Only code 1 reaches this line, because every other code has already thrown above.
        throw new IllegalStateException(string2);
    }
}
