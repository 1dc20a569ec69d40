// Stand-in for the IDE itself: starts the application on the real IntelliJ core, loads a plug-in's plugin.xml
// (components, services, extensions, actions) and opens projects from folders, calling the components in the
// IDE's order (constructor, initComponent, projectOpened; projectClosed, disposeComponent) and loading and saving
// their persisted state. A component that throws while starting is logged and the rest go on, as in the IDE.
package idehost;

import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.JavaCoreApplicationEnvironment;
import com.intellij.core.JavaCoreProjectEnvironment;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.vfs.LocalFileSystemImpl;
import com.intellij.openapi.vfs.local.CoreLocalFileSystem;
import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.mock.MockApplication;
import com.intellij.mock.MockComponentManager;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.components.ComponentConfig;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.AbstractExtensionPointBean;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.ide.actions.ShowSettingsUtilImpl;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerImpl;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.intellij.openapi.vfs.ex.dummy.DummyCachingFileSystem;
import com.intellij.openapi.vfs.impl.VirtualFileManagerImpl;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.IconPathPatcher;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.picocontainer.MutablePicoContainer;
import org.picocontainer.PicoContainer;
import org.picocontainer.defaults.ConstructorInjectionComponentAdapter;

public final class IdeHost implements Disposable {
    private static final Key<List<Object>> COMPONENTS = Key.create("idehost.components");
    private static final Key<List<PersistentStateComponent>> STATES = Key.create("idehost.states");
    private static final Key<HostStateStore> HOST_STORE = Key.create("idehost.store");
    private static IdeHost instance;
    private static boolean iconsInstalled;

    private final JavaCoreApplicationEnvironment environment;
    private final IdeaPluginDescriptorImpl descriptor;
    private final List<Object> appComponents = new ArrayList<>();
    private final List<PersistentStateComponent> appStates = new ArrayList<>();
    private final List<HostProject> openProjects = new ArrayList<>();
    private final List<VirtualFileSystem> pluginFileSystems = new ArrayList<>();
    private final HostStateStore appStore;

    private IdeHost(@NotNull URL pluginXml) throws Exception {
        instance = this;
        HostServices.registerApplicationExtensionPoints();
        final LocalFileSystemImpl localFileSystem = new LocalFileSystemImpl();
        environment = new JavaCoreApplicationEnvironment(this) {
            @Override
            protected MockApplication createApplication(Disposable parentDisposable) {
                return new HostApplication(parentDisposable);
            }

            @Override
            protected CoreLocalFileSystem createLocalFileSystem() {
                return localFileSystem;
            }
        };
        appStore = new HostStateStore(new File(PathManager.getConfigPath(), "options"), "application");

        descriptor = new Descriptor(new File(pluginXml.getPath()).getParentFile(), JDOMUtil.loadDocument(pluginXml).getRootElement());
        descriptor.setLoader(IdeHost.class.getClassLoader());

        HostServices.registerApplicationServices(environment, localFileSystem);
        registerService(environment.getApplication(), PropertiesComponent.class.getName(), HostProperties.class, appStore, appStates);
        registerServices(environment.getApplication(), "com.intellij.applicationService", appStore, appStates);
        registerFileTypes();
        registerExtensions();
        registerFileSystems();
        for (ComponentConfig config : descriptor.getAppComponents()) {
            final Object component = createComponent(environment.getApplication(), config);
            if (component != null) {
                appComponents.add(component);
            }
        }
        HostServices.registerActions(descriptor.getActionsDescriptionElements());
        for (Element element : getExtensions("com.intellij.applicationConfigurable")) {
            // Each applicationConfigurable is created at start, from its instance or
            // implementation attribute only. The IDE creates a configurable when the settings are
            // shown and also reads its provider attribute. The plug-in's projectConfigurable
            // extensions are not added here at all.
            final String className = element.getAttributeValue("instance", element.getAttributeValue("implementation"));
            final Object configurable = instantiate(className, null);
            if (configurable instanceof Configurable) {
                ((ShowSettingsUtilImpl) ShowSettingsUtil.getInstance()).addConfigurable((Configurable) configurable);
            }
        }
    }

    // plugin.xml read as it stands (it includes no other file)
    private static final class Descriptor extends IdeaPluginDescriptorImpl {
        Descriptor(@NotNull File path, @NotNull Element pluginXml) {
            super(path);
            readExternal(pluginXml);
        }
    }

