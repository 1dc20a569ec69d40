/*
 * Groups parameter messages under a name so that one value is read from the first message and
 * written to every message; the unnamed instance from empty() ignores writes.
 */
package com.welsalio.sqlite.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class ValueGroup {

    final String name;

    // Parameter messages in the group
    final List<ParameterMessage> items;

    static ValueGroup empty() {
        return new ValueGroup();
    }

    ValueGroup(@NotNull String name) {
        this.name = name;
        this.items = new ArrayList<ParameterMessage>();
    }

    private ValueGroup() {
        this.name = null;
        // Immutable empty list, so adding items to the unnamed group throws
        // UnsupportedOperationException.
        this.items = Collections.emptyList();
    }

    @NotNull
    String getValue() {
        // Reads only the first item's label; a group with no items yields the empty string.
        return items.isEmpty() ? "" : items.get(0).label;
    }

    void setValue(@NotNull String value) {
        // Emptiness means having no name, not having no items, so a named group with no items
        // still runs the loop.
        if (isEmpty()) {
            return;
        }

        for (ParameterMessage item : items) {
            item.label = value;
        }
    }

    boolean isEmpty() {
        return name == null;
    }
}
