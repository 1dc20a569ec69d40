// Stand-in for the IDE's DataProvider: a component that answers data by id.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public interface DataProvider {
    @Nullable
    Object getData(@NonNls String dataId);
}
