// Stand-in for the IDE's ComboBox: a plain JComboBox.
package com.intellij.openapi.ui;

import javax.swing.JComboBox;

public class ComboBox<E> extends JComboBox<E> {
    public ComboBox() {
    }
}