    /**
     * Starts the application and loads the plug-in that the given plugin.xml declares.
     */
    @NotNull
    public static IdeHost start(@NotNull URL pluginXml) throws Exception {
        if (!Logger.isInitialized() || !(Logger.getInstance(IdeHost.class) instanceof HostLogger)) {
            Logger.setFactory(HostLogger.Factory.class);
        }
        installIcons();
        // the IDE's own folder: its settings (config/options) and caches live under it
        if (System.getProperty(PathManager.PROPERTY_HOME_PATH) == null) {
            final File home = new File(System.getProperty("user.home"), ".idehost");
            home.mkdirs();
            System.setProperty(PathManager.PROPERTY_HOME_PATH, home.getPath());
        }
        return new IdeHost(pluginXml);
    }

    /**
     * The core jar holds the IDE's icon classes but not their images: every IDE icon is drawn from one plain image.
     */
    public static synchronized void installIcons() {
        if (!iconsInstalled) {
            iconsInstalled = true;
            IconLoader.installPathPatcher(new IconPathPatcher() {
                @Override
                public String patchPath(String path) {
                    return "/idehost/icon.png";
                }

                @Override
                public Class getContextClass(String path) {
                    return IdeHost.class;
                }
            });
        }
    }

    @Nullable
    public static IdeHost getInstance() {
        return instance;
    }

    @NotNull
    public JavaCoreApplicationEnvironment getEnvironment() {
        return environment;
    }

    @NotNull
    public IdeaPluginDescriptorImpl getDescriptor() {
        return descriptor;
    }

    @NotNull
    public List<HostProject> getOpenProjects() {
        return openProjects;
    }

    /**
     * The extension elements the plug-in declares for an extension point, e.g. {@code com.intellij.toolWindow}.
     */
    @NotNull
    public List<Element> getExtensions(@NotNull String extensionPoint) {
        return new ArrayList<>(descriptor.getExtensions().get(extensionPoint));
    }

    /**
     * Creates an instance of one of the plug-in's classes, its constructor given what it asks for (a project).
     */
    @Nullable
    public Object instantiate(@NotNull String className, @Nullable Project project) {
        try {
            final Class<?> type = Class.forName(className, true, IdeHost.class.getClassLoader());
            final PicoContainer container = project != null ? project.getPicoContainer() : environment.getApplication().getPicoContainer();
            return new ConstructorInjectionComponentAdapter(type, type).getComponentInstance(container);
        } catch (Throwable e) {
            log().error("cannot create " + className, e);
            return null;
        }
    }

    /**
     * Opens the project in the given folder: its services, its components (constructor, initComponent,
     * projectOpened) and their saved state.
     */
    @NotNull
    public HostProject openProject(@NotNull File folder) {
        final File projectFolder = folder.getAbsoluteFile();
        final HostProject[] created = new HostProject[1];
        final Disposable projectDisposable = Disposer.newDisposable();
        Disposer.register(this, projectDisposable);
        final JavaCoreProjectEnvironment projectEnvironment = new JavaCoreProjectEnvironment(projectDisposable, environment) {
            @Override
            protected MockProject createProject(PicoContainer parent, Disposable parentDisposable) {
                created[0] = new HostProject(parent, parentDisposable, projectFolder);
                return created[0];
            }
        };
        final HostProject project = created[0];
        project.setBaseDir(environment.getLocalFileSystem().findFileByIoFile(projectFolder));
        final HostStateStore store = new HostStateStore(new File(projectFolder, ".idea"), "project");
        final List<PersistentStateComponent> states = new ArrayList<>();
        project.putUserData(STATES, states);
        project.putUserData(HOST_STORE, store);
        HostServices.registerProjectServices(projectEnvironment, project);
        registerService(project, PropertiesComponent.class.getName(), HostProperties.class, store, states);
        registerServices(project, "com.intellij.projectService", store, states);
        HostGradleImport.importModules(projectEnvironment, project);

        final List<Object> components = new ArrayList<>();
        for (ComponentConfig config : descriptor.getProjectComponents()) {
            final Object component = createComponent(project, config);
            if (component != null) {
                components.add(component);
            }
        }
        project.putUserData(COMPONENTS, components);
        openProjects.add(project);
        project.setOpen(true);
        ((ProjectManagerImpl) ProjectManager.getInstance()).openProject(project);
        for (VirtualFileSystem fileSystem : pluginFileSystems) {
            if (fileSystem instanceof DummyCachingFileSystem) {
                ((DummyCachingFileSystem) fileSystem).onProjectOpened(project);
            }
        }
        for (Object component : components) {
            if (component instanceof ProjectComponent) {
                run(() -> ((ProjectComponent) component).projectOpened(), component, "projectOpened");
            }
        }
        return project;
    }

