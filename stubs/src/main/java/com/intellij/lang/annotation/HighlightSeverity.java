// Stand-in for the IDE's HighlightSeverity: a named severity level of a highlight (higher value is more severe).
package com.intellij.lang.annotation;

import org.jetbrains.annotations.NotNull;

public class HighlightSeverity implements Comparable<HighlightSeverity> {
    public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION", 10);

    @NotNull
    public final String myName;
    public final int myVal;

    public HighlightSeverity(@NotNull String name, int value) {
        myName = name;
        myVal = value;
    }

    @NotNull
    public String getName() {
        return myName;
    }

    @Override
    public int compareTo(@NotNull HighlightSeverity other) {
        return Integer.compare(myVal, other.myVal);
    }

    @Override
    public String toString() {
        return myName;
    }
}
