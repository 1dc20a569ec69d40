// Stand-in for the IDE's Magnificator: zooms a component about a point; kept as a client property of the component.
package com.intellij.ui.components;

import java.awt.Point;

public interface Magnificator {
    String CLIENT_PROPERTY_KEY = "Magnificator";

    Point magnify(double magnification, Point at);
}