    /**
     * Registers the tool windows plugin.xml declares for the project and fills each through its factory; a tool
     * window whose condition says no is left out, as in the IDE.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    public List<ToolWindow> createToolWindows(@NotNull Project project) {
        final List<ToolWindow> toolWindows = new ArrayList<>();
        for (Element element : getExtensions("com.intellij.toolWindow")) {
            final String conditionClass = element.getAttributeValue("conditionClass");
            if (conditionClass != null) {
                final Object condition = instantiate(conditionClass, null);
                if (!(condition instanceof Condition) || !((Condition<Project>) condition).value(project)) {
                    continue;
                }
            }
            final Object factory = instantiate(element.getAttributeValue("factoryClass"), null);
            if (!(factory instanceof ToolWindowFactory)) {
                continue;
            }
            final String anchor = element.getAttributeValue("anchor", "left");
            // Only id and anchor are read from the element, and the tool window always gets
            // canCloseContent false. The IDE's tool window bean also reads attributes such as
            // canCloseContents, icon and secondary.
            final ToolWindow toolWindow = ToolWindowManager.getInstance(project).registerToolWindow(
                    element.getAttributeValue("id", ""), false, anchorOf(anchor), project, true);
            run(() -> ((ToolWindowFactory) factory).createToolWindowContent(project, toolWindow), factory, "createToolWindowContent");
            toolWindows.add(toolWindow);
        }
        return toolWindows;
    }

    /**
     * Closes the project: projectClosed on its components, its state written, disposeComponent, disposed.
     */
    public void closeProject(@NotNull HostProject project) {
        final List<Object> components = project.getUserData(COMPONENTS);
        for (Object component : components) {
            if (component instanceof ProjectComponent) {
                run(() -> ((ProjectComponent) component).projectClosed(), component, "projectClosed");
            }
        }
        saveProject(project);
        for (Object component : components) {
            if (component instanceof BaseComponent) {
                run(() -> ((BaseComponent) component).disposeComponent(), component, "disposeComponent");
            }
        }
        for (VirtualFileSystem fileSystem : pluginFileSystems) {
            if (fileSystem instanceof DummyCachingFileSystem) {
                ((DummyCachingFileSystem) fileSystem).onProjectClosed(project);
            }
        }
        project.setOpen(false);
        openProjects.remove(project);
        ((ProjectManagerImpl) ProjectManager.getInstance()).closeProject(project);
        Disposer.dispose(project);
    }

    /**
     * Writes the state of the project's components and services, and of the application's.
     */
    public void saveProject(@NotNull HostProject project) {
        final HostStateStore store = project.getUserData(HOST_STORE);
        for (PersistentStateComponent state : new ArrayList<>(project.getUserData(STATES))) {
            store.save(state);
        }
        for (PersistentStateComponent state : new ArrayList<>(appStates)) {
            appStore.save(state);
        }
    }

    @Override
    public void dispose() {
        for (HostProject project : new ArrayList<>(openProjects)) {
            closeProject(project);
        }
        // Application state is written only by saveProject. When no project is open, dispose
        // writes none of it, while the IDE saves the application's settings when it exits.
        for (Object component : appComponents) {
            if (component instanceof BaseComponent) {
                run(() -> ((BaseComponent) component).disposeComponent(), component, "disposeComponent");
            }
        }
        if (instance == this) {
            instance = null;
        }
    }

    @Nullable
    private Object createComponent(@NotNull MockComponentManager manager, @NotNull ComponentConfig config) {
        final String implementation = config.getImplementationClass();
        final Object component = instantiate(implementation, manager instanceof Project ? (Project) manager : null);
        if (component == null) {
            return null;
        }
        try {
            final String key = config.getInterfaceClass() != null ? config.getInterfaceClass() : implementation;
            manager.getPicoContainer().registerComponentInstance(Class.forName(key, true, IdeHost.class.getClassLoader()), component);
        } catch (Throwable e) {
            log().error("cannot register " + implementation, e);
        }
        // The state of a component that is itself a PersistentStateComponent is never loaded here,
        // and the component is never added to a list that is saved; only services get their state.
        // The IDE loads such a component's state before initComponent and saves it with the rest.
        if (component instanceof BaseComponent) {
            run(() -> ((BaseComponent) component).initComponent(), component, "initComponent");
        }
        return component;
    }

    private void registerServices(@NotNull MockComponentManager manager, @NotNull String extensionPoint,
                                  @NotNull HostStateStore store, @NotNull List<PersistentStateComponent> states) {
        for (Element element : getExtensions(extensionPoint)) {
            final String implementation = element.getAttributeValue("serviceImplementation");
            try {
                registerService(manager, element.getAttributeValue("serviceInterface", implementation),
                        Class.forName(implementation, true, IdeHost.class.getClassLoader()), store, states);
            } catch (Throwable e) {
                log().error("cannot register service " + implementation, e);
            }
        }
    }

