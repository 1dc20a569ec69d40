// Stand-in for the IDE's EditorNotificationPanel: a strip with a message and links to click.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import java.awt.BorderLayout;
import java.awt.FlowLayout;

public class EditorNotificationPanel extends JPanel {
    private final JLabel myLabel = new JLabel();
    private final JPanel myLinks = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));

    public EditorNotificationPanel() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        // The background is a tooltip colour from UIManager; the IDE's panel takes it from the
        // editor colour scheme.
        setBackground(UIManager.getColor("ToolTip.background"));
        myLinks.setOpaque(false);
        add(myLabel, BorderLayout.CENTER);
        add(myLinks, BorderLayout.EAST);
    }

    public void setText(@Nullable String text) {
        myLabel.setText(text);
    }

    /** Adds a link that runs the handler when clicked. */
    @NotNull
    public HyperlinkLabel createActionLabel(@NotNull String text, @NotNull Runnable handler) {
        final HyperlinkLabel label = new HyperlinkLabel();
        label.setHyperlinkText("", text, "");
        label.addHyperlinkListener(e -> handler.run());
        myLinks.add(label);
        revalidate();
        return label;
    }
}
