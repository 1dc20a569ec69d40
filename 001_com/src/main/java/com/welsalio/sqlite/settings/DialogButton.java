package com.welsalio.sqlite.settings;

import com.welsalio.sqlite.common.Logging;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.JButton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DialogButton extends JButton {
    DialogButton() {
        super(strings[11]);
        this.setEnabled(false);
        final Object dialog = createDialog();
        if (DatabaseSettingsStorage.guard == 0 && dialog != null) {
            this.setEnabled(true);
            this.addActionListener(event -> onButtonClicked(dialog, event));
            return;
        }
        this.setVisible(false);
    }

    @Nullable
    private static Object createDialog() {
        try {
            final Class<?> clazz = Class.forName(strings[9]);
            final Object instance = invokeMethod(clazz.getDeclaredMethod(""), clazz);
            Object dialog = instance;
            if (DatabaseSettingsStorage.guard == 0) {
                if (instance == null) {
                    return null;
                }
                dialog = invokeMethod(clazz.getDeclaredMethod(""), instance);
            }
            if (DatabaseSettingsStorage.guard != 0) {
                return dialog;
            }
            return isDialogInstance(dialog) ? dialog : null;
        }
        catch (Throwable e) {
            Logging.log(e);
            return null;
        }
    }

    private static boolean isDialogInstance(@Nullable final Object dialog) {
        try {
            final Class<?> clazz = Class.forName(strings[10]);
            return clazz.isInstance(dialog);
        }
        catch (Throwable e) {
            Logging.log(e);
            return false;
        }
    }

    private static void showDialog(@NotNull final Object dialog) {
        if (dialog == null) {
            throwFormattedException(0);
        }
        try {
            final Class<?> clazz = Class.forName(strings[0]);
            final Method is = clazz.getDeclaredMethod("", Object.class);
            final Object result = invokeMethod(is, clazz, dialog);
            assert result instanceof DialogWrapper;
            ((DialogWrapper)result).showAndGet();
        }
        catch (Throwable e) {
            Logging.log(e);
        }
    }

    @Nullable
    private static Object invokeMethod(@NotNull final Method method, @NotNull final Object target, @NotNull final Object... args) throws Throwable {
        if (DatabaseSettingsStorage.guard == 0) {
            if (method == null) {
                throwFormattedException(1);
            }
        }
        if (target == null) {
            throwFormattedException(2);
        }
        if (args == null) {
            throwFormattedException(3);
        }
        final boolean isAccessible = method.isAccessible();
        method.setAccessible(true);
        try {
            return method.invoke(target, args);
        }
        finally {
            method.setAccessible(isAccessible);
        }
    }

    private static void onButtonClicked(final Object dialog, final ActionEvent event) {
        showDialog(dialog);
    }

    private static void throwFormattedException(int index) {
        final String format = strings[2];
        final Object[] args = new Object[3];
        if (DatabaseSettingsStorage.guard == 0) {
            switch (index) {
                case 1:
                    args[0] = strings[1];
                    break;
                case 2:
                    args[0] = strings[8];
                    break;
                case 3:
                    args[0] = strings[5];
                    break;
                default:
                    args[0] = strings[3];
                    break;
            }
        }
        args[1] = strings[6];
        if (DatabaseSettingsStorage.guard == 0) {
            switch (index) {
                case 1:
                case 2:
                case 3:
                    args[2] = strings[7];
                    break;
                default:
                    args[2] = strings[4];
                    break;
            }
        }
        final String message = String.format(format, args);
        throw new IllegalArgumentException(message);
    }

    private static final String[] strings;

    static {
        final String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            int position = 0;
            // each character is XORed with a repeating five-value key
            while (position < chars.length) {
                final int key;
                switch (position % 5) {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 121;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 44;
                        break;
                    default:
                        key = 120;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
