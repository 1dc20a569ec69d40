/*
 * Builds a wizard step whose panel stacks a read-only text pane above a hyperlink label that the
 * step returns through getLicenseNoticeLabel. The text pane is set up as an HTML label, and its
 * links open in the browser. The constructor first passes the model to the base step, then creates
 * the components, then fills the pane from a table of strings decoded once when the class loads.
 */
package com.welsalio.sqlite.room;

import com.welsalio.sqlite.util.Swing;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import org.jetbrains.annotations.NotNull;

class LicenseNoticePanel extends LicenseWizardStep {

    @NotNull
    protected JComponent getComponent() {
        return panel;
    }

    @Override
    @NotNull
    HyperlinkLabel getLicenseNoticeLabel() {
        return licenseLink;
    }

    LicenseNoticePanel(@NotNull RoomMigrationModel model) {
        super(model);

        // Must come before the text pane is touched, since the component fields stay null until
        // initComponents assigns them.
        initComponents();
        Swing.setUpAsHtmlLabel(textPane);

        textPane.addHyperlinkListener(BrowserHyperlinkListener.INSTANCE);
        textPane.setText(STRINGS[8]);
    }

    private void initComponents() {
        panel = new JPanel();
        // Two rows and one column with no insets; the -1 gaps keep the layout's default spacing.
        panel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        textPane = new JTextPane();
        textPane.setEditable(false);
        // Row 0 holds the text pane, filling and growing both ways from a preferred size of 150 by
        // 50.
        panel.add(textPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, 50), null));
        licenseLink = new HyperlinkLabel();
        // Row 1 holds the link label, which stretches across the width only.
        panel.add(licenseLink, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    }

    private JPanel panel;
    private JTextPane textPane;
    private HyperlinkLabel licenseLink;

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return panel;
    }

    // Strings are stored XOR-encoded with a five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int key;

            // The key cycles with the index: position 7 gives 7 % 5 = 2 and so uses the third
            // value. Applying the same XOR twice restores a character, so one routine works both
            // ways.
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 7;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
