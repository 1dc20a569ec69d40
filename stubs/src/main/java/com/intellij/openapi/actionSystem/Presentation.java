// Stand-in for the IDE's Presentation: text, description, icon and enabled/visible flags of an action, with change events.
package com.intellij.openapi.actionSystem;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike the IDE's Presentation, setText stores the text as given. The IDE reads an underscore or
 * ampersand in it as a mnemonic marker and strips it from the shown text.
 */
public class Presentation {
    public static final String PROP_TEXT = "text";
    public static final String PROP_DESCRIPTION = "description";
    public static final String PROP_ICON = "icon";
    public static final String PROP_ENABLED = "enabled";
    public static final String PROP_VISIBLE = "visible";

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private String text;
    private String description;
    private Icon icon;
    private boolean enabled = true;
    private boolean visible = true;

    public Presentation() {
    }

    public Presentation(@Nullable String text) {
        this.text = text;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    @Nullable
    public String getText() {
        return text;
    }

    public void setText(@Nullable String text) {
        final String old = this.text;
        this.text = text;
        changeSupport.firePropertyChange(PROP_TEXT, old, text);
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        final String old = this.description;
        this.description = description;
        changeSupport.firePropertyChange(PROP_DESCRIPTION, old, description);
    }

    @Nullable
    public Icon getIcon() {
        return icon;
    }

    public void setIcon(@Nullable Icon icon) {
        final Icon old = this.icon;
        this.icon = icon;
        changeSupport.firePropertyChange(PROP_ICON, old, icon);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        final boolean old = this.enabled;
        this.enabled = enabled;
        changeSupport.firePropertyChange(PROP_ENABLED, old, enabled);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        final boolean old = this.visible;
        this.visible = visible;
        changeSupport.firePropertyChange(PROP_VISIBLE, old, visible);
    }
}
