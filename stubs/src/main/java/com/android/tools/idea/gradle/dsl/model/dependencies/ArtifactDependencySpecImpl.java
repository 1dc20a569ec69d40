// Stand-in for Android Studio's ArtifactDependencySpecImpl: the coordinates of an artifact to add as a dependency.
package com.android.tools.idea.gradle.dsl.model.dependencies;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ArtifactDependencySpecImpl {
    @NotNull
    private final String name;
    @Nullable
    private final String group;
    @Nullable
    private final String version;

    public ArtifactDependencySpecImpl(@NotNull String name, @Nullable String group, @Nullable String version) {
        this.name = name;
        this.group = group;
        this.version = version;
    }

    /** "group:name:version", leaving out what is not given. */
    @NotNull
    public String compactNotation() {
        final StringBuilder notation = new StringBuilder();
        if (group != null) {
            notation.append(group).append(':');
        }
        notation.append(name);
        if (version != null) {
            notation.append(':').append(version);
        }
        return notation.toString();
    }
}
