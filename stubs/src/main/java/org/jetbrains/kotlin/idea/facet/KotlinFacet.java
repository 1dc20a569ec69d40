// Stand-in for the Kotlin plug-in's KotlinFacet: a module has one when its build.gradle applies a Kotlin plug-in.
package org.jetbrains.kotlin.idea.facet;

import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.dsl.api.values.GradleNotNullValue;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KotlinFacet {
    public static final Companion Companion = new Companion();

    private KotlinFacet() {
    }

    public static final class Companion {
        private Companion() {
        }

        @Nullable
        public KotlinFacet get(@NotNull Module module) {
            final GradleBuildModel buildModel = GradleBuildModel.get(module);
            if (buildModel != null) {
                for (GradleNotNullValue<String> plugin : buildModel.appliedPlugins()) {
                    if (plugin.value().startsWith("kotlin") || plugin.value().startsWith("org.jetbrains.kotlin.")) {
                        return new KotlinFacet();
                    }
                }
            }
            return null;
        }
    }
}
