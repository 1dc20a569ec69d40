/*
 * Turns database names into Java class and property names. toClassName splits the input on a
 * stored separator, capitalizes and joins the pieces, then singularizes the result. toPropertyName
 * joins the pieces in camel case and, when the NameFilter accepts the name, appends the lowest
 * free number via makeUnique. It then lets the IDE code style strip parameter naming affixes.
 * Argument and result checks go through throwArgumentError, which builds its messages from the
 * constants table that the static initializer fills before any instance exists.
 */
package com.welsalio.sqlite.room;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.psi.codeStyle.VariableKind;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Converts database names to names usable in Java sources.
 * <p>
 * Simplifies input name and, when the filter asks for it, adds a numeric suffix to the property name.
 */
class NameConverter {

    /**
     * Holds separators and message parts, looked up by index: 0 and 16 are separators, and the
     * rest feed the error messages.
     */
    private static final String[] constants;

    static {
        constants = new String[]{
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode("")
        };
    }

    /**
     * Unmasks a stored string; every character is XOR-ed with a five-step rotating key.
     */
    private static String decode(String masked) {
        // Works on a copy of the characters, so the argument string itself is not changed.
        final char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key repeats every five characters; for example, index 7 gives 7 % 5 = 2 and so
            // key 109. Applying XOR with the same key again gives back the input, so the mapping
            // is its own inverse.
            switch (index % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the canonical pooled instance for equal strings.
        return new String(chars).intern();
    }

    /**
     * Supplies the project's naming rules for the final property-name conversion.
     */
    @NotNull
    private final JavaCodeStyleManager codeStyleManager;

    /**
     * Decides, per camel-cased name, whether makeUnique must append a number.
     */
    @NotNull
    private final NameFilter keywordChecker;

    /**
     * Creates a {@code NameConverter} instance.
     *
     * @param codeStyleManager manager that figures out how to name things in Java.
     * @param keywordChecker   decides whether a property name needs a numeric suffix.
     */
    NameConverter(@NotNull JavaCodeStyleManager codeStyleManager, @NotNull NameFilter keywordChecker) {
        // Rejects nulls at run time even though the parameters are annotated, so a bad caller
        // fails here rather than later in a conversion.
        if (codeStyleManager == null) {
            throwArgumentError(0);
        }
        if (keywordChecker == null) {
            throwArgumentError(1);
        }
        this.codeStyleManager = codeStyleManager;
        this.keywordChecker = keywordChecker;
    }

    /**
     * Converts input string into class name.
     *
     * @param input input to convert.
     * @return converted name.
     */
    @NotNull
    String toClassName(@NotNull String input) {
        if (input == null) {
            throwArgumentError(2);
        }
        // With an empty separator the input is kept as one piece; otherwise String.split treats
        // the separator as a regular expression.
        final String[] strings = NameConverter.constants[0].isEmpty() ? new String[]{input} : input.split(NameConverter.constants[0]);
        StringBuilder result = new StringBuilder();
        for (String string : strings) {
            result.append(StringUtil.capitalize(string));
        }

        String str = result.toString();
        // Trims a plural ending when StringUtil recognizes one (for example "UserAccounts" to
        // "UserAccount") and otherwise gives null, so the joined name is kept as is.
        String singular = StringUtil.unpluralize(str);
        String localVar =
                singular != null
                        ? singular
                        : str;
        if (localVar == null) {
            throwArgumentError(3);
        }
        return localVar;
    }

    /**
     * Converts input string into property name, adding a numeric suffix when the filter accepts the name.
     *
     * @param input    input to convert.
     * @param taken    list of property names that are already in use.
     * @return converted name.
     */
    @NotNull
    String toPropertyName(@NotNull String input, @NotNull Collection<String> taken) {
        if (input == null) {
            throwArgumentError(4);
        }
        if (taken == null) {
            throwArgumentError(5);
        }
        // Splits with the separator at index 16, which follows the same empty-means-whole rule as
        // toClassName.
        final String[] split = NameConverter.constants[16].isEmpty() ? new String[]{input} : input.split(NameConverter.constants[16]);
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;
        String[] array;
        for (int length = (array = split)
                .length, i = 0; i < length; ++i) {
            final String str = array[i];
            // The first piece keeps its case and each later piece is capitalized, so the pieces
            // "user" and "id" give "userId".
            if (first) {
                stringBuilder.append(str);
                first = false;
            } else {
                stringBuilder.append(StringUtil.capitalize(str));
            }
        }
        String name = stringBuilder.toString();
        // The numbered name is what reaches the code-style conversion, so the suffix is applied
        // before any prefix or suffix stripping.
        if (this.keywordChecker.accepts(name)) {
            name = makeUnique(name, taken);
        }
        // Treating the name as a parameter lets the code style remove its configured parameter
        // prefix or suffix.
        String localVariableName = this.codeStyleManager.variableNameToPropertyName(name, VariableKind.PARAMETER);
        if (localVariableName == null) {
            throwArgumentError(6);
        }
        return localVariableName;
    }

    /**
     * Counts from 1 and never returns the bare name; for example, with "name1" taken, "name"
     * becomes "name2". It stops only when a numbered candidate is absent from taken.
     */
    @NotNull
    private String makeUnique(@NotNull String name, @NotNull Collection<String> taken) {
        if (name == null) {
            throwArgumentError(7);
        }
        if (taken == null) {
            throwArgumentError(8);
        }
        int number = 0;
        while (true) {
            String candidate = name + ++number;
            if (!taken.contains(candidate)) {
                if (candidate == null) {
                    throwArgumentError(9);
                }
                return candidate;
            }
        }
    }

    /**
     * Codes 3, 6 and 9 report a null result and throw IllegalStateException with a two-argument
     * message. Every other code reports a null argument and throws IllegalArgumentException with
     * three message arguments. For example, code 5 uses format 1 with parts 2, 6 and 7.
     */
    private static void throwArgumentError(int s) {
        String fmt;
        switch (s) {
            case 3:
            case 6:
            case 9: {
                fmt = NameConverter.constants[5];
                break;
            }
            default: {
                fmt = NameConverter.constants[1];
                break;
            }
        }
        final Object[] args;
        switch (s) {
            case 3:
            case 6:
            case 9: {
                args = new Object[2];
                break;
            }
            default: {
                args = new Object[3];
                break;
            }
        }
        switch (s) {
            case 1: {
                args[0] = NameConverter.constants[11];
                break;
            }
            case 2:
            case 4:
            case 7: {
                args[0] = NameConverter.constants[13];
                break;
            }
            case 3:
            case 6:
            case 9: {
                args[0] = NameConverter.constants[9];
                break;
            }
            case 5:
            case 8: {
                args[0] = NameConverter.constants[2];
                break;
            }
            default: {
                args[0] = NameConverter.constants[12];
                break;
            }
        }
        switch (s) {
            case 3: {
                args[1] = NameConverter.constants[15];
                break;
            }
            case 6: {
                args[1] = NameConverter.constants[3];
                break;
            }
            case 9: {
                args[1] = NameConverter.constants[14];
                break;
            }
            default: {
                args[1] = NameConverter.constants[6];
                break;
            }
        }
        switch (s) {
            case 2: {
                args[2] = NameConverter.constants[8];
                break;
            }
            case 3:
            case 6:
            case 9: {
                // Result errors have only two arguments, so index 2 must not be written here.
                break;
            }
            case 4:
            case 5: {
                args[2] = NameConverter.constants[7];
                break;
            }
            case 7:
            case 8: {
                args[2] = NameConverter.constants[10];
                break;
            }
            default: {
                args[2] = NameConverter.constants[4];
                break;
            }
        }
        // The format string comes from the table, so the number of placeholders it uses is set by
        // the stored text.
        final String str = String.format(fmt, args);
        RuntimeException illegalArgumentException;
        switch (s) {
            case 3:
            case 6:
            case 9: {
                illegalArgumentException = new IllegalStateException(str);
                break;
            }
            default: {
                illegalArgumentException = new IllegalArgumentException(str);
                break;
            }
        }
        throw illegalArgumentException;
    }
}
