// Stand-in for the IDE's FieldPanel: a text field with a label before it.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;

public class FieldPanel extends JPanel {
    private final JTextField myTextField = new JTextField();
    private final JLabel myLabel = new JLabel();

    public FieldPanel() {
        super(new BorderLayout(5, 0));
        add(myTextField, BorderLayout.CENTER);
    }

    public void setLabelText(@Nullable String text) {
        myLabel.setText(text);
    }

    /** Lays out the label (when it has a text) and the field. */
    public void createComponent() {
        removeAll();
        if (myLabel.getText() != null && !myLabel.getText().isEmpty()) {
            myLabel.setLabelFor(myTextField);
            add(myLabel, BorderLayout.WEST);
        }
        add(myTextField, BorderLayout.CENTER);
        revalidate();
    }

    @NotNull
    public JTextField getTextField() {
        return myTextField;
    }

    @NotNull
    public String getText() {
        return myTextField.getText();
    }

    public void setText(@Nullable String text) {
        myTextField.setText(text);
    }
}
