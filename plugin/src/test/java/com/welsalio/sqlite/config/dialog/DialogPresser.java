package com.welsalio.sqlite.config.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.intellij.util.ui.UIUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Waits for the next dialog to show (the test thread shows it and waits until it closes), fills it and presses its
 * default button, OK; a dialog that stays open after that is closed as the user closes it. Needs a display (Xvfb).
 */
public final class DialogPresser extends Thread {
    private final Consumer<JDialog> fill;

    public DialogPresser(Consumer<JDialog> fill) {
        this.fill = fill;
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        try {
            JDialog shown = null;
            for (int i = 0; i < 400 && shown == null; i++) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        shown = (JDialog) window;
                    }
                }
                Thread.sleep(50);
            }
            final JDialog dialog = shown;
            SwingUtilities.invokeAndWait(() -> {
                fill.accept(dialog);
                dialog.getRootPane().getDefaultButton().doClick();
                if (dialog.isShowing()) {
                    dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static <C extends Component> C find(Container container, Class<C> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                final C found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog that shows next (the call that shows it is on the event thread), waited for up to ten seconds. */
    @NotNull
    public static JDialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isVisible()) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50L);
        }
        throw new AssertionError("no dialog shown");
    }

    /** Clicks the dialog's button of that text; on the event thread. */
    public static void pressButton(@NotNull JDialog dialog, @NotNull String text) {
        UIUtil.findComponentsOfType(dialog.getRootPane(), JButton.class).stream()
                .filter(button -> text.equals(button.getText())).findFirst().get().doClick();
    }
}
