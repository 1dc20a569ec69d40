// Stand-in for the IDE's TextFieldWithBrowseButton: a text field with a "..." button beside it.
package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;

/**
 * A text field with a square "..." button at its right; enabling or disabling the panel does the
 * same to both.
 */
public class TextFieldWithBrowseButton extends JPanel {
    private final JTextField myTextField = new JTextField();
    private final FixedSizeButton myButton = new FixedSizeButton(myTextField);

    public TextFieldWithBrowseButton() {
        super(new BorderLayout());
        myButton.setText("...");
        add(myTextField, BorderLayout.CENTER);
        add(myButton, BorderLayout.EAST);
    }

    @NotNull
    public JTextField getTextField() {
        return myTextField;
    }

    @NotNull
    public FixedSizeButton getButton() {
        return myButton;
    }

    public String getText() {
        return myTextField.getText();
    }

    public void setText(String text) {
        myTextField.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        myTextField.setEnabled(enabled);
        myButton.setEnabled(enabled);
    }
}
