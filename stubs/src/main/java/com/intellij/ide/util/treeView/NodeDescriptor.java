// Stand-in for the IDE's NodeDescriptor: what a tree node shows for one element (name, icon, index).
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public abstract class NodeDescriptor<E> {
    protected String myName;
    protected Icon myClosedIcon;
    private int myIndex = -1;

    public NodeDescriptor(@Nullable Project project, @Nullable NodeDescriptor parentDescriptor) {
    }

    /** Takes the element's current data; tells whether anything shown has changed. */
    public abstract boolean update();

    public abstract E getElement();

    public int getIndex() {
        return myIndex;
    }

    public void setIndex(int index) {
        myIndex = index;
    }

    @Override
    public String toString() {
        return myName;
    }
}
