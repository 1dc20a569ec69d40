// Stand-in for the IDE's MouseGestureManager: plain Swing reports no trackpad gestures.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.components.ServiceManager;

public class MouseGestureManager {
    public static MouseGestureManager getInstance() {
        return ServiceManager.getService(MouseGestureManager.class);
    }

    public boolean hasTrackpad() {
        return false;
    }
}
