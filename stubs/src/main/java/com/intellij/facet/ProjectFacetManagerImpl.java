// Plain implementation of the ProjectFacetManager stand-in: lists of the facets the start added, by type.
package com.intellij.facet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class ProjectFacetManagerImpl extends ProjectFacetManager {
    private final Map<FacetTypeId<?>, List<Object>> facets = new ConcurrentHashMap<>();

    /**
     * Facets come only from this method; the IDE's manager collects them from the modules.
     */
    public <F> void addFacet(@NotNull FacetTypeId<F> typeId, @NotNull F facet) {
        facets.computeIfAbsent(typeId, id -> new CopyOnWriteArrayList<>()).add(facet);
    }

    @SuppressWarnings("unchecked")
    @NotNull
    @Override
    public <F> List<F> getFacets(@NotNull FacetTypeId<F> typeId) {
        final List<Object> list = facets.get(typeId);
        return list == null ? new ArrayList<>() : new ArrayList<>((List<F>) (List<?>) list);
    }
}
