/*
 * Editor header that draws a gradient over its normal painting through Swing.paintGradient, and
 * keeps the console view and result panel it was built for.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.util.Swing;
import com.intellij.openapi.editor.impl.EditorHeaderComponent;

import java.awt.Graphics;

class GradientHeaderComponent extends EditorHeaderComponent {
    final QueryResultPanel holder;
    final ConsoleView owner;

    GradientHeaderComponent(ConsoleView owner, QueryResultPanel holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The base painting runs first so the gradient lands on top of it.
        super.paintComponent(g);
        Swing.paintGradient(g, this);
    }
}
