// Stand-in for the IDE's component store: reads and writes the state of a PersistentStateComponent as a
// <component name="..."> element of the XML file its @State/@Storage names, in the project's .idea folder or the
// application's config/options folder.
package idehost;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.util.xmlb.XmlSerializer;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class HostStateStore {
    private final File folder;
    private final String rootName;

    HostStateStore(@NotNull File folder, @NotNull String rootName) {
        this.folder = folder;
        this.rootName = rootName;
    }

    @SuppressWarnings("unchecked")
    void load(@NotNull PersistentStateComponent component) {
        final State state = component.getClass().getAnnotation(State.class);
        final File file = fileOf(state);
        if (file == null || !file.isFile()) {
            return;
        }
        try {
            final Element element = findComponent(JDOMUtil.load(file), state.name());
            if (element == null) {
                return;
            }
            final Class<?> stateClass = stateClassOf(component.getClass());
            component.loadState(stateClass == Element.class ? element : XmlSerializer.deserialize(element, stateClass));
        } catch (Exception e) {
            Logger.getInstance(HostStateStore.class).warn("cannot load " + file, e);
        }
    }

    void save(@NotNull PersistentStateComponent component) {
        final State state = component.getClass().getAnnotation(State.class);
        final File file = fileOf(state);
        final Object value = component.getState();
        if (file == null || value == null) {
            return;
        }
        try {
            final Element root = file.isFile() ? JDOMUtil.load(file) : new Element(rootName);
            final Element old = findComponent(root, state.name());
            if (old != null) {
                root.removeContent(old);
            }
            final Element element = value instanceof Element ? (Element) ((Element) value).clone() : XmlSerializer.serialize(value);
            element.setName("component");
            element.setAttribute("name", state.name());
            root.addContent(element);
            file.getParentFile().mkdirs();
            JDOMUtil.writeDocument(new org.jdom.Document(root), file, "\n");
        } catch (Exception | LinkageError e) {
            // a state the core's serializer cannot write with JDOM 1.1.3 (a Map field) is left out, the rest saved
            Logger.getInstance(HostStateStore.class).warn("cannot save " + file, e);
        }
    }

    @Nullable
    private File fileOf(@Nullable State state) {
        if (state == null) {
            return null;
        }
        final String name = state.storages().length > 0 && !state.storages()[0].file().isEmpty()
                ? state.storages()[0].file() : "workspace.xml";
        return new File(folder, name.replace("$PROJECT_CONFIG_DIR$/", "").replace("$APP_CONFIG$/", ""));
    }

    @Nullable
    private static Element findComponent(@NotNull Element root, @NotNull String name) {
        for (Object child : root.getChildren("component")) {
            if (name.equals(((Element) child).getAttributeValue("name"))) {
                return (Element) child;
            }
        }
        return null;
    }

    @NotNull
    private static Class<?> stateClassOf(@NotNull Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == PersistentStateComponent.class) {
                    final Type argument = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (argument instanceof Class) {
                        return (Class<?>) argument;
                    }
                }
            }
        }
        return Element.class;
    }
}
