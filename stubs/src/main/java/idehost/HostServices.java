// Stand-in for the IDE's own registrations: the application and project services that the IDE itself provides
// (here the plain implementations in stubs/), the extension points the plug-in's extensions go to, and the
// registration of the actions plugin.xml declares.
package idehost;

import com.android.tools.idea.adb.AdbService;
import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.android.tools.idea.gradle.util.GradleVersions;
import com.android.tools.idea.project.AndroidNotification;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreFileTypeRegistry;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.ExecutionManagerImpl;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunManagerImpl;
import com.intellij.execution.console.ConsoleRootType;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.execution.ui.RunnerLayoutUiImpl;
import com.intellij.facet.ProjectFacetManager;
import com.intellij.facet.ProjectFacetManagerImpl;
import com.intellij.find.FindManager;
import com.intellij.find.FindManagerImpl;
import com.intellij.ide.CommonActionsManager;
import com.intellij.ide.DataManager;
import com.intellij.ide.DataManagerImpl;
import com.intellij.ide.actions.ShowSettingsUtilImpl;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateManagerImpl;
import com.intellij.codeInsight.ContainerProvider;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.openapi.util.ClassExtensionPoint;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.impl.source.resolve.reference.PsiReferenceContributorEP;
import com.intellij.refactoring.rename.inplace.VariableInplaceRenameHandler;
import com.intellij.usages.impl.rules.UsageTypeProviderEx;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.FileModificationServiceImpl;
import com.intellij.core.CoreJavaFileManager;
import com.intellij.core.JavaCoreApplicationEnvironment;
import com.intellij.core.JavaCoreProjectEnvironment;
import com.intellij.lang.LanguageExtensionPoint;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.MetaLanguage;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.application.ex.ApplicationEx;
import com.intellij.openapi.application.TransactionGuardImpl;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.vfs.LocalFileSystemImpl;
import com.intellij.pom.PomModel;
import com.intellij.pom.core.impl.DocumentSyncPomModel;
import com.intellij.pom.tree.TreeAspect;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.DocumentCommitThread;
import com.intellij.psi.impl.PsiDocumentManagerBase;
import com.intellij.psi.impl.source.text.BlockSupportImpl;
import com.intellij.psi.text.BlockSupport;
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
import com.intellij.psi.impl.source.codeStyle.IndentHelper;
import com.intellij.psi.impl.source.codeStyle.IndentHelperImpl;
import com.intellij.psi.impl.source.tree.JavaTreeGenerator;
import com.intellij.psi.impl.source.tree.TreeCopyHandler;
import com.intellij.psi.impl.source.tree.TreeGenerator;
import com.intellij.psi.meta.MetaDataContributor;
import org.jetbrains.kotlin.idea.KotlinFileType;
import org.jetbrains.kotlin.parsing.KotlinParserDefinition;
import org.jetbrains.kotlin.psi.KtFileClassProvider;
import org.jetbrains.kotlin.psi.KtFileClassProviderImpl;
import com.intellij.mock.MockApplication;
import com.intellij.mock.MockComponentManager;
import com.intellij.mock.MockProject;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionManagerImpl;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.impl.MouseGestureManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsManagerImpl;
import com.intellij.openapi.editor.ex.EditorSettingsExternalizable;
import com.intellij.openapi.editor.impl.EditorFactoryImpl;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileChooser.FileChooserFactoryImpl;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerImpl;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.ex.FileTypeManagerEx;
import com.intellij.openapi.fileTypes.ex.FileTypeManagerExImpl;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.ide.CopyPasteManagerImpl;
import com.intellij.openapi.keymap.KeymapManager;
import com.intellij.openapi.keymap.KeymapManagerImpl;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleManagerImpl;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerImpl;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.JBPopupFactoryImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ToolWindowManagerImpl;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentFactoryImpl;
import com.intellij.util.net.HttpConfigurable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

final class HostServices {

    /**
     * Extension points whose extensions the core or the stand-ins look up, with their bean or interface class.
     */
    static final Map<String, Class<?>> EXTENSION_POINTS = new HashMap<>();

    static {
        for (String name : Arrays.asList("com.intellij.lang.parserDefinition", "com.intellij.lang.syntaxHighlighterFactory",
                "com.intellij.lang.foldingBuilder", "com.intellij.codeInsight.lineMarkerProvider",
                "com.intellij.completion.contributor", "com.intellij.lang.findUsagesProvider",
                "com.intellij.lang.refactoringSupport")) {
            EXTENSION_POINTS.put(name, LanguageExtensionPoint.class);
        }
        EXTENSION_POINTS.put(PsiReferenceContributor.EP_NAME.getName(), PsiReferenceContributorEP.class);
        EXTENSION_POINTS.put(ElementManipulators.EP_NAME, ClassExtensionPoint.class);
        EXTENSION_POINTS.put("com.intellij.highlightVisitor", HighlightVisitor.class);
        EXTENSION_POINTS.put("com.intellij.gotoSymbolContributor", ChooseByNameContributor.class);
        EXTENSION_POINTS.put("com.intellij.usageTypeProvider", UsageTypeProviderEx.class);
        // The IDE declares this point with the RenameHandler interface; here it is bound to this
        // one implementing class instead.
        EXTENSION_POINTS.put("com.intellij.renameHandler", VariableInplaceRenameHandler.class);
        EXTENSION_POINTS.put(FileEditorProvider.EP_FILE_EDITOR_PROVIDER.getName(), FileEditorProvider.class);
        EXTENSION_POINTS.put(ConsoleRootType.ROOT_EP.getName(), ConsoleRootType.class);
        EXTENSION_POINTS.put(RenamePsiElementProcessor.EP_NAME.getName(), RenamePsiElementProcessor.class);
    }

