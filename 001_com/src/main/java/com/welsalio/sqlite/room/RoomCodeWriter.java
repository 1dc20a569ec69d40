package com.welsalio.sqlite.room;

import com.intellij.psi.PsiClass;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract superclass for generating Java code with Room annotations.
 *
 * @param <T> Type of class to edit in PSI.
 */
abstract class RoomCodeWriter<T extends PsiClass> {
    @NotNull
    final JavaCodeStyleManager codeStyleManager;
    @NotNull
    private final NameConverter nameResolver;

    RoomCodeWriter(@NotNull JavaCodeStyleManager codeStyleManager,
                   @NotNull NameConverter nameResolver) {
        this.codeStyleManager = codeStyleManager;
        this.nameResolver = nameResolver;
    }

    @NotNull
    String sanitizeName(@NotNull String name) {
        return nameResolver.toClassName(name);
    }

    @NotNull
    String generateUniqueName(@NotNull String sqlName, @NotNull Collection<String> existing) {
        return nameResolver.toPropertyName(sqlName, existing);
    }

    void addTableAnnotation(@NotNull T clazz) {
        addImport(clazz, STRINGS[0]);
    }

    void addIndexAnnotation(@NotNull T clazz) {
        addImport(clazz, STRINGS[22]);
    }

    void addForeignKeyAnnotations(@NotNull T clazz) {
        addImport(clazz, STRINGS[19]);
        addImport(clazz, STRINGS[20]);
    }

    void addPrimaryKeyAnnotation(@NotNull T clazz) {
        addImport(clazz, STRINGS[21]);
    }

    // These two import what their class needs; the names they import are hidden.
    void prepareClass(@NotNull T clazz) {
        addImport(clazz, STRINGS[1]);
    }

    void finishClass(@NotNull T clazz) {
        addImport(clazz, STRINGS[2]);
    }

    /**
     * Imports a package into the class's file.
     *
     * @param clazz         Class to be decorated
     * @param qualifiedName Qualified name of the package
     */
    abstract void addImport(@NotNull T clazz, @NotNull String qualifiedName);

    private static final String[] STRINGS;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[23];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        STRINGS = decoded;
    }

    /**
     * Reverses the XOR encoding of the string constants.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
