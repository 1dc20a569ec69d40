package com.welsalio.sqlite.room;

import com.android.builder.model.ProductFlavorContainer;
import com.android.builder.model.SourceProvider;
import com.android.ide.common.gradle.model.IdeAndroidProject;
import com.android.ide.common.gradle.model.IdeVariant;
import com.android.tools.idea.gradle.project.model.AndroidModuleModel;
import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.android.tools.idea.gradle.util.GradleVersions;
import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.lang.SqliteFileType;
import com.welsalio.sqlite.lang.parser.SqliteParserDefinition;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.service.JdbcDatabaseAccess;
import com.welsalio.sqlite.service.ProjectStructure;
import com.welsalio.sqlite.settings.DatabaseSettingsStorage;
import com.intellij.codeInsight.ContainerProvider;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.FileModificationServiceImpl;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreJavaFileManager;
import com.intellij.core.JavaCoreApplicationEnvironment;
import com.intellij.core.JavaCoreProjectEnvironment;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateManagerImpl;
import com.intellij.lang.MetaLanguage;
import com.intellij.mock.MockApplication;
import com.intellij.mock.MockApplicationEx;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.application.TransactionGuardImpl;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.impl.EditorFactoryImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerImpl;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleManagerImpl;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.LocalFileSystemImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.local.CoreLocalFileSystem;
import com.intellij.pom.PomModel;
import com.intellij.pom.core.impl.DocumentSyncPomModel;
import com.intellij.pom.tree.TreeAspect;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiElementFinder;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.augment.PsiAugmentProvider;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.compiled.ClassFileDecompilers;
import com.intellij.psi.impl.JavaPsiImplementationHelper;
import com.intellij.psi.impl.JavaPsiImplementationHelperImpl;
import com.intellij.psi.impl.PsiElementFinderImpl;
import com.intellij.psi.impl.PsiNameHelperImpl;
import com.intellij.psi.impl.PsiTreeChangePreprocessor;
import com.intellij.psi.impl.compiled.ClsCustomNavigationPolicy;
import com.intellij.psi.impl.file.JavaDirectoryServiceImpl;
import com.intellij.psi.impl.file.UpdateAddedFileProcessor;
import com.intellij.psi.impl.file.impl.JavaFileManager;
import com.intellij.psi.impl.source.codeStyle.CodeStyleManagerImpl;
import com.intellij.psi.impl.source.tree.JavaTreeGenerator;
import com.intellij.psi.impl.source.tree.TreeCopyHandler;
import com.intellij.psi.impl.source.tree.TreeGenerator;
import com.intellij.psi.meta.MetaDataContributor;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.idea.KotlinFileType;
import org.jetbrains.kotlin.parsing.KotlinParserDefinition;
import org.jetbrains.kotlin.psi.KtFileClassProvider;
import org.jetbrains.kotlin.psi.KtFileClassProviderImpl;

/**
 * Does the IDE's part for the Room tests: a Java and Kotlin core environment whose files and PSI can be written, a
 * project over a folder with a root Gradle module and an app module (its Android model names its source root), and
 * the services the migration asks for. Disposing it puts back the application that was there before.
 */
final class RoomTestEnvironment {

    private final Disposable disposable = Disposer.newDisposable();
    private final MockProject project;
    private final Module appModule;

