// Stand-in for the IDE's JavaDirectoryService: the core's service, which also creates a class in a directory: the
// element factory's plain class of that name, in the directory's package (the named file template, which the IDE
// would fill in, is not looked up here).
package com.intellij.psi.impl.file;

import com.intellij.core.CoreJavaDirectoryService;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiPackage;
import com.intellij.util.IncorrectOperationException;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class JavaDirectoryServiceImpl extends CoreJavaDirectoryService {

    @NotNull
    @Override
    public PsiClass createClass(@NotNull PsiDirectory dir, @NotNull String name, @NotNull String templateName,
                                boolean askForUndefinedVariables, @NotNull Map<String, String> additionalProperties)
            throws IncorrectOperationException {
        final Project project = dir.getProject();
        final String fileName = name + JavaFileType.DOT_DEFAULT_EXTENSION;
        if (dir.findFile(fileName) != null) {
            throw new IncorrectOperationException(fileName + " already exists in " + dir.getVirtualFile().getPath());
        }

        final PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(project)
                .createFileFromText(fileName, JavaLanguage.INSTANCE, "", false, false);
        file.add(JavaPsiFacade.getElementFactory(project).createClass(name));
        final PsiPackage psiPackage = getPackage(dir);
        if (psiPackage != null && !psiPackage.getQualifiedName().isEmpty()) {
            file.setPackageName(psiPackage.getQualifiedName());
        }
        return ((PsiJavaFile) dir.add(file)).getClasses()[0];
    }
}
