// Stand-in for the IDE's IndexComparator: orders node descriptors by their index among their siblings.
package com.intellij.ide.util.treeView;

import java.util.Comparator;

public class IndexComparator implements Comparator<NodeDescriptor> {
    public static final IndexComparator INSTANCE = new IndexComparator();

    @Override
    public int compare(NodeDescriptor a, NodeDescriptor b) {
        return Integer.compare(a.getIndex(), b.getIndex());
    }
}