    RoomTestEnvironment(@NotNull File projectFolder, @NotNull File appFolder, @NotNull File sourceRoot) {
        registerApplicationExtensionPoints();
        final LocalFileSystemImpl fileSystem = new LocalFileSystemImpl();
        final JavaCoreApplicationEnvironment application = new JavaCoreApplicationEnvironment(disposable) {
            @Override
            protected MockApplication createApplication(Disposable parentDisposable) {
                return new SwingApplication(parentDisposable);
            }

            @Override
            protected CoreLocalFileSystem createLocalFileSystem() {
                return fileSystem;
            }
        };
        application.registerApplicationService(LocalFileSystem.class, fileSystem);
        replaceApplicationService(application, FileDocumentManager.class, new FileDocumentManagerImpl());
        replaceApplicationService(application, JavaDirectoryService.class, new JavaDirectoryServiceImpl());
        application.registerApplicationService(FileModificationService.class, new FileModificationServiceImpl());
        application.registerApplicationService(TransactionGuard.class, new TransactionGuardImpl());
        application.registerApplicationService(GradleVersions.class, new GradleVersions());
        application.registerApplicationService(GradleSyncInvoker.class, new GradleSyncInvoker());
        application.registerApplicationService(DatabaseSettingsStorage.class, new DatabaseSettingsStorage());
        application.registerApplicationService(EditorFactory.class, new EditorFactoryImpl());
        application.addExtension(TreeGenerator.EP_NAME, new JavaTreeGenerator());
        application.registerFileType(SqliteFileType.getInstance(), SqliteFileType.getInstance().getDefaultExtension());
        application.registerParserDefinition(new SqliteParserDefinition());
        application.registerFileType(KotlinFileType.INSTANCE, KotlinFileType.EXTENSION);
        application.registerParserDefinition(new KotlinParserDefinition());

        final JavaCoreProjectEnvironment projectEnvironment = new JavaCoreProjectEnvironment(disposable, application) {
            @Override
            protected MockProject createProject(org.picocontainer.PicoContainer parent, Disposable parentDisposable) {
                return new MockProject(parent, parentDisposable) {
                    @Override
                    public String getBasePath() {
                        return projectFolder.getPath();
                    }
                };
            }
        };
        project = projectEnvironment.getProject();
        projectEnvironment.registerProjectExtensionPoint(PsiTreeChangePreprocessor.EP_NAME, PsiTreeChangePreprocessor.class);
        projectEnvironment.registerProjectExtensionPoint(PsiElementFinder.EP_NAME, PsiElementFinder.class);
        final JavaFileManager javaFileManager = ServiceManager.getService(project, JavaFileManager.class);
        projectEnvironment.addProjectExtension(PsiElementFinder.EP_NAME, new PsiElementFinderImpl(project, javaFileManager));
        project.registerService(CoreJavaFileManager.class, (CoreJavaFileManager) javaFileManager);
        final DocumentSyncPomModel pomModel = new DocumentSyncPomModel(project);
        project.registerService(PomModel.class, pomModel);
        project.registerService(TreeAspect.class, pomModel.getTreeAspect());
        project.registerService(PsiNameHelper.class, new PsiNameHelperImpl(project));
        project.registerService(CodeStyleManager.class, new CodeStyleManagerImpl(project));
        project.getPicoContainer().unregisterComponent(JavaPsiImplementationHelper.class.getName());
        project.getPicoContainer().unregisterComponent(JavaPsiImplementationHelper.class);
        project.registerService(JavaPsiImplementationHelper.class, new JavaPsiImplementationHelperImpl(project));
        project.registerService(KtFileClassProvider.class, new KtFileClassProviderImpl());
        project.registerService(FileTemplateManager.class, new FileTemplateManagerImpl(project));
        project.registerService(FileEditorManager.class, new FileEditorManagerImpl(project));
        project.registerService(GradleSyncState.class, new GradleSyncState());
        project.registerService(JdbcDatabaseAccess.class, new JdbcDatabaseAccess(project));
        project.registerService(DataSourceStorage.class, new DataSourceStorage(project));

        // the Gradle import: the root module and the app module, whose Android model names its Java source folder
        final ModuleManagerImpl moduleManager = new ModuleManagerImpl();
        moduleManager.addModule(createModule(projectFolder, null));
        appModule = createModule(appFolder, new AndroidModuleModel(androidProject(sourceRoot), proxy(IdeVariant.class)));
        moduleManager.addModule(appModule);
        project.registerService(ModuleManager.class, moduleManager);
        final VirtualFile sourceRootFile = fileSystem.findFileByIoFile(sourceRoot);
        projectEnvironment.addSourcesToClasspath(sourceRootFile);

        final ProjectStructure projectStructure = new ProjectStructure(project);
        project.registerService(ProjectStructure.class, projectStructure);
        projectStructure.analyze();
        project.registerService(DatabaseExplorer.class, new DatabaseExplorer(project));
    }

    @NotNull
    MockProject getProject() {
        return project;
    }

    @NotNull
    Module getAppModule() {
        return appModule;
    }

    void dispose() {
        Disposer.dispose(disposable);
    }

