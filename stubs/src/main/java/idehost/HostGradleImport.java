// Stand-in for Android Studio's Gradle import: the project folder and each sub-folder with a build.gradle become
// modules; an Android module gets its Android facet and its Android model, read from its build.gradle text (the
// applied plugin gives the project type, defaultConfig's applicationId the application id, the artifact dependencies
// the Java libraries, src/main/java the Java source folder).
package idehost;

import com.android.builder.model.ProductFlavorContainer;
import com.android.builder.model.SourceProvider;
import com.android.ide.common.gradle.model.IdeAndroidArtifact;
import com.android.ide.common.gradle.model.IdeAndroidProject;
import com.android.ide.common.gradle.model.IdeVariant;
import com.android.ide.common.gradle.model.level2.IdeDependencies;
import com.android.ide.common.gradle.model.level2.IdeJavaLibrary;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencyModel;
import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel;
import com.android.tools.idea.gradle.dsl.api.values.GradleNotNullValue;
import com.android.tools.idea.gradle.dsl.model.GradleBuildModelImpl;
import com.android.tools.idea.gradle.project.model.AndroidModuleModel;
import com.intellij.core.JavaCoreProjectEnvironment;
import com.intellij.facet.ProjectFacetManager;
import com.intellij.facet.ProjectFacetManagerImpl;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleManagerImpl;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class HostGradleImport {
    private static final Pattern APPLICATION_ID = Pattern.compile("applicationId\\s*[=(]?\\s*['\"]([^'\"]+)['\"]");

    private HostGradleImport() {
    }

    static void importModules(@NotNull JavaCoreProjectEnvironment environment, @NotNull HostProject project) {
        final ModuleManagerImpl moduleManager = (ModuleManagerImpl) ModuleManager.getInstance(project);
        final List<File> folders = new ArrayList<>();
        folders.add(project.getFolder());
        final File[] children = project.getFolder().listFiles();
        if (children != null) {
            for (File child : children) {
                // Only direct sub-folders holding a build.gradle become modules, besides the
                // project folder; the IDE's Gradle import takes its modules from what
                // settings.gradle includes, at any depth.
                if (new File(child, "build.gradle").isFile()) {
                    folders.add(child);
                }
            }
        }
        for (File folder : folders) {
            final HostModule module = new HostModule(project, folder);
            moduleManager.addModule(module);
            final GradleBuildModelImpl buildModel = GradleBuildModelImpl.forModule(module);
            final int projectType = buildModel != null ? projectTypeOf(buildModel) : -1;
            if (projectType < 0) {
                continue;
            }
            ((ProjectFacetManagerImpl) ProjectFacetManager.getInstance(project)).addFacet(AndroidFacet.ID, new AndroidFacet());
            final File sourceFolder = new File(folder, "src/main/java");
            module.putUserData(AndroidModuleModel.KEY, androidModel(projectType, applicationIdOf(folder),
                    librariesOf(buildModel), sourceFolder));
            final VirtualFile sourceRoot = LocalFileSystem.getInstance().findFileByIoFile(sourceFolder);
            if (sourceRoot != null) {
                environment.addSourcesToClasspath(sourceRoot);
            }
        }
    }

    // 0 for an app, 1 for a library, as the Android Gradle model counts them; -1 for a module that is not Android's
    private static int projectTypeOf(@NotNull GradleBuildModelImpl buildModel) {
        for (GradleNotNullValue<String> plugin : buildModel.appliedPlugins()) {
            final String name = plugin.value();
            if (name.contains("com.android.application")) {
                return 0;
            }
            if (name.contains("com.android.library")) {
                return 1;
            }
        }
        return -1;
    }

    @Nullable
    private static String applicationIdOf(@NotNull File folder) {
        try {
            // The first applicationId in the file's text wins, whatever block it sits in; the IDE
            // gets the id from the evaluated Gradle model.
            final Matcher matcher = APPLICATION_ID.matcher(FileUtil.loadFile(new File(folder, "build.gradle")));
            return matcher.find() ? matcher.group(1) : null;
        } catch (IOException e) {
            return null;
        }
    }

    @NotNull
    private static List<IdeJavaLibrary> librariesOf(@NotNull GradleBuildModelImpl buildModel) {
        final List<IdeJavaLibrary> libraries = new ArrayList<>();
        for (ArtifactDependencyModel artifact : buildModel.dependencies().artifacts()) {
            final String address = artifact.group().getValue(GradlePropertyModel.STRING_TYPE) + ":"
                    + artifact.name().getValue(GradlePropertyModel.STRING_TYPE) + ":"
                    + artifact.version().getValue(GradlePropertyModel.STRING_TYPE);
            // Only the artifacts the build file names directly become libraries; the IDE's Gradle
            // model also lists their transitive dependencies.
            libraries.add(proxy(IdeJavaLibrary.class, "getArtifactAddress", address));
        }
        return libraries;
    }

    @NotNull
    private static AndroidModuleModel androidModel(int projectType, @Nullable String applicationId,
                                                   @NotNull List<IdeJavaLibrary> libraries, @NotNull File sourceFolder) {
        final IdeDependencies dependencies = proxy(IdeDependencies.class, "getJavaLibraries", libraries);
        final IdeAndroidArtifact artifact = proxy(IdeAndroidArtifact.class, "getApplicationId", applicationId,
                "getLevel2Dependencies", dependencies);
        // A single variant named debug, with a main artifact only; the IDE's model has a variant
        // for each build type and flavour combination.
        final IdeVariant variant = proxy(IdeVariant.class, "getName", "debug", "getMainArtifact", artifact);
        final SourceProvider sourceProvider = proxy(SourceProvider.class, "getJavaDirectories",
                Collections.singletonList(sourceFolder));
        final ProductFlavorContainer defaultConfig = proxy(ProductFlavorContainer.class, "getSourceProvider", sourceProvider);
        final IdeAndroidProject androidProject = proxy(IdeAndroidProject.class, "getProjectType", projectType,
                "getVariants", Collections.singletonList(variant), "getDefaultConfig", defaultConfig);
        return new AndroidModuleModel(androidProject, variant);
    }

    // A model object that answers the named getters with the given values.
    @NotNull
    private static <T> T proxy(@NotNull Class<T> type, @NotNull Object... gettersAndValues) {
        return type.cast(Proxy.newProxyInstance(HostGradleImport.class.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    for (int i = 0; i < gettersAndValues.length; i += 2) {
                        if (gettersAndValues[i].equals(method.getName())) {
                            return gettersAndValues[i + 1];
                        }
                    }
                    switch (method.getName()) {
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return type.getSimpleName();
                        default:
                            // Any method not named in the pairs above throws here, where the IDE's
                            // model objects answer all of their getters.
                            throw new UnsupportedOperationException(method.getName());
                    }
                }));
    }
}
