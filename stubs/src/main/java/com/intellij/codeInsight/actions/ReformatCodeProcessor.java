// Stand-in for the IDE's ReformatCodeProcessor: reformats the files of a directory with the code style manager.
package com.intellij.codeInsight.actions;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ReformatCodeProcessor {
    @NotNull
    private final Project project;
    @NotNull
    private final PsiDirectory directory;
    private final boolean includeSubdirectories;
    /**
     * The stub stores this flag but never reads it, so true reformats the same text as false,
     * unlike the IDE, where true limits reformatting to text changed under version control.
     */
    private final boolean processChangedTextOnly;

    public ReformatCodeProcessor(@NotNull Project project, @NotNull PsiDirectory directory,
                                 boolean includeSubdirectories, boolean processChangedTextOnly) {
        this.project = project;
        this.directory = directory;
        this.includeSubdirectories = includeSubdirectories;
        this.processChangedTextOnly = processChangedTextOnly;
    }

    @NotNull
    public Project getProject() {
        return project;
    }

    /** The files the processor works on. */
    @NotNull
    public List<PsiFile> getFiles() {
        final List<PsiFile> files = new ArrayList<>();
        collectFiles(directory, files);
        return files;
    }

    private void collectFiles(@NotNull PsiDirectory dir, @NotNull List<PsiFile> files) {
        for (PsiFile file : dir.getFiles()) {
            files.add(file);
        }
        if (includeSubdirectories) {
            for (PsiDirectory subdirectory : dir.getSubdirectories()) {
                collectFiles(subdirectory, files);
            }
        }
    }

    /** Reformats every file (the whole text: this host keeps no record of changed text). */
    public void run() {
        final List<PsiFile> files = getFiles();
        WriteCommandAction.runWriteCommandAction(project, () -> {
            final CodeStyleManager codeStyleManager = CodeStyleManager.getInstance(project);
            for (PsiFile file : files) {
                codeStyleManager.reformat(file);
            }
        });
    }
}
