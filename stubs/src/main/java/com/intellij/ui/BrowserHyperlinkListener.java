// Stand-in for the IDE's BrowserHyperlinkListener: opens an activated link in the browser.
package com.intellij.ui;

import com.intellij.ide.BrowserUtil;

import javax.swing.event.HyperlinkEvent;

public class BrowserHyperlinkListener extends HyperlinkAdapter {
    public static final BrowserHyperlinkListener INSTANCE = new BrowserHyperlinkListener();

    @Override
    protected void hyperlinkActivated(HyperlinkEvent e) {
        final String url = e.getURL() != null ? e.getURL().toExternalForm() : e.getDescription();
        if (url != null && !url.isEmpty()) {
            BrowserUtil.browse(url);
        }
    }
}
