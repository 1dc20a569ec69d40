package com.welsalio.sqlite.diagram.ui;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * The empty row of a column list: a gap between the primary key columns and the others.
 */
class NullNodePanel extends JPanel {

    private static final int HEIGHT = 4;

    NullNodePanel() {
        setOpaque(false);
        setPreferredSize(new Dimension(0, HEIGHT));
    }
}
