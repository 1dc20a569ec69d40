package com.welsalio.sqlite.lang.codeInsight;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A null-safe position in a SQL PSI tree for the completion rules: each step from an empty cursor gives an empty
 * cursor, and each test on it is false. The ancestor tests take the element itself as its first ancestor.
 */
final class SqlitePsiCursor {

    private static final SqlitePsiCursor EMPTY = new SqlitePsiCursor(null);

    @Nullable
    private final PsiElement element;

    private SqlitePsiCursor(@Nullable PsiElement element) {
        this.element = element;
    }

    @NotNull
    static SqlitePsiCursor fromCompletionParameters(@NotNull CompletionParameters parameters) {
        return of(parameters.getPosition());
    }

    @NotNull
    static SqlitePsiCursor of(@Nullable PsiElement element) {
        return element != null ? new SqlitePsiCursor(element) : EMPTY;
    }

    /**
     * The leaf before this element that is neither blank nor white space.
     */
    @NotNull
    SqlitePsiCursor prevVisibleLeaf() {
        return element != null ? of(PsiTreeUtil.prevVisibleLeaf(element)) : EMPTY;
    }

    /**
     * The sibling before this element, past white space and comments.
     */
    @NotNull
    SqlitePsiCursor prevSibling() {
        return element != null
                ? of(PsiTreeUtil.skipSiblingsBackward(element, PsiWhiteSpace.class, PsiComment.class))
                : EMPTY;
    }

    /**
     * The nearest element of the type among this element and its ancestors.
     */
    @NotNull
    SqlitePsiCursor ancestorOfType(@NotNull IElementType type) {
        for (PsiElement current = element; current != null && !(current instanceof PsiFile); current = current.getParent()) {
            if (typeOf(current) == type) {
                return of(current);
            }
        }
        return EMPTY;
    }

    boolean isEmpty() {
        return element == null;
    }

    boolean isLeafWithType(@NotNull IElementType type) {
        return element != null && element.getFirstChild() == null && typeOf(element) == type;
    }

    boolean hasParentOfType(@NotNull IElementType type) {
        return element != null && element.getParent() != null && typeOf(element.getParent()) == type;
    }

    boolean hasAncestorOfType(@NotNull IElementType... types) {
        for (PsiElement current = element; current != null && !(current instanceof PsiFile); current = current.getParent()) {
            final IElementType currentType = typeOf(current);
            for (IElementType type : types) {
                if (currentType == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether this element or an ancestor has an element type of the given name.
     */
    boolean hasAncestorNamed(@NotNull String name) {
        for (PsiElement current = element; current != null && !(current instanceof PsiFile); current = current.getParent()) {
            final IElementType currentType = typeOf(current);
            if (currentType != null && name.equals(currentType.toString())) {
                return true;
            }
        }
        return false;
    }

    boolean isInstanceOf(@NotNull Class<? extends PsiElement> elementClass) {
        return elementClass.isInstance(element);
    }

    /**
     * Whether an expression is to follow this element: it is an operator.
     */
    boolean expectsExpression() {
        final IElementType type = element != null ? typeOf(element) : null;
        return type != null && Operators.getInstance().isOperator(type);
    }

    @NotNull
    PsiReference[] getReferences() {
        return element != null ? element.getReferences() : PsiReference.EMPTY_ARRAY;
    }

    @Nullable
    private static IElementType typeOf(@NotNull PsiElement element) {
        final ASTNode node = element.getNode();
        return node != null ? node.getElementType() : null;
    }
}