    private HostServices() {
    }

    /**
     * Extension points of the application that the core's Java and PSI code look up; the IDE declares them.
     */
    static void registerApplicationExtensionPoints() {
        CoreApplicationEnvironment.registerApplicationExtensionPoint(MetaLanguage.EP_NAME, MetaLanguage.class);
        CoreApplicationEnvironment.registerApplicationExtensionPoint(ContainerProvider.EP_NAME,
                ContainerProvider.class);
        CoreApplicationEnvironment.registerApplicationExtensionPoint(PsiAugmentProvider.EP_NAME,
                PsiAugmentProvider.class);
        CoreApplicationEnvironment.registerApplicationExtensionPoint(ClsCustomNavigationPolicy.EP_NAME,
                ClsCustomNavigationPolicy.class);
        CoreApplicationEnvironment.registerApplicationExtensionPoint(ClassFileDecompilers.EP_NAME,
                ClassFileDecompilers.Decompiler.class);
        CoreApplicationEnvironment.registerApplicationExtensionPoint(MetaDataContributor.EP_NAME,
                MetaDataContributor.class);
        CoreApplicationEnvironment.registerApplicationExtensionPoint(TreeCopyHandler.EP_NAME, TreeCopyHandler.class);
        CoreApplicationEnvironment.registerApplicationExtensionPoint(TreeGenerator.EP_NAME, TreeGenerator.class);
        CoreApplicationEnvironment.registerApplicationExtensionPoint(
                ExtensionPointName.create("com.intellij.updateAddedFileProcessor"), UpdateAddedFileProcessor.class);
    }

    static void registerApplicationServices(@NotNull JavaCoreApplicationEnvironment environment,
                                            @NotNull LocalFileSystemImpl localFileSystem) {
        final MockApplication application = environment.getApplication();
        environment.registerApplicationService(LocalFileSystem.class, localFileSystem);
        replace(application, FileDocumentManager.class, new FileDocumentManagerImpl());
        replace(application, JavaDirectoryService.class, new JavaDirectoryServiceImpl());
        application.registerService(FileModificationService.class, FileModificationServiceImpl.class);
        application.registerService(TransactionGuard.class, TransactionGuardImpl.class);
        application.registerService(DocumentCommitThread.class, new DocumentCommitThread((ApplicationEx) application));
        application.registerService(ActionManager.class, ActionManagerImpl.class);
        application.registerService(DataManager.class, DataManagerImpl.class);
        application.registerService(KeymapManager.class, KeymapManagerImpl.class);
        application.registerService(ContentFactory.class, ContentFactoryImpl.class);
        application.registerService(ShowSettingsUtil.class, ShowSettingsUtilImpl.class);
        application.registerService(CopyPasteManager.class, CopyPasteManagerImpl.class);
        application.registerService(ProjectManager.class, ProjectManagerImpl.class);
        application.registerService(EditorFactory.class, EditorFactoryImpl.class);
        application.registerService(EditorColorsManager.class, EditorColorsManagerImpl.class);
        application.registerService(IndentHelper.class, IndentHelperImpl.class);
        application.registerService(FileChooserFactory.class, FileChooserFactoryImpl.class);
        application.registerService(JBPopupFactory.class, JBPopupFactoryImpl.class);
        application.registerService(FileTypeManagerEx.class,
                new FileTypeManagerExImpl((CoreFileTypeRegistry) FileTypeRegistry.getInstance()));
        for (Class<?> service : Arrays.asList(CommonActionsManager.class, IdeFocusManager.class, HttpConfigurable.class,
                MouseGestureManager.class, EditorSettingsExternalizable.class, AdbService.class,
                GradleSyncInvoker.class, GradleVersions.class)) {
            application.registerService(service);
        }
        environment.addExtension(TreeGenerator.EP_NAME, new JavaTreeGenerator());
        // the IDE's Kotlin plug-in
        environment.registerFileType(KotlinFileType.INSTANCE, KotlinFileType.EXTENSION);
        environment.registerParserDefinition(new KotlinParserDefinition());
    }

