package com.welsalio.sqlite.room;

import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.intellij.psi.PsiDirectory;

/** State holder for migration wizard. */
class MigrationWizardState {

    boolean enabled;

    PsiDirectory mainDirectory;
    PsiDirectory srcDirectory;
    PsiDirectory testDirectory;
    PsiDirectory outputDirectory;

    GradleBuildModel appBuildModel;
    GradleBuildModel libBuildModel;
}
