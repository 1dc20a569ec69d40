// Stand-in for the IDE's HttpProxyConfigurable: the settings page of the proxy settings.
package com.intellij.util.net;

import com.intellij.openapi.options.Configurable;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Edits only the USE_HTTP_PROXY flag through one checkbox, unlike the IDE's page, which covers all
 * the proxy settings.
 */
public class HttpProxyConfigurable implements Configurable {
    private JCheckBox useProxy;

    @Override
    public String getDisplayName() {
        return "HTTP Proxy";
    }

    @Nullable
    @Override
    public String getHelpTopic() {
        return null;
    }

    @Override
    public JComponent createComponent() {
        useProxy = new JCheckBox("Use HTTP proxy");
        return useProxy;
    }

    @Override
    public boolean isModified() {
        return useProxy.isSelected() != HttpConfigurable.getInstance().USE_HTTP_PROXY;
    }

    @Override
    public void apply() {
        HttpConfigurable.getInstance().USE_HTTP_PROXY = useProxy.isSelected();
    }

    @Override
    public void reset() {
        useProxy.setSelected(HttpConfigurable.getInstance().USE_HTTP_PROXY);
    }

    @Override
    public void disposeUIResources() {
        useProxy = null;
    }
}