    private static <T> void replace(@NotNull MockComponentManager manager, @NotNull Class<T> type, @NotNull T service) {
        manager.getPicoContainer().unregisterComponent(type.getName());
        manager.getPicoContainer().unregisterComponent(type);
        manager.registerService(type, service);
    }

    static void registerProjectServices(@NotNull JavaCoreProjectEnvironment environment, @NotNull MockProject project) {
        environment.registerProjectExtensionPoint(PsiTreeChangePreprocessor.EP_NAME, PsiTreeChangePreprocessor.class);
        environment.registerProjectExtensionPoint(PsiElementFinder.EP_NAME, PsiElementFinder.class);
        final JavaFileManager javaFileManager = ServiceManager.getService(project, JavaFileManager.class);
        environment.addProjectExtension(PsiElementFinder.EP_NAME, new PsiElementFinderImpl(project, javaFileManager));
        project.registerService(CoreJavaFileManager.class, (CoreJavaFileManager) javaFileManager);
        final DocumentSyncPomModel pomModel = new DocumentSyncPomModel(project);
        project.registerService(PomModel.class, pomModel);
        project.registerService(TreeAspect.class, pomModel.getTreeAspect());
        project.registerService(PsiNameHelper.class, new PsiNameHelperImpl(project));
        // the IDE's PSI document manager: it follows the changes of the files' documents and commits them through
        // the core's commit thread (the core environment's manager commits nothing); the core's one stops syncing
        project.registerService(BlockSupport.class, new BlockSupportImpl(project));
        project.registerService(InjectedLanguageManager.class, new HostInjectedLanguageManager());
        final PsiManager psiManager = PsiManager.getInstance(project);
        psiManager.removePsiTreeChangeListener(((PsiDocumentManagerBase) PsiDocumentManager.getInstance(project)).getSynchronizer());
        final PsiDocumentManagerBase documentManager = new PsiDocumentManagerBase(project, psiManager,
                project.getMessageBus(), ServiceManager.getService(DocumentCommitThread.class)) {
        };
        project.getPicoContainer().unregisterComponent(PsiDocumentManager.class);
        environment.registerProjectComponent(PsiDocumentManager.class, documentManager);
        ((FileDocumentManagerImpl) FileDocumentManager.getInstance()).addFileDocumentListener(documentManager, project);
        project.registerService(CodeStyleManager.class, new CodeStyleManagerImpl(project));
        replace(project, JavaPsiImplementationHelper.class, new JavaPsiImplementationHelperImpl(project));
        project.registerService(KtFileClassProvider.class, new KtFileClassProviderImpl());
        project.registerService(ToolWindowManager.class, ToolWindowManagerImpl.class);
        project.registerService(ModuleManager.class, ModuleManagerImpl.class);
        project.registerService(ProjectFacetManager.class, ProjectFacetManagerImpl.class);
        project.registerService(FindManager.class, FindManagerImpl.class);
        project.registerService(FileEditorManager.class, FileEditorManagerImpl.class);
        project.registerService(FileTemplateManager.class, FileTemplateManagerImpl.class);
        project.registerService(ExecutionManager.class, ExecutionManagerImpl.class);
        project.registerService(RunManager.class, RunManagerImpl.class);
        project.registerService(RunnerLayoutUi.Factory.class, RunnerLayoutUiImpl.FactoryImpl.class);
        project.registerService(GradleSyncState.class);
        project.registerService(AndroidNotification.class);
    }

    /**
     * Registers the actions and groups of plugin.xml's {@code <actions>} (the descriptor hands out its children) by
     * their ids, as the IDE does.
     */
    static void registerActions(@NotNull List<Element> actionsElements) {
        for (Element element : actionsElements) {
            register(element);
        }
    }

    private static AnAction register(@NotNull Element element) {
        final String className = element.getAttributeValue("class");
        final AnAction action;
        try {
            // Only the class attribute is read: the text, description and icon attributes that the
            // IDE puts on the action's presentation are ignored, and an element without a class
            // becomes an empty group.
            action = className != null
                    ? (AnAction) Class.forName(className, true, HostServices.class.getClassLoader()).getDeclaredConstructor().newInstance()
                    : new DefaultActionGroup();
        } catch (Throwable e) {
            log().error("cannot create action " + className, e);
            return null;
        }
        if ("group".equals(element.getName()) && action instanceof DefaultActionGroup) {
            // Every child element is taken as an action, whatever its tag, so a child without a
            // class (such as a separator, reference or add-to-group) becomes an empty group added
            // here, where the IDE handles those tags on their own terms.
            for (Object child : element.getChildren()) {
                final AnAction childAction = register((Element) child);
                if (childAction != null) {
                    ((DefaultActionGroup) action).add(childAction);
                }
            }
        }
        final String id = element.getAttributeValue("id");
        if (id != null) {
            ActionManager.getInstance().registerAction(id, action);
        }
        return action;
    }

    // looked up when used: the start sets the IDE's log factory first
    private static Logger log() {
        return Logger.getInstance(HostServices.class);
    }
}
