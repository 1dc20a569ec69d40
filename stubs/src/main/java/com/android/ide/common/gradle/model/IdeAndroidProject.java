// Stand-in for the Android Gradle model IdeAndroidProject: the builder-model AndroidProject as the IDE keeps it.
package com.android.ide.common.gradle.model;

import com.android.builder.model.AndroidProject;

public interface IdeAndroidProject extends AndroidProject {
}
