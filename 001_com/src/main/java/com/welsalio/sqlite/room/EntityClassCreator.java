/*
 * Generates a class named from the base class name plus a fixed suffix and fills it with four
 * members built from positional format templates, which are decoded once when the class loads. A
 * Session helper creates, initialises and configures the class, adds the table import and an
 * annotation, and parses each formatted source string into a member before it is appended.
 */
package com.welsalio.sqlite.room;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiModifierListOwner;

import java.beans.Introspector;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a Java class and fills it with generated members.
 */
class EntityClassCreator extends ClassCreator {
    /**
     * createClass reads these entries by position, using indices 0 to 6, so they must stay in this
     * order.
     */
    private static final String[] templates = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    @NotNull
    private final Session helper;

    /**
     * Constructor for Room entity class creator.
     *
     * @param helper helper used to build the PSI elements
     */
    EntityClassCreator(@NotNull final Session helper) {
        this.helper = helper;
    }

    /**
     * XOR-decodes an embedded string literal.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            // The mask cycles with period five over the character index, so index 7 uses 7 % 5 = 2
            // and mask 64.
            switch (i % 5) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 77;
                    break;
                default:
                    mask = 13;
                    break;
            }
            // Applying the same mask twice restores the original character.
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @NotNull
    @Override
    PsiClass createClass(@NotNull final String className, @NotNull final String baseClassName, @NotNull final String baseTableName, @NotNull final PsiDirectory directory) {

        // The new class is named by appending templates[4] to baseClassName, while className is
        // used only in the annotation text built below.
        final PsiClass psiClass = helper.createDaoClass(baseClassName + templates[4], directory);

        helper.initClass(psiClass);
        helper.configureClass(psiClass);

        helper.addImport(psiClass, baseTableName);
        helper.addAnnotation((PsiModifierListOwner) psiClass, templates[2]);

        final String pluralizedClassName = StringUtil.pluralize(baseClassName);

        final String annotation = String.format(templates[6], className);

        final String constants = annotation + String.format(templates[1], baseClassName, pluralizedClassName);

        final String dao = String.format(templates[0],
                pluralizedClassName,
                baseClassName,
                Introspector.decapitalize(pluralizedClassName));

        // Introspector.decapitalize lowers only the first letter, so Note becomes note, while a
        // name starting with two capitals such as URLItem stays unchanged.
        final String insert = String.format(templates[3], baseClassName, Introspector.decapitalize(baseClassName));

        final String delete = String.format(templates[5], baseClassName, Introspector.decapitalize(baseClassName));

        // PsiClass.add appends, so the members appear in the generated class in this order:
        // constants, dao, insert, delete.
        psiClass.add(helper.parseMethod(constants));
        psiClass.add(helper.parseMethod(dao));
        psiClass.add(helper.parseMethod(insert));
        psiClass.add(helper.parseMethod(delete));

        return psiClass;
    }
}
