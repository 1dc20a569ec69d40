// Stand-in for the IDE's FacetTypeId: names a kind of facet.
package com.intellij.facet;

import org.jetbrains.annotations.NotNull;

public final class FacetTypeId<F> {
    @NotNull
    private final String id;

    public FacetTypeId(@NotNull String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
