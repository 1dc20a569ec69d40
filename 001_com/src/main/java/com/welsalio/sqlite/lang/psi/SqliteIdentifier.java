/*
 * Identifier element that takes its text from a wrapped PSI element once, at construction.
 * Validity, text range, offsets, containing file, parent and siblings are read live from that
 * element, so the identifier stands at the wrapped element's place in the tree. Navigation also
 * resolves to the wrapped element. The language is always reported as SQLite.
 */
package com.welsalio.sqlite.lang.psi;

import com.welsalio.sqlite.lang.SqliteLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.light.LightIdentifier;

import org.jetbrains.annotations.NotNull;

/**
 * Light identifier that delegates its position and tree queries to the wrapped element.
 */
public class SqliteIdentifier extends LightIdentifier {

    /**
     * Must be non-null, since the constructor calls getText on it and every override dereferences
     * it.
     */
    private final PsiElement element;

    public SqliteIdentifier(PsiManager manager, PsiElement element) {
        // The text is captured here once, so later edits to the wrapped element change the
        // reported range but not this identifier's text.
        super(manager, element.getText());

        this.element = element;
    }

    @NotNull
    @Override
    public PsiElement getNavigationElement() {
        PsiElement element = this.element;
        return element;
    }

    @Override
    public boolean isValid() {
        // Has no validity state of its own; it becomes invalid exactly when the wrapped element
        // does.
        return element.isValid();
    }

    @Override
    public TextRange getTextRange() {
        return element.getTextRange();
    }

    @Override
    public PsiFile getContainingFile() {
        return element.getContainingFile();
    }

    @Override
    public int getStartOffsetInParent() {
        return element.getStartOffsetInParent();
    }

    @Override
    public int getTextOffset() {
        return element.getTextOffset();
    }

    @Override
    public PsiElement getParent() {
        return element.getParent();
    }

    @Override
    public PsiElement getPrevSibling() {
        return element.getPrevSibling();
    }

    @Override
    public PsiElement getNextSibling() {
        return element.getNextSibling();
    }

    @NotNull
    @Override
    public PsiElement copy() {
        // The copy wraps the same element, not a copy of it, so both objects report the same
        // range, parent and file.
        SqliteIdentifier identifier = new SqliteIdentifier(myManager, element);
        return identifier;
    }

    @NotNull
    @Override
    public Language getLanguage() {
        // Fixed to SQLite rather than taken from the wrapped element, which may belong to another
        // language.
        SqliteLanguage instance = SqliteLanguage.getInstance();
        return instance;
    }
}
