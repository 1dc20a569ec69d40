// Stand-in for the IDE's CompletionResultSet: collects the lookup elements a contributor offers; stopHere() keeps
// later contributors out.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CompletionResultSet {
    private final List<LookupElement> elements = new ArrayList<>();
    private boolean stopped;

    /**
     * In the IDE, elements that do not match the prefix matcher are dropped; this stub keeps every
     * element.
     */
    public void addElement(@NotNull LookupElement element) {
        elements.add(element);
    }

    public void addAllElements(@NotNull Iterable<? extends LookupElement> elements) {
        for (LookupElement element : elements) {
            addElement(element);
        }
    }

    public void stopHere() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    @NotNull
    public List<LookupElement> getElements() {
        return Collections.unmodifiableList(elements);
    }
}
