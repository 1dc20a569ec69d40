// Stand-in for the IDE's PopupChooserBuilder: a popup showing a list; choosing an item runs a callback.
package com.intellij.openapi.ui.popup;

import com.intellij.ui.ScrollPaneFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the list in a scroll pane inside a window popup, focused on the first focus owner if it is
 * a JComponent, else the list; a mouse release with a selection, or Enter, closes it, then runs
 * the callback.
 */
public class PopupChooserBuilder {
    private final JList myList;
    private Component[] myFocusOwners = new Component[0];
    private Runnable myItemChosenCallback;
    private boolean myRequestFocus;

    public PopupChooserBuilder(@NotNull JList list) {
        myList = list;
    }

    @NotNull
    public PopupChooserBuilder setFocusOwners(@NotNull Component[] focusOwners) {
        myFocusOwners = focusOwners;
        return this;
    }

    @NotNull
    public PopupChooserBuilder setItemChoosenCallback(@Nullable Runnable callback) {
        myItemChosenCallback = callback;
        return this;
    }

    @NotNull
    public PopupChooserBuilder setRequestFocus(boolean requestFocus) {
        myRequestFocus = requestFocus;
        return this;
    }

    @NotNull
    public JBPopup createPopup() {
        final JComponent focused = myFocusOwners.length > 0 && myFocusOwners[0] instanceof JComponent
                ? (JComponent) myFocusOwners[0] : myList;
        final JBPopupFactoryImpl.WindowPopup popup = new JBPopupFactoryImpl.WindowPopup(
                (JComponent) ScrollPaneFactory.createScrollPane(myList), focused, null,
                false, false, myRequestFocus, true, true);
        myList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                if (myList.getSelectedIndex() >= 0) {
                    choose(popup);
                }
            }
        });
        myList.registerKeyboardAction(e -> choose(popup), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_FOCUSED);
        return popup;
    }

    private void choose(@NotNull JBPopup popup) {
        popup.closeOk(null);
        if (myItemChosenCallback != null) {
            myItemChosenCallback.run();
        }
    }
}
