// Stand-in for the IDE's CodeStyleManager: this host has no formatter, so elements keep the text they were built with
// (reformatting and re-indenting change nothing), and an indent is the width of a line's leading white space.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.ChangedRangesInfo;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.Indent;
import com.intellij.util.ThrowableRunnable;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CodeStyleManagerImpl extends CodeStyleManager {
    @NotNull
    private final Project project;

    public CodeStyleManagerImpl(@NotNull Project project) {
        this.project = project;
    }

    @NotNull
    @Override
    public Project getProject() {
        return project;
    }

    @NotNull
    @Override
    public PsiElement reformat(@NotNull PsiElement element) {
        return element;
    }

    @NotNull
    @Override
    public PsiElement reformat(@NotNull PsiElement element, boolean canChangeWhiteSpacesOnly) {
        return element;
    }

    @Override
    public PsiElement reformatRange(@NotNull PsiElement element, int startOffset, int endOffset) {
        return element;
    }

    @Override
    public PsiElement reformatRange(@NotNull PsiElement element, int startOffset, int endOffset,
                                    boolean canChangeWhiteSpacesOnly) {
        return element;
    }

    @Override
    public void reformatText(@NotNull PsiFile file, int startOffset, int endOffset) {
    }

    @Override
    public void reformatText(@NotNull PsiFile file, @NotNull Collection<TextRange> ranges) {
    }

    @Override
    public void reformatTextWithContext(@NotNull PsiFile file, @NotNull ChangedRangesInfo info) {
    }

    @Override
    public void adjustLineIndent(@NotNull PsiFile file, TextRange rangeToAdjust) {
    }

    @Override
    public int adjustLineIndent(@NotNull PsiFile file, int offset) {
        return offset;
    }

    @Override
    public int adjustLineIndent(@NotNull Document document, int offset) {
        return offset;
    }

    @Override
    public boolean isLineToBeIndented(@NotNull PsiFile file, int offset) {
        // Always false here; the IDE answers from its formatter.
        return false;
    }

    @Nullable
    @Override
    public String getLineIndent(@NotNull PsiFile file, int offset) {
        // Gives the white space the line already has; the IDE gives the indent its formatter would
        // put there.
        return leadingWhiteSpace(file.getText(), offset);
    }

    @Nullable
    @Override
    public String getLineIndent(@NotNull Document document, int offset) {
        return leadingWhiteSpace(document.getText(), offset);
    }

    @Override
    public Indent getIndent(String text, FileType fileType) {
        // Each tab counts as one column here; the IDE counts a tab by the file type's tab size.
        return new Width(text.length() - StringUtil.trimLeading(text).length());
    }

    @Override
    public String fillIndent(Indent indent, FileType fileType) {
        // Spaces only, whatever the file type's settings; the IDE may fill with tabs.
        return StringUtil.repeatSymbol(' ', ((Width) indent).columns);
    }

    @Override
    public Indent zeroIndent() {
        return new Width(0);
    }

    @Override
    public void reformatNewlyAddedElement(@NotNull ASTNode block, @NotNull ASTNode addedElement) {
    }

    @Override
    public boolean isSequentialProcessingAllowed() {
        return true;
    }

    @Override
    public void performActionWithFormatterDisabled(Runnable r) {
        r.run();
    }

    @Override
    public <T extends Throwable> void performActionWithFormatterDisabled(ThrowableRunnable<T> r) throws T {
        r.run();
    }

    @Override
    public <T> T performActionWithFormatterDisabled(Computable<T> r) {
        return r.compute();
    }

    // The white space at the start of the line that holds the offset.
    @NotNull
    static String leadingWhiteSpace(@NotNull String text, int offset) {
        final int start = StringUtil.lastIndexOf(text, '\n', 0, Math.min(offset, text.length())) + 1;
        int end = start;
        while (end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\t')) {
            end++;
        }
        return text.substring(start, end);
    }

    private static final class Width implements Indent {
        private final int columns;

        Width(int columns) {
            this.columns = columns;
        }

        @Override
        public boolean isGreaterThan(Indent indent) {
            return columns > ((Width) indent).columns;
        }

        @Override
        public Indent min(Indent anotherIndent) {
            return isGreaterThan(anotherIndent) ? anotherIndent : this;
        }

        @Override
        public Indent max(Indent anotherIndent) {
            return isGreaterThan(anotherIndent) ? this : anotherIndent;
        }

        @Override
        public Indent add(Indent indent) {
            return new Width(columns + ((Width) indent).columns);
        }

        @Override
        public Indent subtract(Indent indent) {
            return new Width(Math.max(0, columns - ((Width) indent).columns));
        }

        @Override
        public boolean isZero() {
            return columns == 0;
        }
    }
}
