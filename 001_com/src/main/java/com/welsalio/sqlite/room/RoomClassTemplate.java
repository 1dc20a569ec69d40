/*
 * Declares the abstract contract for building a PsiClass in a target directory. The inputs are
 * lists of target and source folders, a prefix and suffix for each side, and an optional existing
 * source class, which may be null.
 */
package com.welsalio.sqlite.room;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class RoomClassTemplate {

    @NotNull
    abstract PsiClass createClass(@NotNull List<String> targetFolders,
                                  @NotNull String prefix,
                                  @NotNull String suffix,
                                  @NotNull List<String> sourceFolders,
                                  @NotNull String sourcePrefix,
                                  @NotNull String sourceSuffix,
                                  @NotNull PsiDirectory targetDirectory,
                                  @Nullable PsiClass targetSourceClass);
}
