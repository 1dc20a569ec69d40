// Stand-in for the IDE's PsiElementUsage: a usage at a PSI element (with the members of a usage).
package com.intellij.usages.rules;

import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.usages.UsagePresentation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiElementUsage extends Navigatable {
    PsiElement getElement();

    boolean isNonCodeUsage();

    @NotNull
    UsagePresentation getPresentation();

    boolean isValid();

    boolean isReadOnly();

    @Nullable
    FileEditorLocation getLocation();

    void selectInEditor();

    void highlightInEditor();
}
