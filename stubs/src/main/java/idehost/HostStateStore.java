// Stand-in for the IDE's component store: reads and writes the state of a PersistentStateComponent as a
// <component name="..."> element of the XML file its @State/@Storage names, in the project's .idea folder or the
// application's config/options folder. The core's serializer writes a state, but its MapBinding calls
// Element.addContent(Element), which JDOM 1.1.3 lacks: the store writes a state's Map fields itself, in the form the
// core's MapBinding reads back.
package idehost;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.util.xmlb.Accessor;
import com.intellij.util.xmlb.XmlSerializer;
import com.intellij.util.xmlb.annotations.MapAnnotation;
import com.intellij.util.xmlb.annotations.OptionTag;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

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
            final Element element = value instanceof Element ? (Element) ((Element) value).clone() : serialize(value);
            element.setName("component");
            element.setAttribute("name", state.name());
            root.addContent(element);
            file.getParentFile().mkdirs();
            JDOMUtil.writeDocument(new org.jdom.Document(root), file, "\n");
        } catch (Exception | LinkageError e) {
            Logger.getInstance(HostStateStore.class).warn("cannot save " + file, e);
        }
    }

    // the core writes the state's other fields; the store each Map field of the state (but one in an @OptionTag) as
    // MapBinding writes it: in its @Tag, in the state's element (@Property(surroundWithTag = false)) or in an option
    // tag; its entries in a <map> unless its @MapAnnotation says otherwise
    @NotNull
    private static Element serialize(@NotNull Object state) {
        final List<Accessor> maps = new ArrayList<>();
        // Every field is written here, those at their default value too, while the IDE leaves out
        // fields that still hold their default value when it saves a state.
        final Element element = XmlSerializer.serialize(state, (accessor, bean) -> bean != state
                || !Map.class.isAssignableFrom(accessor.getValueClass()) || accessor.getAnnotation(OptionTag.class) != null
                || !maps.add(accessor));
        for (Accessor accessor : maps) {
            final Map<?, ?> map = (Map<?, ?>) accessor.read(state);
            if (map == null) {
                continue;
            }
            final Tag tag = accessor.getAnnotation(Tag.class);
            final Property property = accessor.getAnnotation(Property.class);
            final MapAnnotation annotation = accessor.getAnnotation(MapAnnotation.class);
            Element parent = element;
            if (tag != null || property == null || property.surroundWithTag()) {
                parent = tag != null ? new Element(tag.value().isEmpty() ? accessor.getName() : tag.value())
                        : new Element("option").setAttribute("name", accessor.getName());
                element.addContent(parent);
            }
            if (annotation == null || annotation.surroundWithTag()) {
                final Element surrounding = new Element("map");
                parent.addContent(surrounding);
                parent = surrounding;
            }
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                final Element entryElement = new Element(annotation != null ? annotation.entryTagName() : "entry");
                writeKeyOrValue(entryElement, annotation != null ? annotation.keyAttributeName() : "key", entry.getKey(),
                        annotation == null || annotation.surroundKeyWithTag());
                writeKeyOrValue(entryElement, annotation != null ? annotation.valueAttributeName() : "value",
                        entry.getValue(), annotation == null || annotation.surroundValueWithTag());
                parent.addContent(entryElement);
            }
        }
        return element;
    }

    // a key or value of the core's primitive types as an attribute, a bean as its element (in a tag of the name)
    private static void writeKeyOrValue(@NotNull Element entry, @NotNull String name, @Nullable Object value, boolean surround) {
        if (value == null) {
            return;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character
                || value instanceof Enum || value instanceof Date) {
            entry.setAttribute(name, value instanceof Date ? Long.toString(((Date) value).getTime()) : value.toString());
        } else {
            entry.addContent(surround ? new Element(name).addContent(serialize(value)) : serialize(value));
        }
    }

    @Nullable
    private File fileOf(@Nullable State state) {
        if (state == null) {
            return null;
        }
        // Only the first @Storage is used, for reading as well as writing, while the IDE can also
        // read a state from the other storages an @State names.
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
