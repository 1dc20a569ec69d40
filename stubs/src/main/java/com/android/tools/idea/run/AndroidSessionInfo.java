// Stand-in for Android Studio's AndroidSessionInfo: kept on the process of an Android run, names its run content.
package com.android.tools.idea.run;

import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

public class AndroidSessionInfo {
    public static final Key<AndroidSessionInfo> KEY = Key.create("AndroidSessionInfo");

    @NotNull
    private final RunContentDescriptor descriptor;

    public AndroidSessionInfo(@NotNull RunContentDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @NotNull
    public RunContentDescriptor getDescriptor() {
        return descriptor;
    }
}
