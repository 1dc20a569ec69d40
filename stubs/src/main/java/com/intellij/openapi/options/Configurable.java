// Stand-in for the IDE's Configurable: a settings page.
package com.intellij.openapi.options;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public interface Configurable {
    @Nls
    String getDisplayName();

    @Nullable
    String getHelpTopic();

    @Nullable
    JComponent createComponent();

    boolean isModified();

    void apply() throws ConfigurationException;

    void reset();

    void disposeUIResources();
}
