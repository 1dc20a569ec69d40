// Stand-in for the IDE's DataContext: answers data by id.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public interface DataContext {
    @Nullable
    Object getData(@NonNls String dataId);
}
