// Stand-in for the IDE's HyperlinkLabel: a label with a link in its text; a click tells the listeners (and opens the target).
package com.intellij.ui;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class HyperlinkLabel extends JLabel {
    private final List<HyperlinkListener> myListeners = new ArrayList<>();
    private String myTarget;

    public HyperlinkLabel() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Any left click on the label fires, wherever it lands; the IDE's label reacts
                // only to clicks over the link text.
                if (e.getButton() == MouseEvent.BUTTON1) {
                    fireHyperlinkActivated(e);
                }
            }
        });
    }

    public void setHyperlinkText(@Nullable String beforeLink, @Nullable String linkText, @Nullable String afterLink) {
        setText("<html>" + StringUtil.escapeXml(StringUtil.notNullize(beforeLink))
                + "<a href=\"\">" + StringUtil.escapeXml(StringUtil.notNullize(linkText)) + "</a>"
                + StringUtil.escapeXml(StringUtil.notNullize(afterLink)) + "</html>");
    }

    /** The address a click opens in the browser. */
    public void setHyperlinkTarget(@Nullable String url) {
        myTarget = url;
    }

    public void addHyperlinkListener(@NotNull HyperlinkListener listener) {
        myListeners.add(listener);
    }

    private void fireHyperlinkActivated(@NotNull MouseEvent e) {
        final HyperlinkEvent event = new HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, null, myTarget, null, e);
        for (HyperlinkListener listener : new ArrayList<>(myListeners)) {
            listener.hyperlinkUpdate(event);
        }
        if (myTarget != null && !myTarget.isEmpty()) {
            BrowserUtil.browse(myTarget);
        }
    }
}
