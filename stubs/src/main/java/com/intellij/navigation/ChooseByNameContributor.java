// Stand-in for the IDE's ChooseByNameContributor: names and items for a "go to" popup.
package com.intellij.navigation;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface ChooseByNameContributor {
    @NotNull
    String[] getNames(Project project, boolean includeNonProjectItems);

    @NotNull
    NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems);
}
