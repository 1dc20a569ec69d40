// Stand-in for the IDE's AbstractTreeBuilder: builds DefaultMutableTreeNodes holding NodeDescriptors from an AbstractTreeStructure.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.ActionCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class AbstractTreeBuilder implements Disposable {
    private JTree myTree;
    private final DefaultTreeModel myTreeModel;
    private final AbstractTreeStructure myTreeStructure;
    private final Comparator<NodeDescriptor> myComparator;
    private final AbstractTreeUi myUi = new AbstractTreeUi();
    private final TreeWillExpandListener myExpandListener = new TreeWillExpandListener() {
        @Override
        public void treeWillExpand(TreeExpansionEvent event) {
            final Object node = event.getPath().getLastPathComponent();
            if (node instanceof ElementNode) {
                loadChildrenToShow((ElementNode) node);
            }
        }

        @Override
        public void treeWillCollapse(TreeExpansionEvent event) {
        }
    };
    // the children of a node just expanded that expand by themselves
    private final TreeExpansionListener myAutoExpandListener = new TreeExpansionListener() {
        @Override
        public void treeExpanded(TreeExpansionEvent event) {
            final Object node = event.getPath().getLastPathComponent();
            if (node instanceof ElementNode) {
                expandAutoExpandChildren((ElementNode) node);
            }
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent event) {
        }
    };

    public AbstractTreeBuilder(@NotNull JTree tree, @NotNull DefaultTreeModel treeModel,
                               @NotNull AbstractTreeStructure treeStructure,
                               @Nullable Comparator<NodeDescriptor> comparator) {
        myTree = tree;
        myTreeModel = treeModel;
        myTreeStructure = treeStructure;
        myComparator = comparator;
        tree.addTreeWillExpandListener(myExpandListener);
        tree.addTreeExpansionListener(myAutoExpandListener);
    }

    /** Builds the root node and the nodes that are expanded from the start. */
    protected void initRootNode() {
        final Object rootElement = myTreeStructure.getRootElement();
        final ElementNode root = new ElementNode(createDescriptor(rootElement, null, 0));
        myTreeModel.setRoot(root);
        loadChildrenToShow(root);
        if (myTree != null) {
            myTree.expandPath(new TreePath(root.getPath()));
            expandAutoExpandChildren(root);
        }
    }

    private void expandAutoExpandChildren(@NotNull ElementNode node) {
        if (myTree == null) {
            return;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            final ElementNode child = (ElementNode) node.getChildAt(i);
            if (!child.isLeaf() && isAutoExpandNode(child.getDescriptor())) {
                myTree.expandPath(new TreePath(child.getPath()));
            }
        }
    }

    protected boolean isAlwaysShowPlus(NodeDescriptor nodeDescriptor) {
        return false;
    }

    protected boolean isAutoExpandNode(NodeDescriptor nodeDescriptor) {
        return false;
    }

    @Nullable
    protected ProgressIndicator createProgressIndicator() {
        return null;
    }

    @Nullable
    public JTree getTree() {
        return myTree;
    }

    @NotNull
    public AbstractTreeStructure getTreeStructure() {
        return myTreeStructure;
    }

    @NotNull
    public AbstractTreeUi getUi() {
        return myUi;
    }

    /** Builds the tree again from the structure (on the event thread), keeping expanded and selected elements. */
    @NotNull
    public ActionCallback queueUpdate() {
        final ActionCallback callback = new ActionCallback();
        SwingUtilities.invokeLater(() -> {
            if (myTree == null) {
                callback.setRejected();
                return;
            }
            final ActionCallback committed =
                    myTreeStructure.hasSomethingToCommit() ? myTreeStructure.asyncCommit() : ActionCallback.DONE;
            committed.doWhenDone(() -> {
                updateNow();
                callback.setDone();
            });
        });
        return callback;
    }

    private void updateNow() {
        if (myTree == null || !(myTreeModel.getRoot() instanceof ElementNode)) {
            return;
        }
        final ElementNode root = (ElementNode) myTreeModel.getRoot();
        final Set<Object> expanded = new HashSet<>();
        final Enumeration<TreePath> expandedPaths = myTree.getExpandedDescendants(new TreePath(root));
        while (expandedPaths != null && expandedPaths.hasMoreElements()) {
            expanded.add(myUi.getElementFor(expandedPaths.nextElement().getLastPathComponent()));
        }
        final Set<Object> selected = getSelectedElements(Object.class);

        updateNode(root);
        myTreeModel.nodeStructureChanged(root);

        final List<TreePath> selection = new ArrayList<>();
        restore(root, expanded, selected, selection);
        myTree.setSelectionPaths(selection.toArray(new TreePath[0]));
    }

    private void restore(@NotNull ElementNode node, @NotNull Set<Object> expanded, @NotNull Set<Object> selected,
                         @NotNull List<TreePath> selection) {
        final TreePath path = new TreePath(node.getPath());
        if (node.getParent() == null || expanded.contains(node.getElement())) {
            myTree.expandPath(path);
            expandAutoExpandChildren(node);
        }
        if (selected.contains(node.getElement())) {
            selection.add(path);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            restore((ElementNode) node.getChildAt(i), expanded, selected, selection);
        }
    }

    // takes the elements' data again and builds the loaded children again, keeping the nodes of elements still there
    private void updateNode(@NotNull ElementNode node) {
        node.getDescriptor().update();
        if (!node.myLoaded) {
            return;
        }
        final List<ElementNode> oldChildren = new ArrayList<>();
        for (int i = 0; i < node.getChildCount(); i++) {
            oldChildren.add((ElementNode) node.getChildAt(i));
        }
        final List<ElementNode> newChildren = new ArrayList<>();
        final Object[] elements = myTreeStructure.getChildElements(node.getElement());
        for (int i = 0; i < elements.length; i++) {
            ElementNode child = null;
            for (ElementNode old : oldChildren) {
                if (Objects.equals(old.getElement(), elements[i])) {
                    child = old;
                    break;
                }
            }
            if (child == null) {
                child = new ElementNode(createDescriptor(elements[i], node.getDescriptor(), i));
                if (!child.isLeaf() && !isAlwaysShowPlus(child.getDescriptor())) {
                    loadChildren(child);
                }
            } else {
                oldChildren.remove(child);
                child.getDescriptor().setIndex(i);
                updateNode(child);
            }
            newChildren.add(child);
        }
        sort(newChildren);
        node.removeAllChildren();
        for (ElementNode child : newChildren) {
            node.add(child);
        }
    }

    private void loadChildren(@NotNull ElementNode node) {
        if (node.myLoaded) {
            return;
        }
        node.myLoaded = true;
        // Children are always built at once on the calling thread, and
        // isToBuildChildrenInBackground is never asked, unlike the IDE, which builds them in the
        // background where the structure answers true.
        final Object[] elements = myTreeStructure.getChildElements(node.getElement());
        final List<ElementNode> children = new ArrayList<>();
        for (int i = 0; i < elements.length; i++) {
            children.add(new ElementNode(createDescriptor(elements[i], node.getDescriptor(), i)));
        }
        sort(children);
        for (ElementNode child : children) {
            node.add(child);
        }
        myTreeModel.nodeStructureChanged(node);
    }

    // builds the children of a node about to be shown open, and looks one level further where the plus is not shown
    // up front, so a leaf shows as one
    private void loadChildrenToShow(@NotNull ElementNode node) {
        loadChildren(node);
        for (int i = 0; i < node.getChildCount(); i++) {
            final ElementNode child = (ElementNode) node.getChildAt(i);
            if (!child.isLeaf() && !isAlwaysShowPlus(child.getDescriptor())) {
                loadChildren(child);
            }
        }
    }

    private void sort(@NotNull List<ElementNode> nodes) {
        if (myComparator != null) {
            nodes.sort((a, b) -> myComparator.compare(a.getDescriptor(), b.getDescriptor()));
        }
    }

    @NotNull
    private NodeDescriptor createDescriptor(Object element, @Nullable NodeDescriptor parent, int index) {
        final NodeDescriptor descriptor = myTreeStructure.createDescriptor(element, parent);
        descriptor.setIndex(index);
        descriptor.update();
        return descriptor;
    }

    /** Selects the node of an element, building the nodes on its way from the root. */
    public void select(Object element) {
        if (myTree == null || !(myTreeModel.getRoot() instanceof ElementNode)) {
            return;
        }
        final List<Object> elements = new ArrayList<>();
        for (Object e = element; e != null; e = myTreeStructure.getParentElement(e)) {
            elements.add(0, e);
        }
        ElementNode node = (ElementNode) myTreeModel.getRoot();
        if (!Objects.equals(node.getElement(), elements.get(0))) {
            return;
        }
        for (int i = 1; i < elements.size(); i++) {
            loadChildrenToShow(node);
            ElementNode next = null;
            for (int j = 0; j < node.getChildCount(); j++) {
                final ElementNode child = (ElementNode) node.getChildAt(j);
                if (Objects.equals(child.getElement(), elements.get(i))) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                return;
            }
            node = next;
        }
        final TreePath path = new TreePath(node.getPath());
        myTree.expandPath(path.getParentPath());
        myTree.setSelectionPath(path);
    }

    /**
     * shouldBeCentered is ignored and the path is only scrolled into view, unlike the IDE, which
     * centers it when asked.
     */
    public void scrollSelectionToVisible(@Nullable Runnable onDone, boolean shouldBeCentered) {
        if (myTree != null && myTree.getSelectionPath() != null) {
            myTree.scrollPathToVisible(myTree.getSelectionPath());
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    /** The selected elements of the given class. */
    @NotNull
    public <T> Set<T> getSelectedElements(@NotNull Class<T> elementClass) {
        final Set<T> result = new LinkedHashSet<>();
        final TreePath[] paths = myTree == null ? null : myTree.getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                final Object element = myUi.getElementFor(path.getLastPathComponent());
                if (elementClass.isInstance(element)) {
                    result.add(elementClass.cast(element));
                }
            }
        }
        return result;
    }

    @Override
    public void dispose() {
        if (myTree != null) {
            myTree.removeTreeWillExpandListener(myExpandListener);
            myTree.removeTreeExpansionListener(myAutoExpandListener);
            myTree = null;
        }
    }

    private final class ElementNode extends DefaultMutableTreeNode {
        boolean myLoaded;

        ElementNode(@NotNull NodeDescriptor descriptor) {
            super(descriptor);
            myLoaded = myTreeStructure.isAlwaysLeaf(descriptor.getElement());
        }

        NodeDescriptor getDescriptor() {
            return (NodeDescriptor) getUserObject();
        }

        Object getElement() {
            return getDescriptor().getElement();
        }

        // until its children are built, a node shows as one that has some
        @Override
        public boolean isLeaf() {
            return myLoaded && getChildCount() == 0;
        }
    }
}
