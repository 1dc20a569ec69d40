// Stand-in for the IDE's Tree: a plain JTree.
package com.intellij.ui.treeStructure;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class Tree extends JTree {
    public Tree(TreeModel model) {
        super(model);
    }
}
