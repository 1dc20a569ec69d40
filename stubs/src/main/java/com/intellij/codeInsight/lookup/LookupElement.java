// Stand-in for the IDE's LookupElement: one item of a completion list.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.openapi.util.UserDataHolderBase;

import org.jetbrains.annotations.NotNull;

public abstract class LookupElement extends UserDataHolderBase {
    /** The text that is matched against the typed prefix and inserted. */
    @NotNull
    public abstract String getLookupString();

    /** Called after the lookup string was inserted. */
    public void handleInsert(@NotNull InsertionContext context) {
    }

    @Override
    public String toString() {
        return getLookupString();
    }
}