    // A service is created once, on first use from whichever thread, its saved state loaded into it, as in the IDE.
    private static void registerService(@NotNull MockComponentManager manager, @NotNull String key, @NotNull Class<?> type,
                                        @NotNull HostStateStore store, @NotNull List<PersistentStateComponent> states) {
        final MutablePicoContainer container = manager.getPicoContainer();
        container.unregisterComponent(key);
        container.registerComponent(new ConstructorInjectionComponentAdapter(key, type) {
            private Object service;

            @Override
            public synchronized Object getComponentInstance(PicoContainer picoContainer) {
                if (service == null) {
                    service = super.getComponentInstance(picoContainer);
                    if (service instanceof PersistentStateComponent) {
                        store.load((PersistentStateComponent) service);
                        states.add((PersistentStateComponent) service);
                    }
                }
                return service;
            }
        });
    }

    // The virtual file systems the plug-in declares join the core's local and jar file systems.
    private void registerFileSystems() {
        final List<VirtualFileSystem> fileSystems = new ArrayList<>();
        fileSystems.add(environment.getLocalFileSystem());
        fileSystems.add(environment.getJarFileSystem());
        for (Element element : getExtensions("com.intellij.virtualFileSystem")) {
            final Object fileSystem = instantiate(element.getAttributeValue("implementationClass"), null);
            if (fileSystem instanceof VirtualFileSystem) {
                fileSystems.add((VirtualFileSystem) fileSystem);
                pluginFileSystems.add((VirtualFileSystem) fileSystem);
            }
        }
        final MutablePicoContainer container = environment.getApplication().getPicoContainer();
        container.unregisterComponent(VirtualFileManager.class.getName());
        CoreApplicationEnvironment.registerComponentInstance(container, VirtualFileManager.class,
                new VirtualFileManagerImpl(fileSystems.toArray(new VirtualFileSystem[0]),
                        environment.getApplication().getMessageBus()));
    }

    // File types come from the plug-in's file type factories; their factory method is called as the IDE calls it.
    private void registerFileTypes() {
        final FileTypeConsumer consumer = (fileType, extensions) -> {
            for (String extension : extensions.split(";")) {
                if (!extension.isEmpty()) {
                    environment.registerFileType(fileType, extension);
                }
            }
        };
        for (Element element : getExtensions("com.intellij.fileTypeFactory")) {
            final Object factory = instantiate(element.getAttributeValue("implementation"), null);
            if (factory == null) {
                continue;
            }
            try {
                final Method method = findMethod(factory.getClass(), "createFileTypes", FileTypeConsumer.class);
                method.setAccessible(true);
                method.invoke(factory, consumer);
            } catch (Throwable e) {
                log().error("cannot create file types of " + factory.getClass().getName(), e);
            }
        }
    }

    // Extensions that the core or the IDE's stand-ins look up through their extension points.
    private void registerExtensions() {
        // Extensions of a point that HostServices.EXTENSION_POINTS does not map are never
        // registered here. The IDE registers the extensions of every extension point it knows.
        for (String extensionPoint : descriptor.getExtensions().keySet()) {
            final Class<?> type = HostServices.EXTENSION_POINTS.get(extensionPoint);
            if (type != null) {
                if (!Extensions.getRootArea().hasExtensionPoint(extensionPoint)) {
                    // a bean class describes its extension; any other class is the one the extensions implement
                    Extensions.getRootArea().registerExtensionPoint(extensionPoint, type.getName(),
                            AbstractExtensionPointBean.class.isAssignableFrom(type) ? ExtensionPoint.Kind.BEAN_CLASS
                                    : ExtensionPoint.Kind.INTERFACE);
                }
                descriptor.registerExtensions(Extensions.getRootArea(), extensionPoint);
            }
        }
    }

    @NotNull
    private static ToolWindowAnchor anchorOf(@NotNull String anchor) {
        switch (anchor) {
            case "right":
                return ToolWindowAnchor.RIGHT;
            case "bottom":
                return ToolWindowAnchor.BOTTOM;
            case "top":
                return ToolWindowAnchor.TOP;
            default:
                return ToolWindowAnchor.LEFT;
        }
    }

    @NotNull
    private static Method findMethod(@NotNull Class<?> type, @NotNull String name, @NotNull Class<?> parameter)
            throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, parameter);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void run(@NotNull Runnable step, @NotNull Object component, @NotNull String name) {
        try {
            step.run();
        } catch (Throwable e) {
            log().error(component.getClass().getName() + "." + name + " failed", e);
        }
    }

    // looked up when used: the start sets the IDE's log factory first
    private static Logger log() {
        return Logger.getInstance(IdeHost.class);
    }
}
