/*
 * Tree descriptor for a grey text line shown in place of an empty list. The text itself is both
 * the element and the label.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.view.node.BaseNodeDescriptor;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.SimpleTextAttributes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Descriptor of a text that stands where a list of the tree is empty.
 */
class PlaceholderNodeDescriptor extends BaseNodeDescriptor {
    @NotNull
    private final String text;

    /**
     * The text is fixed at construction; a different placeholder needs a new descriptor.
     */
    PlaceholderNodeDescriptor(@NotNull Project project, @NotNull String text, @Nullable NodeDescriptor parentDescriptor) {
        super(project, parentDescriptor);
        this.text = text;
    }

    @Override
    public String getElement() {
        return text;
    }

    @Override
    public boolean update() {
        // This reports a change only while myName still differs from the text. The first update
        // normally returns true and later ones false, because the next line copies the text into
        // myName.
        final boolean changed = !text.equals(myName);
        myName = text;
        return changed;
    }

    @Override
    public void customize(@NotNull ColoredTreeCellRenderer renderer) {
        // Only the text is drawn, in grey, with no icon or type suffix.
        renderer.append(text, SimpleTextAttributes.GRAYED_ATTRIBUTES);
    }
}
