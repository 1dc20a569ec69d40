// Stand-in for the IDE's PrioritizedLookupElement: a lookup element with a priority (higher comes first).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

/**
 * Only the lookup string and insertion reach the delegate in this stub; the IDE's class is a
 * decorator that also passes on the delegate's object, rendering and other calls.
 */
public class PrioritizedLookupElement<Delegate extends LookupElement> extends LookupElement {
    @NotNull
    private final Delegate delegate;
    private final double priority;

    private PrioritizedLookupElement(@NotNull Delegate delegate, double priority) {
        this.delegate = delegate;
        this.priority = priority;
    }

    @NotNull
    public static LookupElement withPriority(@NotNull LookupElement element, double priority) {
        return new PrioritizedLookupElement<>(element, priority);
    }

    @NotNull
    public Delegate getDelegate() {
        return delegate;
    }

    public double getPriority() {
        return priority;
    }

    @NotNull
    @Override
    public String getLookupString() {
        return delegate.getLookupString();
    }

    @Override
    public void handleInsert(@NotNull InsertionContext context) {
        delegate.handleInsert(context);
    }
}
