/*
 * Generates a Kotlin data class in the target directory for a given entity name, using
 * KotlinClassCreator for all PSI work. The class is created, emptied, finished, given an import of
 * the dao name and one annotation, and then receives four functions. Each function's source text
 * comes from formatting a STRINGS entry with the entity name, its plural form or their
 * decapitalized forms.
 */
package com.welsalio.sqlite.room;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;

import java.beans.Introspector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.psi.KtFunction;

class RoomClassBuilder extends ClassCreator {

    @NotNull
    private final KotlinClassCreator helper;

    /**
     * Assigned only by the static initializer below; createClass reads entries 0 to 6 by index, so
     * reordering the table changes which text lands where.
     */
    private static final String[] STRINGS;

    // String table is stored XOR-masked and decoded once when the class is loaded.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                // The mask repeats every five characters and restarts at position zero for each
                // entry, so every string is unmasked independently of the others.
                switch (position % 5) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            // Interning makes equal decoded entries share one String instance.
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    RoomClassBuilder(@NotNull KotlinClassCreator helper) {
        this.helper = helper;
    }

    @NotNull
    @Override
    PsiClass createClass(@NotNull String newClassName, @NotNull String entity, @NotNull String dao,
                         @NotNull PsiDirectory targetDirectory) {
        // The generated class name is the entity name with table entry 0 appended; newClassName is
        // used only inside the first function text.
        String className = entity + STRINGS[0];
        KtLightClass klass = helper.createDataClass(className, targetDirectory);
        helper.clearBody(klass);
        helper.finishClass(klass);
        helper.addImport(klass, dao);

        helper.addAnnotationOnNewLine(klass, STRINGS[3]);

        // IntelliJ's StringUtil pluralizes the name, for example "User" becomes "Users".
        String entityPlural = StringUtil.pluralize(entity);

        StringBuilder sb = new StringBuilder();
        sb.append(String.format(STRINGS[4], newClassName));
        sb.append(String.format(STRINGS[6], entityPlural, entity));
        KtFunction daoFun = helper.createFunction(sb.toString());

        StringBuilder sb2 = new StringBuilder();
        // For entity "User" the arguments are "Users", "users" and "User";
        // Introspector.decapitalize leaves a name unchanged when its first two letters are both
        // uppercase, so "URLs" stays "URLs".
        sb2.append(String.format(STRINGS[2], entityPlural, Introspector.decapitalize(entityPlural), entity));
        KtFunction daoObj = helper.createFunction(sb2.toString());

        String entityDecapitalized = Introspector.decapitalize(entity);
        StringBuilder sb4 = new StringBuilder();
        sb4.append(String.format(STRINGS[5], entityDecapitalized, entity));
        KtFunction getAllFun = helper.createFunction(sb4.toString());

        StringBuilder sb5 = new StringBuilder();
        sb5.append(String.format(STRINGS[1], entityDecapitalized, entity));
        KtFunction getFun = helper.createFunction(sb5.toString());

        // All four functions are added in one call, in this order.
        helper.addFunctions(klass, daoFun, daoObj, getAllFun, getFun);

        return klass;
    }
}
