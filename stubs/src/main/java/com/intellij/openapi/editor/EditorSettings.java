// Stand-in for the IDE's EditorSettings: the view settings of one editor.
package com.intellij.openapi.editor;

public interface EditorSettings {
    boolean isLineNumbersShown();

    void setLineNumbersShown(boolean shown);

    boolean isRightMarginShown();

    void setRightMarginShown(boolean shown);

    int getRightMargin();

    void setRightMargin(int column);
}
