// Stand-in for the IDE's RenamePsiElementProcessor: how an element is renamed (which element, which dialog, which
// references change with it); processors are registered as extensions, the default one takes any element.
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RenamePsiElementProcessor {
    public static final ExtensionPointName<RenamePsiElementProcessor> EP_NAME =
            ExtensionPointName.create("com.intellij.renamePsiElementProcessor");

    public static final RenamePsiElementProcessor DEFAULT = new RenamePsiElementProcessor() {
        @Override
        public boolean canProcessElement(@NotNull PsiElement element) {
            return true;
        }
    };

    public abstract boolean canProcessElement(@NotNull PsiElement element);

    /** The first registered processor that takes the element, else the default one. */
    @NotNull
    public static RenamePsiElementProcessor forElement(@NotNull PsiElement element) {
        if (Extensions.getRootArea().hasExtensionPoint(EP_NAME.getName())) {
            for (RenamePsiElementProcessor processor : Extensions.getExtensions(EP_NAME)) {
                if (processor.canProcessElement(element)) {
                    return processor;
                }
            }
        }
        return DEFAULT;
    }

    /** The element to rename in place of the given one, or null to rename nothing. */
    @Nullable
    public PsiElement substituteElementToRename(@NotNull PsiElement element, @Nullable Editor editor) {
        return element;
    }

    @NotNull
    public RenameDialog createRenameDialog(Project project, PsiElement element, PsiElement nameSuggestionContext,
                                           Editor editor) {
        return new RenameDialog(project, element, nameSuggestionContext, editor);
    }

    /** The references to the element within its use scope (its file when the scope is not local). */
    @NotNull
    public Collection<PsiReference> findReferences(@NotNull final PsiElement element) {
        final SearchScope scope = element.getUseScope();
        final PsiElement[] roots = scope instanceof LocalSearchScope
                ? ((LocalSearchScope) scope).getScope()
                : new PsiElement[]{element.getContainingFile()};
        return collectReferences(roots, element);
    }

    /** The references to the element in the given roots (each root itself and all below it; a null root is skipped). */
    @NotNull
    public static List<PsiReference> collectReferences(@NotNull PsiElement[] roots, @NotNull final PsiElement element) {
        final List<PsiReference> references = new ArrayList<>();
        for (PsiElement root : roots) {
            if (root == null) {
                continue;
            }
            root.accept(new PsiRecursiveElementWalkingVisitor() {
                @Override
                public void visitElement(PsiElement child) {
                    for (PsiReference reference : child.getReferences()) {
                        if (reference.isReferenceTo(element)) {
                            references.add(reference);
                        }
                    }
                    super.visitElement(child);
                }
            });
        }
        return references;
    }
}
