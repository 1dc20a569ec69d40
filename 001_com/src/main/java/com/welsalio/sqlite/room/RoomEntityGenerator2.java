/*
 * Generates a Kotlin class from a table description. createClass asks the KotlinClassCreator for a
 * class named after the table, turns each column into a constructor parameter through
 * createParameter, and then attaches one annotation built from the primary key names and the
 * foreign key clauses. All literal text comes from the STRINGS table, which the static initializer
 * fills before any method of the class can run. The writer performs every PSI edit, and the shared
 * wizard state lets createParameter set its enabled field. Each method reads
 * RoomMigrationWizard.controlFlag, and the output described in the comments below is what the code
 * produces while that value is zero.
 */
package com.welsalio.sqlite.room;

import com.welsalio.sqlite.sql.DataType;
import com.welsalio.sqlite.sql.ForeignKey;
import com.welsalio.sqlite.sql.KeyType;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.psi.KtParameter;

/**
 * Plugs into ParamClassFactory by overriding createClass; one instance keeps one writer and one
 * wizard state for every class it builds.
 */
class RoomEntityGenerator2 extends ParamClassFactory {
    /**
     * Receives every PSI edit made here: creating the class, clearing its body, setting the
     * constructor, preparing the class, and adding parameters and annotations.
     */
    @NotNull
    private final KotlinClassCreator writer;
    /**
     * Shared wizard state; createParameter sets its enabled field when a column maps to the
     * seventh type case, and nothing in this class clears it again.
     */
    @NotNull
    private final MigrationWizardState state;
    // Decoded string table.
    private static final String[] STRINGS;

