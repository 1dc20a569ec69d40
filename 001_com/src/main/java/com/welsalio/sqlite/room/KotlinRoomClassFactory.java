/*
 * Builds a Kotlin object in a given directory through a KotlinClassCreator and gives it two
 * functions, taking every name or source text from a twelve-entry string table. The static
 * initializer fills that table once, when the class loads, and publishes it in strings only after
 * the last slot is written, so createClass always sees the full table. createClass calls the
 * helper in a fixed order: create the object, clear its body, finish it, build two functions, then
 * add both in one call.
 */
package com.welsalio.sqlite.room;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.psi.KtFunction;

class KotlinRoomClassFactory extends DirectoryClassFactory {

    /**
     * Performs every PSI operation used by createClass; set once in the constructor.
     */
    @NotNull
    private final KotlinClassCreator helper;
    /**
     * Filled with twelve interned entries by the static block; createClass reads only indices 9,
     * 10 and 11.
     */
    private static final String[] strings;

    // Decodes the string table; each character is XORed with a five-value rolling key.
    static {
        // Slots 0 to 11 are filled in order, one string per pass of the outer loop.
        String[] table = new String[12];
        String[] target = table;
        int index = 0;
        String encoded = "";
        // Gives the slot being decoded: -1 writes slot 0 through the default case, and each later
        // value s writes slot s + 1, so 10 writes the last slot, 11.
        int step = -1;
        outer: while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int end = length;
            char[] buffer = chars;
            int done;
            // With more than one character the flag starts at 1, so the first pass skips decoding,
            // finds the string unfinished and clears the flag; both branches therefore reach the
            // XOR step.
            if (length <= 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                // Changes one character per pass; a string of length 0 skips this and is stored
                // unchanged.
                if (done == 0 && position < end) {
                    char[] work = buffer;
                    int at = position;
                    while (true) {
                        char c = work[at];
                        int key;
                        // The key depends on the character's place: at position 7, 7 % 5 is 2, so
                        // the key is 86.
                        switch (position % 5) {
                            case 0:
                                key = 22;
                                break;
                            case 1:
                                key = 65;
                                break;
                            case 2:
                                key = 86;
                                break;
                            case 3:
                                key = 121;
                                break;
                            default:
                                key = 121;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        position++;
                        // Leaves after a single character so the loop can recheck whether the
                        // string is done.
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    done = 1;
                    continue;
                }
                if (end <= position) {
                    // Interning lets equal entries share one String instance.
                    String value = new String(buffer).intern();
                    // Each case stores the finished string, then sets the next slot and step; only
                    // case 10 leaves the loop.
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = table;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = table;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = table;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = table;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = table;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = table;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            target = table;
                            index = 8;
                            encoded = "";
                            step = 7;
                            continue outer;
                        case 7:
                            target[index] = value;
                            target = table;
                            index = 9;
                            encoded = "";
                            step = 8;
                            continue outer;
                        case 8:
                            target[index] = value;
                            target = table;
                            index = 10;
                            encoded = "";
                            step = 9;
                            continue outer;
                        case 9:
                            target[index] = value;
                            target = table;
                            index = 11;
                            encoded = "";
                            step = 10;
                            continue outer;
                        case 10:
                            // The final field is assigned only here, after all twelve slots hold a
                            // value.
                            target[index] = value;
                            strings = table;
                            break outer;
                        // Reached only on the first pass, when step is -1.
                        default:
                            target[index] = value;
                            target = table;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                done = 0;
            }
        }
    }

    /**
     * The helper is the only instance field, so all per-instance behaviour comes from it.
     */
    KotlinRoomClassFactory(@NotNull KotlinClassCreator helper) {
        this.helper = helper;
    }

    @Override
    @NotNull
    PsiClass createClass(@NotNull PsiDirectory directory) {
        // The object is created first, from entry 9, because every later call works on it.
        KtLightClass clazz = helper.createObject(strings[9], directory);
        // Clearing the body comes before finishClass, and the functions are added only after both.
        helper.clearBody(clazz);
        helper.finishClass(clazz);
        // Entry 11 is built before entry 10 and keeps that order when the functions are added.
        KtFunction firstFunction = helper.createFunction(strings[11]);
        KtFunction secondFunction = helper.createFunction(strings[10]);
        helper.addFunctions(clazz, firstFunction, secondFunction);
        return clazz;
    }
}
