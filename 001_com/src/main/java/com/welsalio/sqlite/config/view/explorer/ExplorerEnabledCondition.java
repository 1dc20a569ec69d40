/*
 * Answers a Condition<Project> test by calling, through reflection, a class named in the strings
 * table. A no-argument method on that class yields an instance, and a second method taking the
 * Project yields the Boolean answer. value delegates to checkEnabled, which returns false for a
 * missing instance, a non-Boolean result or any Throwable, and logs the Throwable. The strings
 * table is filled when the class initialises, before any method can run; both the class lookup and
 * the argument-error messages read from it.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.common.Logging;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;

import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExplorerEnabledCondition implements Condition<Project> {
    /**
     * Index 0 names the class that checkEnabled loads, and indexes 1 to 8 supply the format and
     * arguments of the error message built by throwIllegalArgument.
     */
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    // Strings are kept XOR-masked and unmasked when the class loads.
    private static String decode(String masked) {
        // Each char is XORed with a mask picked by its position modulo 5, so the five masks repeat
        // every five characters, and applying decode twice gives back the input.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 92;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    @Override
    public boolean value(Project project) {
        return checkEnabled(project);
    }

    private boolean checkEnabled(@NotNull Project project) {
        if (project == null) {
            throwIllegalArgument(0);
        }

        try {
            Class<?> targetClass = Class.forName(strings[0]);
            // The Class object is passed as the receiver, which Method.invoke ignores when the
            // method is static; a null return means there is no instance, so the condition is
            // false.
            Object instance = invokeMethod(targetClass.getDeclaredMethod(""), targetClass);
            if (instance == null) {
                return false;
            }

            // The second lookup takes a Project parameter, and the method is invoked on the
            // instance just obtained.
            Object result = invokeMethod(targetClass.getDeclaredMethod("", Project.class), instance, project);

            // Only a Boolean result counts; null or any other type falls through to the final
            // false.
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
        } catch (Throwable t) {
            Logging.log(t);
            return false;
        }

        return false;
    }

    @Nullable
    private Object invokeMethod(@NotNull Method method, @NotNull Object object, @NotNull Object... parameters) throws Throwable {
        if (method == null) {
            throwIllegalArgument(1);
        }
        if (object == null) {
            throwIllegalArgument(2);
        }
        if (parameters == null) {
            throwIllegalArgument(3);
        }

        // Access is forced on so non-public methods can be called, and the previous flag is
        // restored in finally even when invoke throws.
        boolean accessible = method.isAccessible();
        method.setAccessible(true);

        try {
            return method.invoke(object, parameters);
        } finally {
            method.setAccessible(accessible);
        }
    }

    private static void throwIllegalArgument(int index) {
        // The first argument names the offending parameter by index (1, 2, 3, or any other value),
        // the second is fixed, and the third is shared by indexes 1 to 3, with a separate one for
        // the rest; for example, index 2 formats strings[4] with strings[6], strings[7] and
        // strings[8].
        String format = strings[4];
        Object[] args = new Object[3];
        switch (index) {
            case 1:
                args[0] = strings[3];
                break;
            case 2:
                args[0] = strings[6];
                break;
            case 3:
                args[0] = strings[2];
                break;
            default:
                args[0] = strings[1];
                break;
        }
        args[1] = strings[7];
        switch (index) {
            case 1:
            case 2:
            case 3:
                args[2] = strings[8];
                break;
            default:
                args[2] = strings[5];
                break;
        }
        throw new IllegalArgumentException(String.format(format, args));
    }

}
