/*
 * Holds a Swing panel and hands it out as the form's root component.
 */
package com.welsalio.sqlite.config.dialog;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class AddSqlScoutHintForm {
    private JPanel rootPanel;

    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
