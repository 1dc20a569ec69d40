/*
 * Generates an IntelliJ PSI class that serves as a Room entity, built from a column list, table
 * and package names, and a list of statement attributes. It fills format templates and hands each
 * piece to the shared Session. createClass first creates the class, adds its imports and reformats
 * it. Only then does it add annotations, a primary-key field and one parsed method per statement
 * attribute. The templates are decoded once, when the class loads, into a static array.
 */
package com.welsalio.sqlite.room;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;

import java.beans.Introspector;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RoomEntityCreator extends RoomClassTemplate {

    /**
     * Session that performs every PSI step for this creator: class creation, imports, formatting
     * and parsing of fields and methods.
     */
    @NotNull
    private final Session factory;

    RoomEntityCreator(@NotNull Session factory) {
        this.factory = factory;
    }

    @Override
    @NotNull
    PsiClass createClass(@NotNull List<String> columns, @NotNull String tableName,
                         @NotNull String tableClassName, @NotNull List<String> statementAttrs, @NotNull String packageName,
                         @NotNull String className, @NotNull PsiDirectory directory, @Nullable PsiClass rootClass) {
        PsiClass entity = factory.createAlternateEntityClass(codeTemplates[15], codeTemplates[20], directory);
        factory.optimizeImports(entity);

        // The table class import and the second annotation below are both added only when a root
        // class is given.
        if (rootClass != null) {
            factory.addImport(entity, tableClassName);
        }
        factory.addImport(entity, packageName);
        factory.addImport(entity, tableName);
        factory.reformat(entity);

        StringBuilder sb = new StringBuilder();
        // Puts template 19 before every column except the first and template 21 after each one;
        // for columns a and b the result is a, t21, t19, b, t21.
        for (int i = 0, size = columns.size(); i < size; ++i) {
            if (i > 0) sb.append(codeTemplates[19]);

            sb.append(columns.get(i)).append(codeTemplates[21]);
        }

        String indicesTemplate = String.format(codeTemplates[17], sb);
        factory.addAnnotation(entity, indicesTemplate);

        if (rootClass != null) {
            indicesTemplate = String.format(codeTemplates[18], rootClass.getName());

            factory.addAnnotation(entity, indicesTemplate);
        }

        // The primary-key field is formatted from className, not from the table name.
        String primaryKeyTemplate = String.format(codeTemplates[22], className);
        entity.add(factory.parseField(primaryKeyTemplate));

        for (String str : statementAttrs) {
            // Each attribute fills the template twice, once as given and once with its leading
            // capital lowered by Introspector.
            String getterTemplate = String.format(codeTemplates[16], str, Introspector.decapitalize(str));
            entity.add(factory.parseMethod(getterTemplate));
        }

        return entity;
    }

    private static final String[] codeTemplates;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] templates = new String[23];
        // templates has a fixed 23 slots, which matches the number of encoded entries this loop
        // walks.
        for (int n = 0; n < encoded.length; n++) {
            // each template is stored XOR-masked with a five-value rolling key
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            while (i < chars.length) {
                int mask;
                // The mask depends only on the position modulo 5, so the key repeats every five
                // characters; index 7 takes the case 2 value.
                switch (i % 5) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
                i++;
            }
            // Interning lets equal decoded templates share a single String instance.
            templates[n] = new String(chars).intern();
        }
        codeTemplates = templates;
    }
}
