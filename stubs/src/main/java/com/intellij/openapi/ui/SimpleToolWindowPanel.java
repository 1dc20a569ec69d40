// Stand-in for the IDE's SimpleToolWindowPanel: a panel with a toolbar at its top and a content below.
package com.intellij.openapi.ui;

import com.intellij.openapi.actionSystem.DataProvider;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Holds one toolbar and one content in a BorderLayout, replacing either when set again; the
 * toolbar goes at the top when vertical, else at the left.
 */
public class SimpleToolWindowPanel extends JPanel implements DataProvider {
    private final boolean myVertical;
    private JComponent myToolbar;
    private JComponent myContent;

    public SimpleToolWindowPanel(boolean vertical, boolean borderless) {
        super(new BorderLayout());
        myVertical = vertical;
    }

    public void setToolbar(@Nullable JComponent toolbar) {
        if (myToolbar != null) {
            remove(myToolbar);
        }
        myToolbar = toolbar;
        if (toolbar != null) {
            add(toolbar, myVertical ? BorderLayout.NORTH : BorderLayout.WEST);
        }
        revalidate();
        repaint();
    }

    public void setContent(@NotNull JComponent content) {
        if (myContent != null) {
            remove(myContent);
        }
        myContent = content;
        add(content, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /** The panel itself holds no data; subclasses answer theirs. */
    @Nullable
    @Override
    public Object getData(@NonNls String dataId) {
        return null;
    }
}
