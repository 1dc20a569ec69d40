/*
 * Adds or upgrades the Xray artifact dependencies in the Gradle build files of the given app
 * modules. It also adds a Maven repository to the project module's build file when that repository
 * is not already there. Edits are collected as (module name, build model) pairs and written
 * together in one write command. When any pair was collected, a balloon names the changed modules
 * and a Gradle sync is requested. The hyperlink's execute delegates to the static
 * applyXrayDependencies, which can also be called directly.
 */
package com.welsalio.sqlite.actions;

import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.dsl.api.ProjectBuildModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel;
import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;
import com.android.tools.idea.gradle.dsl.model.dependencies.ArtifactDependencySpecImpl;
import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.android.tools.idea.project.AndroidNotification;
import com.android.tools.idea.project.hyperlink.NotificationHyperlink;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.welsalio.sqlite.service.ProjectStructure;
import com.welsalio.sqlite.util.Gradle;
import com.welsalio.sqlite.xray.XrayServer;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Notification link that, when clicked, runs the dependency update for the descriptors it was
 * built with.
 */
class AddXrayDependencyHyperlink extends NotificationHyperlink {
    /**
     * Kept as given and passed unchanged to applyXrayDependencies on every click.
     */
    @NotNull
    private final List<ProjectStructure.AppModuleDescriptor> descriptors;

    AddXrayDependencyHyperlink(@NotNull List<ProjectStructure.AppModuleDescriptor> descriptors) {
        // Both labels come from the static string table, which the static initializer fills before
        // any constructor runs.
        super(strings[17], strings[16]);
        this.descriptors = descriptors;
    }

    @Override
    protected void execute(@NotNull Project project) {
        applyXrayDependencies(project, descriptors);
    }

    /**
     * Each descriptor yields at most one pair, and null results are skipped. The project module is
     * then handled, and only after every model has been edited are the changes written.
     */
    static void applyXrayDependencies(@NotNull Project project, @NotNull List<ProjectStructure.AppModuleDescriptor> descriptors) {
        List<Pair<String, GradleBuildModel>> changes = new ArrayList<>();
        for (ProjectStructure.AppModuleDescriptor descriptor : descriptors) {
            Pair<String, GradleBuildModel> appChanges = ensureXrayArtifacts(descriptor);
            if (appChanges != null) {
                changes.add(appChanges);
            }
        }

        // Add maven repository if required
        Module module = ProjectStructure.getInstance(project).getProjectModule();
        // With no project module, the repository step is skipped entirely and only the dependency
        // edits are applied.
        if (module != null) {
            GradleBuildModel projectBuildModel = null;
            boolean projectDependencyAlreadyExist = false;

            // Names are compared ignoring case, so "App" matches "app". A model already edited for
            // dependencies is reused, so both edits land on one model and the module is listed
            // once.
            for (Pair<String, GradleBuildModel> change : changes) {
                if (module.getName().equalsIgnoreCase(change.getFirst())) {
                    projectBuildModel = change.getSecond();
                    projectDependencyAlreadyExist = true;
                    break;
                }
            }

            if (projectBuildModel == null) {
                projectBuildModel = ProjectBuildModel.get(project).getModuleBuildModel(module);
            }

            if (projectBuildModel != null) {
                // A pair is added only when the repository was actually added and the module is
                // not already listed. Otherwise the repository edit is carried by the existing
                // pair's model.
                if (ensureMavenRepository(projectBuildModel) && !projectDependencyAlreadyExist) {
                    changes.add(Pair.create(module.getName(), projectBuildModel));
                }
            }
        }

        // Apply changes
        WriteCommandAction.runWriteCommandAction(project, () -> applyChanges(changes));
        // The balloon and sync happen only when some model changed. With an empty list,
        // applyChanges above simply does nothing.
        if (!changes.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(strings[21])
                    .append(XrayServer.getMinimumSupportedVersion())
                    .append(strings[18]);
            // A separator entry goes between names but not after the last one, so three changes
            // give name, separator, name, separator, name.
            for (int i = 0, size = changes.size(); i < size; i++) {
                Pair<String, GradleBuildModel> change = changes.get(i);
                sb.append("")
                        .append(change.getFirst())
                        .append("");
                if (i < size - 1) {
                    sb.append(strings[19]);
                }
            }
            sb.append(strings[20]);
            AndroidNotification.getInstance(project)
                    .showBalloon(strings[22], sb.toString(), NotificationType.INFORMATION);
            // The sync is requested as user-triggered so Gradle re-imports the build files just
            // written.
            GradleSyncInvoker.getInstance()
                    .requestProjectSync(project, new GradleSyncInvoker.Request(GradleSyncStats.Trigger.TRIGGER_USER_REQUEST), null);
        }
    }

