// Stand-in for the IDE's OptimizeImportsProcessor: runs the previous processor, then optimizes the imports of its
// Java files.
package com.intellij.codeInsight.actions;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;

import org.jetbrains.annotations.NotNull;

public class OptimizeImportsProcessor {
    @NotNull
    private final ReformatCodeProcessor previous;

    public OptimizeImportsProcessor(@NotNull ReformatCodeProcessor previous) {
        this.previous = previous;
    }

    public void run() {
        previous.run();
        final Project project = previous.getProject();
        WriteCommandAction.runWriteCommandAction(project, () -> {
            final JavaCodeStyleManager styleManager = JavaCodeStyleManager.getInstance(project);
            for (PsiFile file : previous.getFiles()) {
                // Unlike the IDE, which applies each language's own import optimizer, files that
                // are not Java are left unchanged.
                if (file instanceof PsiJavaFile) {
                    styleManager.optimizeImports(file);
                }
            }
        });
    }
}
