/*
 * Reports whether an object array is empty, treating null like a zero-length array; null elements
 * still count as content.
 */
package com.welsalio.sqlite.util;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

public final class Arrays {
    private Arrays() {
    }

    @Contract("null -> true")
    public static boolean isNullOrEmpty(@Nullable Object[] array) {
        if (array == null) {
            return true;
        }

        return array.length == 0;
    }
}
