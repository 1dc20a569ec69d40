/*
 * Resolves a root folder on disk to a PSI directory, then walks or creates one nested subdirectory
 * per dot-separated segment of the package name. The result and a few derived subdirectories and
 * type names are written into the shared wizard state and background task. execute must run before
 * process, because process starts its walk from baseDirectory, which only execute assigns.
 * assignDirectories is a separate static step that reads state.srcDirectory, so it is only
 * meaningful after process has set it.
 */
package com.welsalio.sqlite.room;

import com.google.common.base.Splitter;
import com.welsalio.sqlite.service.ProjectStructure.AppModuleDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Task responsible for generating packages and directories required by the
 * migration
 */
class PackageDirectoryGenerator extends ModuleTask {

    @NotNull
    private final File rootFile;
    @NotNull
    private final String packageName;

    /**
     * Filled by execute inside a read action and read by process; it stays null until execute has
     * run.
     */
    private PsiDirectory baseDirectory;

    /**
     * Lookup table built once by the static block; each index used below selects one decoded
     * entry.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            // each character is XOR-ed with a key that cycles every five positions
            for (int position = 0; position < chars.length; position++) {
                int key;
                // The key depends only on the position modulo 5, so position 7 gives 7 % 5 = 2 and
                // is XOR-ed with 119.
                switch (position % 5) {
                    case 0:
                        key = 47;
                        break;
                    case 1:
                        key = 9;
                        break;
                    case 2:
                        key = 119;
                        break;
                    case 3:
                        key = 37;
                        break;
                    default:
                        key = 69;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            // Interning lets equal decoded entries share one String instance.
            strings[index] = new String(chars).intern();
        }
    }

    PackageDirectoryGenerator(@NotNull AppModuleDescriptor d,
                              @NotNull File rootFile,
                              @NotNull String packageName) {
        super(d);
        this.rootFile = rootFile;
        this.packageName = packageName;
    }

    @Override
    void execute(@NotNull BackgroundTask task,
                 @NotNull ProgressIndicator progressIndicator) throws Throwable {
        // The progress text combines a table entry with the package name being generated.
        progressIndicator.setText(strings[1] + packageName + "");

        //noinspection ConstantConditions
        VirtualFile file = VfsUtil.findFileByIoFile(rootFile, true);
        assert file != null;
        // PSI lookups need read access, and the ThrowableComputable cast lets any Throwable from
        // findPsiDirectory reach the caller of execute.
        baseDirectory = ApplicationManager.getApplication().runReadAction((ThrowableComputable<PsiDirectory, Throwable>) () -> findPsiDirectory(file));
    }

    private PsiDirectory findPsiDirectory(VirtualFile file) throws Throwable {
        return PsiManager.getInstance(module.getProject()).findDirectory(file);
    }

    @Override
    void process(@NotNull MigrationWizardState state,
                 @NotNull BackgroundTask task,
                 @NotNull ProgressListener progressListener) {

        // Records the root folder on the task so later steps can see where generation started.
        task.sourceFile = rootFile;

        // For example, "com.example.db" gives [com, example, db], and omitEmptyStrings drops the
        // blank pieces from inputs like "a..b" or a trailing dot. An empty package name gives no
        // segments, so the walk below leaves current at baseDirectory.
        List<String> dirs = Splitter.on('.').omitEmptyStrings().splitToList(packageName);

        // Becomes true if at least one segment had to be created, and later picks which progress
        // message is shown.
        boolean createdNew = false;
        PsiDirectory current = baseDirectory;
        for (String nextDir : dirs) {
            // A null result means the segment does not exist yet, so it is created instead of
            // reused.
            PsiDirectory next = current.findSubdirectory(nextDir);
            if (next == null) {
                current = current.createSubdirectory(nextDir);
                createdNew = true;
            } else {
                current = next;
            }
        }

        PsiPackage psiPackage = JavaDirectoryService.getInstance().getPackage(current);
        // The assert is only checked when assertions are enabled; otherwise a null package goes
        // unnoticed here.
        assert psiPackage != null;

        state.srcDirectory = current;

        state.outputDirectory =
            findOrCreateSubdirectory(state.srcDirectory, strings[24]);
        state.mainDirectory =
            findOrCreateSubdirectory(state.srcDirectory, strings[28]);

        task.typeNames.packageName = packageName;
        task.typeNames.simpleName = qualifyName(strings[30]);
        task.typeNames.tableName = qualifyName(strings[25]);
        task.typeNames.qualifiedName = qualifyName(strings[26]);

        // The chosen template is formatted with the package name as its argument.
        progressListener.notifyProgress(String.format(
            createdNew
                ? strings[27]
                : strings[29]
            , packageName));
    }

    static void assignDirectories(@NotNull MigrationWizardState state) {
        state.testDirectory =
            findOrCreateSubdirectory(state.srcDirectory, strings[0]);
    }

    @NotNull
    private static PsiDirectory findOrCreateSubdirectory(@NotNull PsiDirectory directory, @NotNull String name) {
        // An empty name means the parent directory itself is used, and nothing is created.
        if (name.isEmpty()) return directory;
        PsiDirectory dir = directory.findSubdirectory(name);
        if (dir == null) dir = directory.createSubdirectory(name);
        //noinspection ConstantConditions
        return dir;
    }

    @NotNull
    private String qualifyName(@NotNull String name) {
        // Builds a name with the generator's package name as its prefix.
        String answer = packageName + "" + name;
        //noinspection ConstantConditions
        return answer;
    }
}
