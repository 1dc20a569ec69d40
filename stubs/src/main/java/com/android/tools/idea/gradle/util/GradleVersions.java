// Stand-in for Android Studio's GradleVersions: the Gradle version named in the project's wrapper properties.
package com.android.tools.idea.gradle.util;

import com.android.ide.common.repository.GradleVersion;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GradleVersions {
    private static final Pattern DISTRIBUTION = Pattern.compile(".*gradle-(.+)-(?:bin|all)\\.zip");

    public static GradleVersions getInstance() {
        return ServiceManager.getService(GradleVersions.class);
    }

    /** The version from gradle/wrapper/gradle-wrapper.properties, or null when it cannot be read. */
    @Nullable
    public GradleVersion getGradleVersion(@NotNull Project project) {
        final String basePath = project.getBasePath();
        if (basePath == null) {
            return null;
        }
        final File file = new File(basePath, "gradle/wrapper/gradle-wrapper.properties");
        if (!file.isFile()) {
            return null;
        }
        final Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        final String url = properties.getProperty("distributionUrl");
        final Matcher matcher = url == null ? null : DISTRIBUTION.matcher(url);
        return matcher != null && matcher.matches() ? GradleVersion.tryParse(matcher.group(1)) : null;
    }
}
