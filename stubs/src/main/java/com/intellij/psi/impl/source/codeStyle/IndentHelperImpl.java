// Plain implementation of the core's IndentHelper (the IDE's is not in the core jar): the indent of a node is the
// width of the white space that starts its line (counted by the code style stand-in), or with includeNonSpace of all
// the text before it on its line.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

public class IndentHelperImpl extends IndentHelper {
    @Override
    public int getIndent(Project project, FileType fileType, ASTNode element) {
        return getIndent(project, fileType, element, false);
    }

    @Override
    public int getIndent(Project project, FileType fileType, ASTNode element, boolean includeNonSpace) {
        ASTNode root = element;
        while (root.getTreeParent() != null) {
            root = root.getTreeParent();
        }
        final String text = root.getText();
        final int offset = element.getStartOffset();
        final int beforeOnLine = offset - (StringUtil.lastIndexOf(text, '\n', 0, offset) + 1);
        return includeNonSpace ? beforeOnLine
                : Math.min(beforeOnLine, CodeStyleManagerImpl.leadingWhiteSpace(text, offset).length());
    }
}
