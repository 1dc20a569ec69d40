package com.welsalio.sqlite.util;

import static org.junit.Assert.assertEquals;

import com.android.tools.idea.gradle.util.GradleVersions;
import com.welsalio.sqlite.ModelTestEnvironment;
import com.intellij.mock.MockApplication;
import com.intellij.mock.MockProject;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GradleTest {

    private ModelTestEnvironment environment;
    private File projectFolder;

    @Before
    public void setUp() throws Exception {
        environment = new ModelTestEnvironment();
        ((MockApplication) ApplicationManager.getApplication()).registerService(GradleVersions.class, new GradleVersions());
        projectFolder = FileUtil.createTempDirectory("gradle", null);
    }

    @After
    public void tearDown() {
        environment.dispose();
        FileUtil.delete(projectFolder);
    }

    private Module moduleOnGradle(String version) throws Exception {
        FileUtil.writeToFile(new File(projectFolder, "gradle/wrapper/gradle-wrapper.properties"),
                "distributionUrl=https\\://services.gradle.org/distributions/gradle-" + version + "-all.zip\n");
        final MockProject project = new MockProject(null, environment.getProject()) {
            @Override
            public String getBasePath() {
                return projectFolder.getPath();
            }
        };
        return (Module) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Module.class},
                (proxy, method, arguments) -> method.getName().equals("getProject") ? project : null);
    }

    @Test
    public void dependenciesGoToImplementationFromGradle41AndToCompileBefore() throws Exception {
        final Module recent = moduleOnGradle("4.1");
        assertEquals("implementation", Gradle.getDependencyConfiguration(recent));
        assertEquals("debugImplementation", Gradle.getDependencyConfiguration(recent, "debug"));
        assertEquals("androidTestImplementation", Gradle.getAndroidTestDependencyConfiguration(recent));

        final Module older = moduleOnGradle("3.3");
        assertEquals("compile", Gradle.getDependencyConfiguration(older));
        assertEquals("androidTestCompile", Gradle.getAndroidTestDependencyConfiguration(older));
    }
}
