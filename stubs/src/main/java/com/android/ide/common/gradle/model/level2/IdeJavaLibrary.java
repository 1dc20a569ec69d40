// Stand-in for the Android Gradle model IdeJavaLibrary: a level-2 Java library (its artifact address comes from Library).
package com.android.ide.common.gradle.model.level2;

import com.android.builder.model.level2.Library;

public interface IdeJavaLibrary extends Library {
}
