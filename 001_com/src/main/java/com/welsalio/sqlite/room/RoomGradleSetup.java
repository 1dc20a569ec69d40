/*
 * Adds Room library setup to an Android module's Gradle build files, in two phases. execute
 * resolves the given module's build model and the project module's model, falling back to the
 * module's own model when ProjectStructure reports no project module. It records both files on the
 * BackgroundTask, adds a repository to each repository block of the project model, and, under a
 * read action, replaces dependencies of one group with three artifacts at the version from
 * DatabaseSettingsStorage. process hands both models to MigrationWizardState, applies their edits
 * and reports progress, so it needs execute to have run first on the same instance.
 */
package com.welsalio.sqlite.room;

import com.android.ide.common.repository.GradleVersion;
import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.dsl.api.PluginModel;
import com.android.tools.idea.gradle.dsl.api.ProjectBuildModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel;
import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;
import com.android.tools.idea.gradle.util.GradleVersions;
import com.welsalio.sqlite.service.ProjectStructure;
import com.welsalio.sqlite.service.ProjectStructure.AppModuleDescriptor;
import com.welsalio.sqlite.settings.DatabaseSettingsStorage;
import com.welsalio.sqlite.util.Gradle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

class RoomGradleSetup extends ModuleTask {
    /**
     * Build model of the constructor's module; it receives the dependency edits and any applied
     * plugin.
     */
    private GradleBuildModel appBuildModel;
    /**
     * Build model of the project module, or the same object as appBuildModel when there is no
     * project module; it receives the repository edits.
     */
    @NonNls private GradleBuildModel moduleBuildModel;


    RoomGradleSetup(@NotNull AppModuleDescriptor appModuleDescriptor) {
        super(appModuleDescriptor);
    }

    @Override
    void execute(@NotNull BackgroundTask task, @NotNull ProgressIndicator indicator) {
        indicator.setText(String.format(STRINGS[7], module.getName()));
        // If Gradle has no model for the module, getModuleBuildModel throws and execute stops
        // before anything is recorded on the task.
        appBuildModel = getModuleBuildModel(module);
        task.importState.file = VfsUtilCore.virtualToIoFile(appBuildModel.getVirtualFile());

        final Module projectModule = ProjectStructure.getInstance(module.getProject()).getProjectModule();
        // When the project module is null, both fields refer to one model, so repositories and
        // dependencies end up in the same build file.
        moduleBuildModel = projectModule == null ? appBuildModel : getModuleBuildModel(projectModule);
        task.settings.file = VfsUtilCore.virtualToIoFile(moduleBuildModel.getVirtualFile());
        addRepositories(moduleBuildModel.repositories(), task);
        // Runs once for the top-level repositories block and once for the buildscript block; each
        // call can overwrite task.settings.url, so the value kept comes from the last call that
        // added a repository.
        addRepositories(moduleBuildModel.buildscript().repositories(), task);

        String group = STRINGS[8];
        // The dependency scan and edits run inside an application read action; group is assigned
        // before the lambda so the lambda captures a fixed value.
        ApplicationManager.getApplication().runReadAction(() -> addDependencies(group, task));
    }

    private void addRepositories(
            @NotNull RepositoriesModel repositoriesModel,
            @NotNull BackgroundTask task) {
        // The Gradle version picks between two ways of adding a repository: by method name when
        // the version is new enough, or as a Maven repository by URL otherwise.
        boolean isGradleVersionSupported = isGradleVersionSupported();
        if (isGradleVersionSupported) {
            // The settings URL is written only when a repository was actually added, so an
            // existing entry leaves task.settings.url untouched.
            if (!repositoriesModel.containsMethodCall(STRINGS[6])) {
                repositoriesModel.addRepositoryByMethodName(STRINGS[5]);
                task.settings.url = STRINGS[3];
            }
            return;
        }
        if (!repositoriesModel.containsMavenRepositoryByUrl(STRINGS[4])) {
            repositoriesModel.addMavenRepositoryByUrl(STRINGS[2], STRINGS[0]);
            task.settings.url = STRINGS[1];
        }
    }

    private boolean isGradleVersionSupported() {
        GradleVersions gradleVersions = GradleVersions.getInstance();
        GradleVersion gradleVersion = gradleVersions.getGradleVersion(module.getProject());
        // A project whose Gradle version cannot be found counts as unsupported, and qualifiers are
        // ignored in the comparison.
        return gradleVersion != null && gradleVersion.compareIgnoringQualifiers(STRINGS[16]) >= 0;
    }

