// Stand-in for the IDE's EditorSettingsExternalizable: the application-wide editor options this plug-in reads.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.components.ServiceManager;

public class EditorSettingsExternalizable {
    private boolean wheelFontChangeEnabled;

    public static EditorSettingsExternalizable getInstance() {
        return ServiceManager.getService(EditorSettingsExternalizable.class);
    }

    public boolean isWheelFontChangeEnabled() {
        return wheelFontChangeEnabled;
    }

    public void setWheelFontChangeEnabled(boolean enabled) {
        wheelFontChangeEnabled = enabled;
    }
}