    // Decodes the XOR-encoded string table.
    static {
        // The array has 41 slots, and the steps below fill indices 0 through 40 in order, one
        // decoded string per step; only the last step assigns the array to STRINGS.
        String[] strings = new String[41];
        String[] target = strings;
        int index = 0;
        String encoded = "";
        // nextStep starts at -1, so the first finished string takes the default branch, which
        // stores it at index 0 and hands over to step 0 at index 1.
        int nextStep = -1;
        decode:
        while (true) {
            int step = nextStep;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            // Phase 0 decodes the next character and phase 1 checks whether the string is
            // finished. A string of at most one character starts in phase 0, while a longer one
            // starts by checking, which falls back to phase 0 as long as characters remain.
            if (length <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0 && pos < limit) {
                    char[] current = buffer;
                    int at = pos;
                    // Decodes exactly one character per pass: limit is nonzero whenever this point
                    // is reached, because pos is below limit, so the loop breaks after the first
                    // character.
                    while (true) {
                        char ch = current[at];
                        int key;
                        // The key depends only on the position modulo five, so characters 0, 5 and
                        // 10 share one key, characters 1, 6 and 11 share the next, and so on.
                        switch (pos % 5) {
                            case 0:
                                key = 43;
                                break;
                            case 1:
                                key = 16;
                                break;
                            case 2:
                                key = 37;
                                break;
                            case 3:
                                key = 54;
                                break;
                            default:
                                key = 25;
                                break;
                        }
                        // The change is made in place on the array returned by toCharArray, which
                        // is a fresh copy, so the source string itself is untouched.
                        current[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        current = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                // Once every character has been processed, the buffer becomes an interned string
                // and the switch on step decides which slot receives it.
                if (limit <= pos) {
                    String decoded = new String(buffer).intern();
                    // Each case stores the string at the current index, then moves the index and
                    // the step forward by one. For example, step 0 writes index 1 and sets up
                    // index 2 for step 1.
                    switch (step) {
                        case 0:
                            target[index] = decoded;
                            target = strings;
                            index = 2;
                            encoded = "";
                            nextStep = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = strings;
                            index = 3;
                            encoded = "";
                            nextStep = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            target = strings;
                            index = 4;
                            encoded = "";
                            nextStep = 3;
                            continue decode;
                        case 3:
                            target[index] = decoded;
                            target = strings;
                            index = 5;
                            encoded = "";
                            nextStep = 4;
                            continue decode;
                        case 4:
                            target[index] = decoded;
                            target = strings;
                            index = 6;
                            encoded = "";
                            nextStep = 5;
                            continue decode;
                        case 5:
                            target[index] = decoded;
                            target = strings;
                            index = 7;
                            encoded = "";
                            nextStep = 6;
                            continue decode;
                        case 6:
                            target[index] = decoded;
                            target = strings;
                            index = 8;
                            encoded = "";
                            nextStep = 7;
                            continue decode;
                        case 7:
                            target[index] = decoded;
                            target = strings;
                            index = 9;
                            encoded = "";
                            nextStep = 8;
                            continue decode;
                        case 8:
                            target[index] = decoded;
                            target = strings;
                            index = 10;
                            encoded = "";
                            nextStep = 9;
                            continue decode;
                        case 9:
                            target[index] = decoded;
                            target = strings;
                            index = 11;
                            encoded = "";
                            nextStep = 10;
                            continue decode;
                        case 10:
                            target[index] = decoded;
                            target = strings;
                            index = 12;
                            encoded = "";
                            nextStep = 11;
                            continue decode;
                        case 11:
                            target[index] = decoded;
                            target = strings;
                            index = 13;
                            encoded = "";
                            nextStep = 12;
                            continue decode;
                        case 12:
                            target[index] = decoded;
                            target = strings;
                            index = 14;
                            encoded = "";
                            nextStep = 13;
                            continue decode;
                        case 13:
                            target[index] = decoded;
                            target = strings;
                            index = 15;
                            encoded = "";
                            nextStep = 14;
                            continue decode;
                        case 14:
                            target[index] = decoded;
                            target = strings;
                            index = 16;
                            encoded = "";
                            nextStep = 15;
                            continue decode;
                        case 15:
                            target[index] = decoded;
                            target = strings;
                            index = 17;
                            encoded = "";
                            nextStep = 16;
                            continue decode;
                        case 16:
                            target[index] = decoded;
                            target = strings;
                            index = 18;
                            encoded = "";
                            nextStep = 17;
                            continue decode;
                        case 17:
                            target[index] = decoded;
                            target = strings;
                            index = 19;
                            encoded = "";
                            nextStep = 18;
                            continue decode;
                        case 18:
                            target[index] = decoded;
                            target = strings;
                            index = 20;
                            encoded = "";
                            nextStep = 19;
                            continue decode;
                        case 19:
                            target[index] = decoded;
                            target = strings;
                            index = 21;
                            encoded = "";
                            nextStep = 20;
                            continue decode;
                        case 20:
                            target[index] = decoded;
                            target = strings;
                            index = 22;
                            encoded = "";
                            nextStep = 21;
                            continue decode;
                        case 21:
                            target[index] = decoded;
                            target = strings;
                            index = 23;
                            encoded = "";
                            nextStep = 22;
                            continue decode;
                        case 22:
                            target[index] = decoded;
                            target = strings;
                            index = 24;
                            encoded = "";
                            nextStep = 23;
                            continue decode;
                        case 23:
                            target[index] = decoded;
                            target = strings;
                            index = 25;
                            encoded = "";
                            nextStep = 24;
                            continue decode;
                        case 24:
                            target[index] = decoded;
                            target = strings;
                            index = 26;
                            encoded = "";
                            nextStep = 25;
                            continue decode;
                        case 25:
                            target[index] = decoded;
                            target = strings;
                            index = 27;
                            encoded = "";
                            nextStep = 26;
                            continue decode;
                        case 26:
                            target[index] = decoded;
                            target = strings;
                            index = 28;
                            encoded = "";
                            nextStep = 27;
                            continue decode;
                        case 27:
                            target[index] = decoded;
                            target = strings;
                            index = 29;
                            encoded = "";
                            nextStep = 28;
                            continue decode;
                        case 28:
                            target[index] = decoded;
                            target = strings;
                            index = 30;
                            encoded = "";
                            nextStep = 29;
                            continue decode;
                        case 29:
                            target[index] = decoded;
                            target = strings;
                            index = 31;
                            encoded = "";
                            nextStep = 30;
                            continue decode;
                        case 30:
                            target[index] = decoded;
                            target = strings;
                            index = 32;
                            encoded = "";
                            nextStep = 31;
                            continue decode;
                        case 31:
                            target[index] = decoded;
                            target = strings;
                            index = 33;
                            encoded = "";
                            nextStep = 32;
                            continue decode;
                        case 32:
                            target[index] = decoded;
                            target = strings;
                            index = 34;
                            encoded = "";
                            nextStep = 33;
                            continue decode;
                        case 33:
                            target[index] = decoded;
                            target = strings;
                            index = 35;
                            encoded = "";
                            nextStep = 34;
                            continue decode;
                        case 34:
                            target[index] = decoded;
                            target = strings;
                            index = 36;
                            encoded = "";
                            nextStep = 35;
                            continue decode;
                        case 35:
                            target[index] = decoded;
                            target = strings;
                            index = 37;
                            encoded = "";
                            nextStep = 36;
                            continue decode;
                        case 36:
                            target[index] = decoded;
                            target = strings;
                            index = 38;
                            encoded = "";
                            nextStep = 37;
                            continue decode;
                        case 37:
                            target[index] = decoded;
                            target = strings;
                            index = 39;
                            encoded = "";
                            nextStep = 38;
                            continue decode;
                        case 38:
                            target[index] = decoded;
                            target = strings;
                            index = 40;
                            encoded = "";
                            nextStep = 39;
                            continue decode;
                        // The final step writes index 40 and assigns the completed array to
                        // STRINGS; this is the only exit from the decode loop.
                        case 39:
                            target[index] = decoded;
                            STRINGS = strings;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = strings;
                            index = 1;
                            encoded = "";
                            nextStep = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }

    /**
     * Stores both collaborators and does nothing else; no PSI work happens until createClass is
     * called.
     */
    RoomEntityGenerator2(@NotNull KotlinClassCreator writer, @NotNull MigrationWizardState state) {
        super();
        this.writer = writer;
        this.state = state;
    }

    @Override
    @NotNull
    PsiClass createClass(@NotNull TableDescriptor table, @NotNull PsiDirectory directory) {
        // Read once per call. Every loop and block below checks this value, and the full output
        // they describe assumes it is zero.
        int flag = RoomMigrationWizard.controlFlag;

        // The class is named by the raw table name. Its body is cleared right away, so the
        // generated members start from an empty body.
        KtLightClass ktClass = this.writer.createInterface(table.tableName, directory);
        this.writer.clearBody(ktClass);
        // Three collections are filled in one pass over the columns: primary key names, generated
        // parameters in column order, and (column name, foreign key) pairs for the columns that
        // have one.
        List primaryKeys = new ArrayList();
        List parameters = new ArrayList();
        List foreignKeys = new ArrayList();
        Iterator iterator = table.columns.iterator();

        while (true) {
            if (iterator.hasNext()) {
                ColumnDescriptor column = (ColumnDescriptor) iterator.next();

                if (flag != 0) {
                    break;
                }

                // Only columns marked PRIMARY contribute a name. A table with several such columns
                // gets a multi-name key list in column order, and duplicate names are kept as they
                // come.
                if (column.keyType == KeyType.PRIMARY) {
                    primaryKeys.add(column.name);
                }

                // The table's full list of column names goes to createParameter along with each
                // column, and createParameter forwards it unchanged to the writer.
                KtParameter parameter = this.createParameter(ktClass, column, table.columnNames);

                parameters.add(parameter);
                if (flag == 0 && column.foreignKey != null) {
                    foreignKeys.add(Pair.create(column.name, column.foreignKey));
                }

                if (flag == 0) {
                    continue;
                }
            }

            // Reached once the iterator is exhausted, so the constructor is set a single time with
            // every collected parameter. A table with no columns hands the writer an empty list.
            this.writer.setPrimaryConstructor(ktClass, parameters);
            break;
        }

        // The annotation text is built in this order: a header formatted with the table name, an
        // optional primary key section, an optional foreign key section, and then a closing piece.
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(STRINGS[13], table.tableName));
        // Example: for columns id (PRIMARY), userId (with a foreign key) and name, primaryKeys is
        // [id] and foreignKeys holds one pair, so both optional sections are written.
        int primaryKeyCount = primaryKeys.size();

        int current;
        keysBlock: {
            primaryKeyBlock: {
                current = primaryKeyCount;
                if (flag != 0) {
                    break keysBlock;
                }

                // With no primary key columns the whole section is skipped, including its opening
                // text STRINGS[16].
                if (current <= 0) {
                    break primaryKeyBlock;
                }

                builder.append(STRINGS[16]);

                for (int keyIndex = 0; keyIndex < primaryKeyCount; ++keyIndex) {
                    current = keyIndex;
                    if (flag != 0) {
                        break keysBlock;
                    }

                    // STRINGS[14] goes between names, so two keys a and b are written as a,
                    // separator, b, with nothing before the first.
                    if (current > 0) {
                        builder.append(STRINGS[14]);
                    }

                    builder.append("").append((String) primaryKeys.get(keyIndex)).append("");
                    if (flag != 0) {
                        break;
                    }
                }

                builder.append("");
            }

            // current is reused as a flag here: 1 means there are no foreign keys and the foreign
            // key section is skipped, while 0 means at least one pair exists.
            current = foreignKeys.isEmpty() ? 1 : 0;
        }

        annotationBlock: {
            foreignKeyBlock: {
                headerBlock: {
                    if (flag != 0) {
                        break headerBlock;
                    }

                    if (current != 0) {
                        break foreignKeyBlock;
                    }

                    builder.append(STRINGS[11]);
                    // current changes from the empty flag into the foreign key count, which bounds
                    // both loops below.
                    current = foreignKeys.size();
                }

                int foreignKeyCount = current;
                int keyIndex = 0;
                int start;

                // The first loop writes one clause per pair using foreignKeyClause, with
                // STRINGS[9] between clauses; two pairs give clause one, separator, clause two.
                while (true) {
                    if (keyIndex < foreignKeyCount) {
                        start = keyIndex;
                        if (flag != 0) {
                            break;
                        }

                        if (start > 0) {
                            builder.append(STRINGS[9]);
                        }

                        Pair pair = (Pair) foreignKeys.get(keyIndex);
                        builder.append(this.foreignKeyClause((String) pair.getFirst(), (ForeignKey) pair.getSecond()));
                        ++keyIndex;
                        if (flag == 0) {
                            continue;
                        }
                    }

                    // After the clauses, STRINGS[10] opens the second list, and start resets to 0
                    // so the next loop walks the same pairs again from the first one.
                    builder.append(STRINGS[10]);
                    start = 0;
                    break;
                }

                int position = start;

                // The second loop writes the column name of each foreign key through
                // quoteIdentifier, with STRINGS[12] between names, in the same order as the
                // clauses.
                while (position < foreignKeyCount) {
                    if (flag != 0) {
                        break annotationBlock;
                    }

                    if (position > 0) {
                        builder.append(STRINGS[12]);
                    }

                    builder.append(this.quoteIdentifier((String) ((Pair) foreignKeys.get(position)).getFirst()));
                    ++position;
                    if (flag != 0) {
                        break;
                    }
                }

                builder.append("");
            }

            // The closing text is added whether or not either optional section was written. The
            // whole string is then attached as one annotation on its own line.
            builder.append(STRINGS[15]);
            this.writer.addAnnotationOnNewLine(ktClass, builder.toString());
            this.writer.clearBody(ktClass);
        }

        return ktClass;
    }

    @NotNull
    private KtParameter createParameter(@NotNull KtLightClass ktClass, @NotNull ColumnDescriptor column, @NotNull Collection<String> columnNames) {
        int flag = RoomMigrationWizard.controlFlag;

        // Set to 1 only by the seventh type case; it decides whether prepareClass runs before the
        // parameter is created.
        int needsPrepare = 0;
        // STRINGS[5] is the fallback type text, kept when the mapped value matches none of the
        // switch cases.
        String kotlinType = STRINGS[5];
        DataType type = DataType.findByName(column.typeName);

        int value;
        typeBlock: {
            // The DataType ordinal is translated through DataTypeOrdinalMap.ordinalMap into the
            // case numbers that the switch below uses.
            value = DataTypeOrdinalMap.ordinalMap[type.ordinal()];
            if (flag != 0) {
                break typeBlock;
            }

            // While controlFlag is zero, each case assigns its type text and breaks; cases 3 and 4
            // share STRINGS[1].
            switch (value) {
                case 1:
                    kotlinType = STRINGS[0];
                    if (flag == 0) {
                        break;
                    }
                case 2:
                    kotlinType = STRINGS[3];
                    if (flag == 0) {
                        break;
                    }
                case 3:
                case 4:
                    kotlinType = STRINGS[1];
                    if (flag == 0) {
                        break;
                    }
                case 5:
                    kotlinType = STRINGS[7];
                    if (flag == 0) {
                        break;
                    }
                case 6:
                    kotlinType = STRINGS[4];
                    if (flag == 0) {
                        break;
                    }
                // The seventh case also marks the shared state as enabled and requests
                // prepareClass, so the class that holds such a column is prepared before its
                // parameter is added.
                case 7:
                    kotlinType = STRINGS[6];
                    this.state.enabled = true;
                    needsPrepare = 1;
            }

            // value is reused: it now holds the nullable flag, and after the nullable step it
            // holds needsPrepare.
            value = column.nullable ? 1 : 0;
        }

        nullableBlock: {
            if (flag != 0) {
                break nullableBlock;
            }

            if (value != 0) {
                kotlinType = kotlinType + "";
            }

            value = needsPrepare;
        }

        // prepareClass runs once for each qualifying column, so a class with two such columns is
        // prepared twice before their parameters are created.
        if (value != 0) {
            this.writer.prepareClass(ktClass);
        }

        // The writer builds the parameter from the column name, the chosen type text and the full
        // list of column names.
        KtParameter parameter = this.writer.createParameter(column.name, kotlinType, columnNames);
        // The column annotation starts from STRINGS[8] formatted with the column name.
        String annotation = String.format(STRINGS[8], column.name);

        annotationBlock: {
            if (flag != 0) {
                break annotationBlock;
            }

            // This check uses the DataType itself rather than the mapped case number, so only BLOB
            // columns get the extra STRINGS[2] text.
            if (type == DataType.BLOB) {
                annotation = annotation + STRINGS[2];
            }

            this.writer.addAnnotation(parameter, annotation + "");
        }

        // Returned to createClass, which collects each parameter in column order for the primary
        // constructor.
        return parameter;
    }

    @NotNull
    private String foreignKeyClause(@NotNull String columnName, @NotNull ForeignKey key) {
        // The parent table name goes through the writer's sanitizeName before use, while the child
        // column name is used exactly as given.
        String parentName = this.writer.sanitizeName(key.table);
        // STRINGS[39] receives three arguments in this order: the sanitized parent name, the child
        // column name, and key.destination.
        return String.format(STRINGS[39], new Object[]{parentName, columnName, key.destination});
    }

    @NotNull
    private String quoteIdentifier(@NotNull String name) {
        int flag = RoomMigrationWizard.controlFlag;

        // A nonzero controlFlag returns the name unchanged. Otherwise the name is the only
        // argument to the STRINGS[40] pattern.
        if (flag != 0) {
            return name;
        }

        return String.format(STRINGS[40], new Object[]{name});
    }
}
