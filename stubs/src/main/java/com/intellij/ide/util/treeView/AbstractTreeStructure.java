// Stand-in for the IDE's AbstractTreeStructure: the elements of a tree, their children and descriptors.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.psi.PsiDocumentManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractTreeStructure {
    @NotNull
    public abstract Object getRootElement();

    @NotNull
    public abstract Object[] getChildElements(Object element);

    @Nullable
    public abstract Object getParentElement(Object element);

    @NotNull
    public abstract NodeDescriptor createDescriptor(Object element, NodeDescriptor parentDescriptor);

    public abstract void commit();

    public abstract boolean hasSomethingToCommit();

    public boolean isToBuildChildrenInBackground(Object element) {
        return false;
    }

    public boolean isAlwaysLeaf(Object element) {
        return false;
    }

    @NotNull
    public ActionCallback asyncCommit() {
        commit();
        return ActionCallback.DONE;
    }

    @NotNull
    protected static ActionCallback asyncCommitDocuments(@NotNull Project project) {
        // The documents are committed here and DONE is returned at once, unlike the IDE, which can
        // return a callback that completes only once all documents are committed.
        PsiDocumentManager.getInstance(project).commitAllDocuments();
        return ActionCallback.DONE;
    }
}
