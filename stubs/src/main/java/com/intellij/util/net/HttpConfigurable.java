// Stand-in for the IDE's HttpConfigurable: the proxy settings.
package com.intellij.util.net;

import com.intellij.openapi.components.ServiceManager;

public class HttpConfigurable {
    public boolean USE_HTTP_PROXY;

    public static HttpConfigurable getInstance() {
        return ServiceManager.getService(HttpConfigurable.class);
    }
}
