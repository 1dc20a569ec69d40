/*
 * Base for descriptors drawn as icon, name and a grey type suffix. Subclasses copy name and icon
 * from their node into myName and myClosedIcon in refreshData. update calls it and reports whether
 * either value changed, and customize paints the stored values together with the subclass's type
 * text and tooltip.
 */
package com.welsalio.sqlite.config.view.node;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.SimpleTextAttributes;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node drawn as icon, name and, in grey, the kind of the node.
 */
public abstract class StyledNodeDescriptor extends BaseNodeDescriptor {

    protected StyledNodeDescriptor(@NotNull Project project, @Nullable NodeDescriptor parentDescriptor) {
        super(project, parentDescriptor);
    }

    @Override
    public boolean update() {
        // The old values are saved before refreshData overwrites them; they are the only basis for
        // the change check.
        final String oldName = myName;
        final Icon oldIcon = myClosedIcon;
        refreshData();
        // The name is compared by value, the icon by reference. The same name with a new Icon
        // instance of the same image still counts as a change.
        return !Comparing.equal(oldName, myName) || oldIcon != myClosedIcon;
    }

    /**
     * Takes name and icon from the node into {@code myName} and {@code myClosedIcon}.
     */
    protected abstract void refreshData();

    @Nullable
    protected abstract String getTypeText();

    /**
     * The default is no tooltip; the data source and database descriptors override it.
     */
    @Nullable
    protected String getToolTipText() {
        return null;
    }

    @Override
    public void customize(@NotNull ColoredTreeCellRenderer renderer) {
        // Uses the stored icon from the last update, not a fresh one from the node.
        renderer.setIcon(myClosedIcon);
        // A null name is drawn as an empty string instead of failing.
        renderer.append(StringUtil.notNullize(myName), SimpleTextAttributes.REGULAR_ATTRIBUTES);
        final String typeText = getTypeText();
        // An empty or null type skips the suffix. Otherwise a type of "INTEGER" is appended as "
        // INTEGER", the space separating it from the name.
        if (!StringUtil.isEmpty(typeText)) {
            renderer.append(" " + typeText, SimpleTextAttributes.GRAYED_ATTRIBUTES);
        }
        // The tooltip is set on every draw, so a null value removes the tooltip from a previous
        // cell.
        renderer.setToolTipText(getToolTipText());
    }
}
