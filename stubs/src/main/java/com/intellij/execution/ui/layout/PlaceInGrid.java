// Stand-in for the IDE's PlaceInGrid: where a content goes in a layout.
package com.intellij.execution.ui.layout;

public enum PlaceInGrid {
    center
}
