// Plain implementation of the core's IndentHelper (the IDE's is not in the core jar): the indent of a node is the
// width of the white space that starts its line, or with includeNonSpace of all the text before it on its line, as
// the code style stand-in counts an indent.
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
        final CharSequence text = root.getChars();
        final int offset = element.getStartOffset();
        final int lineStart = StringUtil.lastIndexOf(text, '\n', 0, offset) + 1;
        int end = lineStart;
        while (end < offset && (includeNonSpace || text.charAt(end) == ' ' || text.charAt(end) == '\t')) {
            end++;
        }
        return end - lineStart;
    }
}
