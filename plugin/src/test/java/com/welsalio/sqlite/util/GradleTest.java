/*
 * Checks that Gradle picks dependency configuration names from the Gradle version in a project's
 * wrapper properties. It expects implementation names for 4.1 and compile names for 3.3.
 */
package com.welsalio.sqlite.util;

import static org.junit.Assert.assertEquals;

import com.welsalio.sqlite.HostFixture;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;

import org.junit.Test;

import idehost.HostProject;

public class GradleTest {

    // the project's own module in a project folder whose Gradle wrapper names the version
    private static Module moduleOnGradle(String version) throws Exception {
        final File folder = HostFixture.newFolder("gradle");
        // Only the distributionUrl line is written, with the version between "gradle-" and
        // "-all.zip", so 4.1 gives gradle-4.1-all.zip; the colon is escaped as properties files
        // require.
        FileUtil.writeToFile(new File(folder, "gradle/wrapper/gradle-wrapper.properties"),
                "distributionUrl=https\\://services.gradle.org/distributions/gradle-" + version + "-all.zip\n");
        final HostProject project = HostFixture.openProject(folder);
        // The test takes the module at index 0 of the opened folder, so the folder must yield at
        // least one module.
        return ModuleManager.getInstance(project).getModules()[0];
    }

    @Test
    public void dependenciesGoToImplementationFromGradle41AndToCompileBefore() throws Exception {
        final Module recent = moduleOnGradle("4.1");
        assertEquals("implementation", Gradle.getDependencyConfiguration(recent));
        // A variant name goes in front and capitalises the configuration: debug with 4.1 gives
        // debugImplementation.
        assertEquals("debugImplementation", Gradle.getDependencyConfiguration(recent, "debug"));
        assertEquals("androidTestImplementation", Gradle.getAndroidTestDependencyConfiguration(recent));

        final Module older = moduleOnGradle("3.3");
        assertEquals("compile", Gradle.getDependencyConfiguration(older));
        assertEquals("androidTestCompile", Gradle.getAndroidTestDependencyConfiguration(older));
    }
}
