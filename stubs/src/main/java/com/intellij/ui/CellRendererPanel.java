// Stand-in for the IDE's CellRendererPanel: a panel for cell renderers whose one child fills it.
package com.intellij.ui;

import javax.swing.JPanel;
import java.awt.BorderLayout;

public class CellRendererPanel extends JPanel {
    public CellRendererPanel() {
        super(new BorderLayout());
    }
}
