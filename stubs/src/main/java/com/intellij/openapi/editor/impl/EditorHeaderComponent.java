// Stand-in for the IDE's EditorHeaderComponent: a panel shown above an editor, with a line under it.
package com.intellij.openapi.editor.impl;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class EditorHeaderComponent extends JPanel {
    public EditorHeaderComponent() {
        super(new BorderLayout(0, 0));
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
    }
}
