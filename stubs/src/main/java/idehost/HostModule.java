// Stand-in for the IDE's module: a folder of the project with its module file, as a Gradle import leaves it.
package idehost;

import com.intellij.mock.MockComponentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class HostModule extends MockComponentManager implements Module {
    private final Project project;
    private final File folder;
    private final Map<String, String> options = new HashMap<>();

    HostModule(@NotNull Project project, @NotNull File folder) {
        super(project.getPicoContainer(), project);
        this.project = project;
        this.folder = folder;
    }

    @Override
    public VirtualFile getModuleFile() {
        return LocalFileSystem.getInstance().findFileByPath(getModuleFilePath());
    }

    @NotNull
    @Override
    public String getModuleFilePath() {
        return new File(folder, getName() + ".iml").getPath();
    }

    @NotNull
    @Override
    public Project getProject() {
        return project;
    }

    @NotNull
    @Override
    public String getName() {
        return folder.getName();
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void clearOption(@NotNull String key) {
        options.remove(key);
    }

    @Override
    public void setOption(@NotNull String key, String value) {
        options.put(key, value);
    }

    @Override
    public String getOptionValue(@NotNull String key) {
        return options.get(key);
    }

    @NotNull
    @Override
    public GlobalSearchScope getModuleScope() {
        // Every scope of this module is the whole project with its libraries, unlike the IDE's
        // module, whose scopes cover only the module's own content and, as their names say, its
        // dependencies, libraries or dependents.
        return GlobalSearchScope.allScope(project);
    }

    @NotNull
    @Override
    public GlobalSearchScope getModuleScope(boolean includeTests) {
        return getModuleScope();
    }

    @NotNull
    @Override
    public GlobalSearchScope getModuleWithLibrariesScope() {
        return getModuleScope();
    }

    @NotNull
    @Override
    public GlobalSearchScope getModuleWithDependenciesScope() {
        return getModuleScope();
    }

    @NotNull
    @Override
    public GlobalSearchScope getModuleContentScope() {
        return getModuleScope();
    }

    @NotNull
    @Override
    public GlobalSearchScope getModuleContentWithDependenciesScope() {
        return getModuleScope();
    }

    @NotNull
    @Override
    public GlobalSearchScope getModuleWithDependenciesAndLibrariesScope(boolean includeTests) {
        return getModuleScope();
    }

    @NotNull
    @Override
    public GlobalSearchScope getModuleWithDependentsScope() {
        return getModuleScope();
    }

    @NotNull
    @Override
    public GlobalSearchScope getModuleTestsWithDependentsScope() {
        return getModuleScope();
    }

    @NotNull
    @Override
    public GlobalSearchScope getModuleRuntimeScope(boolean includeTests) {
        return getModuleScope();
    }
}
