// Stand-in for the IDE's ListPopup: a popup that offers a list of choices.
package com.intellij.openapi.ui.popup;

public interface ListPopup extends JBPopup {
}
