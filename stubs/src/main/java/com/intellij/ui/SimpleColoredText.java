// Stand-in for the IDE's SimpleColoredText: text fragments with attributes, appended to a SimpleColoredComponent.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the one fragment given to the constructor; the IDE's class can append more fragments.
 */
public class SimpleColoredText {
    private final List<String> myTexts = new ArrayList<>();
    private final List<SimpleTextAttributes> myAttributes = new ArrayList<>();

    public SimpleColoredText(@NotNull String fragment, @NotNull SimpleTextAttributes attributes) {
        myTexts.add(fragment);
        myAttributes.add(attributes);
    }

    public void appendToComponent(@NotNull SimpleColoredComponent component) {
        for (int i = 0; i < myTexts.size(); i++) {
            component.append(myTexts.get(i), myAttributes.get(i));
        }
    }
}
