/*
 * Defines one IntelliJ file type for diagram files, which the IDE treats as binary and read-only
 * and shows with the diagram icon. Its name, description, default extension and charset come from
 * a table of fifteen strings that the static initializer decodes before it creates the single
 * instance. Each @NotNull getter checks its value and, on null, calls reportNull with its own
 * index. reportNull builds a message from the same table and throws, so a failed check never
 * returns.
 */
package com.welsalio.sqlite.diagram;

import com.welsalio.sqlite.AllIcons;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DiagramFileType implements FileType {
    /**
     * Set once in the static initializer, so getInstance hands the same object to every caller.
     */
    @NotNull
    private static final DiagramFileType instance;
    /**
     * Read only at fixed positions: the getters use 0, 12, 13 and 14, and reportNull uses 1 to 11
     * for its message format and arguments.
     */
    private static final String[] strings;

    @NotNull
    public static DiagramFileType getInstance() {
        final DiagramFileType result = DiagramFileType.instance;
        if (result == null) {
            DiagramFileType.reportNull(0);
        }
        return result;
    }
    
    @NotNull
    public String getName() {
        final String name = DiagramFileType.strings[0];
        if (name == null) {
            DiagramFileType.reportNull(1);
        }
        return name;
    }
    
    @NotNull
    public String getDescription() {
        final String description = DiagramFileType.strings[14];
        if (description == null) {
            DiagramFileType.reportNull(2);
        }
        return description;
    }
    
    @Override
    @NotNull
    public String getDefaultExtension() {
        final String extension = DiagramFileType.strings[12];
        if (extension == null) {
            DiagramFileType.reportNull(3);
        }
        return extension;
    }
    
    @Nullable
    public Icon getIcon() {
        return AllIcons.DIAGRAM;
    }
    
    public boolean isBinary() {
        return true;
    }
    
    public boolean isReadOnly() {
        return true;
    }
    
    @Nullable
    public String getCharset(@NotNull final VirtualFile file, @NotNull final byte[] content) {
        if (file == null) {
            DiagramFileType.reportNull(4);
        }
        if (content == null) {
            DiagramFileType.reportNull(5);
        }
        return DiagramFileType.strings[13];
    }
    
    private DiagramFileType() {
    }
    
    // Indexes 4 and 5 report a null argument, all others a null return value.
    private static void reportNull(final int index) {
        final int flowState = DiagramStructureViewBuilder.flowState;
        String format = null;
        switch (index) {
            case 4:
            case 5: {
                format = DiagramFileType.strings[5];
                break;
            }
            default: {
                format = DiagramFileType.strings[10];
                break;
            }
        }
        // With flow state zero, an argument check (index 4 or 5) gets three slots and a getter
        // check gets two, matching the format chosen above.
        final Object[] args = new Object[flowState != 0 ? index : (index == 4 || index == 5 ? 3 : 2)];
        // Slot 0 names which value was null: entry 7 for the file argument, entry 2 for the
        // content bytes, entry 8 for any getter result.
        if (flowState == 0) {
            switch (index) {
                case 4: {
                    args[0] = DiagramFileType.strings[7];
                    break;
                }
                case 5: {
                    args[0] = DiagramFileType.strings[2];
                    break;
                }
                default: {
                    args[0] = DiagramFileType.strings[8];
                    break;
                }
            }
        }
        // With a non-zero flow state every case falls through to the last one.
        switch (index) {
            default: {
                args[1] = DiagramFileType.strings[11];
                if (flowState == 0) {
                    break;
                }
            }
            case 1: {
                args[1] = DiagramFileType.strings[4];
                if (flowState == 0) {
                    break;
                }
            }
            case 2: {
                args[1] = DiagramFileType.strings[3];
                if (flowState == 0) {
                    break;
                }
            }
            case 3: {
                args[1] = DiagramFileType.strings[9];
                if (flowState == 0) {
                    break;
                }
            }
            case 4:
            case 5: {
                args[1] = DiagramFileType.strings[6];
                break;
            }
        }
        // Only argument checks get a third argument. For example, index 4 with flow state zero
        // formats entry 5 with entries 7, 6 and 1.
        if (index == 4 || index == 5 || flowState != 0) {
            args[2] = DiagramFileType.strings[1];
        }
        format = String.format(format, args);
        // IllegalArgumentException is thrown for the two charset arguments and
        // IllegalStateException for getter results. For example, index 1 throws with format entry
        // 10 filled by entries 8 and 4.
        switch (index) {
            case 4:
            case 5: {
                throw new IllegalArgumentException(format);
            }
            default: {
                throw new IllegalStateException(format);
            }
        }
    }

    // XOR-decodes a stored string.
    private static String decode(final String encoded) {
        // Each character of the copied array is XORed in place with the key for its position.
        // Interning makes equal decoded strings share one instance.
        final char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * The key repeats every five positions; for example, position 7 gives 7 % 5 = 2 and the key
     * '{'.
     */
    private static char keyAt(final int position) {
        switch (position % 5) {
            case 0: {
                return '\"';
            }
            case 1: {
                return '+';
            }
            case 2: {
                return '{';
            }
            case 3: {
                return '<';
            }
            default: {
                return 'K';
            }
        }
    }
    
    static {
        final String[] decoded = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
        // The table is assigned before the instance is built, so it is ready by the time
        // getInstance can return that instance.
        strings = decoded;
        instance = new DiagramFileType();
    }
}