    /**
     * Returns true at the first plugin whose name matches; an empty list gives false, which makes
     * the caller apply the plugin.
     */
    private boolean hasPlugin(@NotNull List<PluginModel> pluginModels) {
        for (PluginModel pluginModel : pluginModels) {
            if (STRINGS[15].equals(pluginModel.name().getValue(GradlePropertyModel.STRING_TYPE))) {
                return true;
            }
        }
        return false;
    }

    @NotNull
    private GradleBuildModel getModuleBuildModel(@NotNull Module module) {
        final ProjectBuildModel projectBuildModel = ProjectBuildModel.get(module.getProject());
        GradleBuildModel moduleBuildModel = projectBuildModel.getModuleBuildModel(module);
        // A module without a Gradle build model becomes an exception whose message includes the
        // module name.
        if (moduleBuildModel == null) {
            throw new NullPointerException(String.format(STRINGS[17], module.getName()));
        }
        return moduleBuildModel;
    }

    @Override
    void process(@NotNull MigrationWizardState migrationWizardState,
                 @NotNull BackgroundTask task,
                 @NotNull ProgressListener progressListener) {
        // The constructor module's model is stored as libBuildModel and the project model as
        // appBuildModel in the wizard state.
        migrationWizardState.libBuildModel = appBuildModel;
        migrationWizardState.appBuildModel = moduleBuildModel;

        final GradleBuildModel appModel = migrationWizardState.appBuildModel;
        // applyChanges writes pending edits to the build file; the project model is written first,
        // then the module model, and both calls run even when they are the same object.
        appModel.applyChanges();
        String message1 = String.format(STRINGS[41], getBuildFilePath(appModel));
        progressListener.notifyProgress(message1);

        final GradleBuildModel libModel = migrationWizardState.libBuildModel;
        libModel.applyChanges();
        String message = String.format(STRINGS[42], getBuildFilePath(appModel));
        progressListener.notifyProgress(message);
    }

    @NotNull
    private String getBuildFilePath(@NotNull GradleBuildModel gradleBuildModel) {
        VirtualFile virtualFile = gradleBuildModel.getVirtualFile();
        return VfsUtilCore.virtualToIoFile(virtualFile).getPath();
    }

    private void addDependencies(String roomGroupId, @NotNull BackgroundTask task) {
        final DependenciesModel buildModel = appBuildModel.dependencies();
        // Every existing artifact of roomGroupId is removed before new ones are added, so a
        // repeated run leaves one set of entries instead of duplicates.
        for (ArtifactDependencyModel artifactDependencyModel : buildModel.artifacts()) {
            if (roomGroupId.equals(artifactDependencyModel.group().getValue(GradlePropertyModel.STRING_TYPE))) {
                buildModel.remove(artifactDependencyModel);
            }
        }

        DatabaseSettingsStorage settingsStorage = DatabaseSettingsStorage.getInstance();
        String roomVersion = settingsStorage.getRoomVersion();
        // Each coordinate is the group, a fixed suffix from the table and the stored version;
        // every added coordinate is also recorded in importState.warnings.
        String dependency = roomGroupId + STRINGS[10] + roomVersion;
        buildModel.addArtifact(Gradle.getDependencyConfiguration(module), dependency);
        task.importState.warnings.add(dependency);

        // kotlinSupported comes from the superclass and selects the configuration for the second
        // artifact; only in the Kotlin case is a plugin applied, and only when hasPlugin does not
        // already find it.
        String kaptConfiguration = kotlinSupported ? STRINGS[11] : STRINGS[13];
        if (kotlinSupported && !hasPlugin(appBuildModel.plugins())) {
            appBuildModel.applyPlugin(STRINGS[12]);
        }
        dependency = roomGroupId + STRINGS[14] + roomVersion;
        buildModel.addArtifact(kaptConfiguration, dependency);
        task.importState.warnings.add(dependency);

        // The third artifact goes into the configuration that
        // Gradle.getAndroidTestDependencyConfiguration returns for the module.
        dependency = roomGroupId + STRINGS[9] + roomVersion;
        buildModel.addArtifact(Gradle.getAndroidTestDependencyConfiguration(module), dependency);
        task.importState.warnings.add(dependency);
    }

    private static final String[] STRINGS;

    // String constants are stored XOR-encoded and decoded once on class load
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "",
        };

        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                // The key cycles through five values by character position, so positions 0, 5 and
                // 10 share one key, and position 7 uses the same key as position 2.
                switch (position % 5) {
                    case 0: key = 34; break;
                    case 1: key = 103; break;
                    case 2: key = 89; break;
                    case 3: key = 75; break;
                    default: key = 48; break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            // intern returns the canonical instance, so equal decoded entries share one String
            // object.
            STRINGS[index] = new String(chars).intern();
        }
    }
}
