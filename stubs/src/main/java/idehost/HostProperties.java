// Stand-in for the IDE's PropertiesComponent implementation: named values of the application (or a project),
// kept as the IDE keeps them, in a component of the settings files.
package idehost;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

import java.util.Map;
import java.util.TreeMap;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

@State(name = "PropertiesComponent", storages = @Storage(file = "other.xml"))
public class HostProperties extends PropertiesComponent implements PersistentStateComponent<Element> {
    private final Map<String, String> values = new TreeMap<>();

    @Override
    public synchronized void unsetValue(String name) {
        values.remove(name);
    }

    @Override
    public synchronized boolean isValueSet(String name) {
        return values.containsKey(name);
    }

    @Override
    public synchronized String getValue(String name) {
        return values.get(name);
    }

    @Override
    public synchronized void setValue(String name, String value) {
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
    }

    @Override
    public void setValue(String name, String value, String defaultValue) {
        setValue(name, value == null || value.equals(defaultValue) ? null : value);
    }

    @Override
    public void setValue(String name, float value, float defaultValue) {
        setValue(name, String.valueOf(value), String.valueOf(defaultValue));
    }

    @Override
    public void setValue(String name, int value, int defaultValue) {
        setValue(name, String.valueOf(value), String.valueOf(defaultValue));
    }

    @Override
    public void setValue(String name, boolean value, boolean defaultValue) {
        setValue(name, String.valueOf(value), String.valueOf(defaultValue));
    }

    @Override
    public String[] getValues(String name) {
        final String value = getValue(name);
        return value == null ? null : value.split("\n");
    }

    @Override
    public void setValues(String name, String[] values) {
        setValue(name, values == null ? null : String.join("\n", values));
    }

    @Override
    public synchronized Element getState() {
        final Element state = new Element("state");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            state.addContent(new Element("property").setAttribute("name", entry.getKey()).setAttribute("value", entry.getValue()));
        }
        return state;
    }

    @Override
    public synchronized void loadState(@NotNull Element state) {
        values.clear();
        for (Object property : state.getChildren("property")) {
            values.put(((Element) property).getAttributeValue("name"), ((Element) property).getAttributeValue("value"));
        }
    }
}