    private static void registerApplicationExtensionPoints() {
        register(MetaLanguage.EP_NAME, MetaLanguage.class);
        register(ContainerProvider.EP_NAME, ContainerProvider.class);
        register(PsiAugmentProvider.EP_NAME, PsiAugmentProvider.class);
        register(ClsCustomNavigationPolicy.EP_NAME, ClsCustomNavigationPolicy.class);
        register(ClassFileDecompilers.EP_NAME, ClassFileDecompilers.Decompiler.class);
        register(MetaDataContributor.EP_NAME, MetaDataContributor.class);
        register(TreeCopyHandler.EP_NAME, TreeCopyHandler.class);
        register(TreeGenerator.EP_NAME, TreeGenerator.class);
        if (!Extensions.getRootArea().hasExtensionPoint("com.intellij.updateAddedFileProcessor")) {
            CoreApplicationEnvironment.registerExtensionPoint(Extensions.getRootArea(),
                    "com.intellij.updateAddedFileProcessor", UpdateAddedFileProcessor.class);
        }
    }

    private static <T> void register(@NotNull ExtensionPointName<T> name, @NotNull Class<? extends T> type) {
        if (!Extensions.getRootArea().hasExtensionPoint(name.getName())) {
            CoreApplicationEnvironment.registerApplicationExtensionPoint(name, type);
        }
    }

    private static <T> void replaceApplicationService(@NotNull CoreApplicationEnvironment application,
                                                      @NotNull Class<T> type, @NotNull T service) {
        application.getApplication().getPicoContainer().unregisterComponent(type.getName());
        application.getApplication().getPicoContainer().unregisterComponent(type);
        application.registerApplicationService(type, service);
    }

    @NotNull
    private Module createModule(@NotNull File folder, AndroidModuleModel androidModel) {
        final Map<Key<?>, Object> userData = new HashMap<>();
        if (androidModel != null) {
            userData.put(AndroidModuleModel.KEY, androidModel);
        }
        return (Module) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Module.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getName":
                            return folder.getName();
                        case "getProject":
                            return project;
                        case "getModuleFilePath":
                            return new File(folder, folder.getName() + ".iml").getPath();
                        case "getUserData":
                            return userData.get(args[0]);
                        case "putUserData":
                            userData.put((Key<?>) args[0], args[1]);
                            return null;
                        case "isDisposed":
                            return false;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return folder.getName();
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    // an app (project type 0) with no variants, whose main source set has the given Java folder
    @NotNull
    private static IdeAndroidProject androidProject(@NotNull File sourceRoot) {
        final SourceProvider sourceProvider = (SourceProvider) Proxy.newProxyInstance(
                RoomTestEnvironment.class.getClassLoader(), new Class<?>[]{SourceProvider.class},
                (proxy, method, args) -> "getJavaDirectories".equals(method.getName())
                        ? Collections.singletonList(sourceRoot) : unsupported(method.getName()));
        final ProductFlavorContainer defaultConfig = (ProductFlavorContainer) Proxy.newProxyInstance(
                RoomTestEnvironment.class.getClassLoader(), new Class<?>[]{ProductFlavorContainer.class},
                (proxy, method, args) -> "getSourceProvider".equals(method.getName())
                        ? sourceProvider : unsupported(method.getName()));
        return (IdeAndroidProject) Proxy.newProxyInstance(RoomTestEnvironment.class.getClassLoader(),
                new Class<?>[]{IdeAndroidProject.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getProjectType":
                            return 0;
                        case "getVariants":
                            return Collections.emptyList();
                        case "getDefaultConfig":
                            return defaultConfig;
                        default:
                            return unsupported(method.getName());
                    }
                });
    }

    @NotNull
    private static <T> T proxy(@NotNull Class<T> type) {
        return type.cast(Proxy.newProxyInstance(RoomTestEnvironment.class.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> unsupported(method.getName())));
    }

    private static Object unsupported(@NotNull String name) {
        throw new UnsupportedOperationException(name);
    }

    /**
     * The core's application with the Swing event thread as its dispatch thread, as in the IDE.
     */
    private static final class SwingApplication extends MockApplicationEx {
        SwingApplication(@NotNull Disposable parentDisposable) {
            super(parentDisposable);
        }

        @Override
        public boolean isDispatchThread() {
            return SwingUtilities.isEventDispatchThread();
        }

        @Override
        public void invokeLater(@NotNull Runnable runnable) {
            SwingUtilities.invokeLater(runnable);
        }

        @Override
        public void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state) {
            SwingUtilities.invokeLater(runnable);
        }

        @Override
        public void invokeLater(@NotNull Runnable runnable, @NotNull Condition expired) {
            SwingUtilities.invokeLater(runnable);
        }

        @Override
        public void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state, @NotNull Condition expired) {
            SwingUtilities.invokeLater(runnable);
        }
    }
}