    /**
     * Returns a pair only when the module's build model was changed. It returns null when the
     * module has no build model or nothing needed changing.
     */
    @Nullable
    private static Pair<String, GradleBuildModel> ensureXrayArtifacts(@NotNull ProjectStructure.AppModuleDescriptor descriptor) {
        Module module = descriptor.getModule();
        GradleBuildModel buildModel = ProjectBuildModel.get(module.getProject()).getModuleBuildModel(module);
        if (buildModel != null) {
            DependenciesModel dependenciesModel = buildModel.dependencies();
            boolean isDependencyAvailable = false;
            boolean isModified = false;

            // Upgrade declared artifacts whose version is no longer supported
            for (ArtifactDependencyModel artifact : dependenciesModel.artifacts()) {
                String group = (String) artifact.group().getValue(GradlePropertyModel.STRING_TYPE);
                String name = (String) artifact.name().getValue(GradlePropertyModel.STRING_TYPE);
                if (XrayServer.isCoordinate(group, name)) {
                    isDependencyAvailable = true;
                    String version = (String) artifact.version().getValue(GradlePropertyModel.STRING_TYPE);
                    // Supported versions are left alone, and any other version is overwritten with
                    // the minimum supported version.
                    if (XrayServer.isSupportedVersion(version)) {
                        continue;
                    }
                    isModified = true;
                    artifact.version().setValue(XrayServer.getMinimumSupportedVersion().toString());
                }
            }

            // If none is declared, add them
            if (!isDependencyAvailable) {
                String version = XrayServer.getMinimumSupportedVersion().toString();
                String group = XrayServer.getGroupId();
                String configuration = Gradle.getDependencyConfiguration(module, strings[3]);
                dependenciesModel.addArtifact(configuration, new ArtifactDependencySpecImpl(XrayServer.getArtifactId(), group, version));
                configuration = Gradle.getDependencyConfiguration(module, strings[4]);
                dependenciesModel.addArtifact(configuration, new ArtifactDependencySpecImpl(XrayServer.getNoopArtifactId(), group, version));

                isModified = true;
            }

            // Unchanged modules return null, so they are neither written nor named in the balloon.
            return isModified ? Pair.create(module.getName(), buildModel) : null;
        }

        return null;
    }

    /**
     * Returns true only when it added the repository. The existence check uses entry 1, while the
     * addition uses entries 0 and 2.
     */
    private static boolean ensureMavenRepository(@NotNull GradleBuildModel buildModel) {
        RepositoriesModel repositoriesModel = buildModel.repositories();
        boolean repositoryAlreadyExist = repositoriesModel.containsMavenRepositoryByUrl(strings[1]);
        if (repositoryAlreadyExist) {
            return false;
        } else {
            repositoriesModel.addMavenRepositoryByUrl(strings[0], strings[2]);
            return true;
        }
    }

    /**
     * Must run inside the write command action, since the IntelliJ platform only permits file
     * modifications under write access.
     */
    private static void applyChanges(List<Pair<String, GradleBuildModel>> changes) {
        changes.forEach(change -> change.getSecond().applyChanges());
    }

    /**
     * Filled once in the static initializer below and indexed by fixed positions throughout the
     * class.
     */
    private static final String[] strings;

    // Encoded message texts, decoded once when the class is loaded
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        // Results go into a separate array, and strings is assigned only after every entry is
        // processed.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    /**
     * Each character is XORed with one of five fixed values chosen by its position, and the result
     * is interned so equal texts share one instance.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int symbol;
            // The value repeats every five characters: position 7 uses the same case as position
            // 2, and position 5 the same as position 0.
            switch (i % 5) {
                case 0:
                    symbol = 79;
                    break;
                case 1:
                    symbol = 111;
                    break;
                case 2:
                    symbol = 117;
                    break;
                case 3:
                    symbol = 116;
                    break;
                default:
                    symbol = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ symbol);
        }
        return new String(chars).intern();
    }
}
