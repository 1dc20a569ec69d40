// Stand-in for the IDE's JBRadioButton: a plain JRadioButton.
package com.intellij.ui.components;

import javax.swing.JRadioButton;

public class JBRadioButton extends JRadioButton {
    public JBRadioButton() {
    }
}
