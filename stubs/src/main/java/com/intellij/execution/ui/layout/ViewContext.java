// Stand-in for the IDE's ViewContext: the data key of the selected contents of a layout.
package com.intellij.execution.ui.layout;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.ui.content.Content;

public interface ViewContext {
    DataKey<Content[]> CONTENT_KEY = DataKey.create("ViewContext.CONTENT_KEY");
}
