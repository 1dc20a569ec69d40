/*
 * Watches a tool window's content manager and, when a removal leaves it with no content, hides the
 * window and unregisters it from the project's ToolWindowManager. The id it unregisters and the
 * text of its null-argument error come from a static string table, which the static initializer
 * fills once before any instance exists. The console is used only to reach its project at
 * unregister time. The constructor rejects a null tool window before either field is set.
 */
package com.welsalio.sqlite.console;

import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.ContentManagerAdapter;
import com.intellij.ui.content.ContentManagerEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Hides and unregisters the console tool window once its last content is removed.
 */
class ConsoleToolWindowListener extends ContentManagerAdapter {

    /**
     * Window whose content count is tested after each removal and which is hidden and unregistered
     * once that count reaches zero.
     */
    @NotNull
    private final ToolWindow toolWindow;

    /**
     * Supplies the project whose ToolWindowManager unregisters the window.
     */
    final DatabaseConsole console;

    /**
     * Throws IllegalArgumentException for a null tool window, so contentRemoved can dereference
     * the field without a check.
     */
    ConsoleToolWindowListener(DatabaseConsole console, @NotNull ToolWindow toolWindow) {
        if (toolWindow == null)
            $$$throw(0);
        this.console = console;
        this.toolWindow = toolWindow;
    }

    /**
     * Runs after every removal but acts only when the count is zero, so closing one of several
     * tabs leaves the window open.
     */
    public void contentRemoved(ContentManagerEvent event) {
        if (this.toolWindow.getContentManager().getContentCount() == 0) {
            // Hides first, passing no callback to run after hiding.
            this.toolWindow.hide(null);
            // The tool window id is entry 4 of the string table.
            ToolWindowManager.getInstance(this.console.getProject()).unregisterToolWindow(strings[4]);
        }
    }

    /**
     * The message uses entry 1 as the format with entries 2, 0 and 3 as arguments, and it comes
     * out the same for every parameterIndex.
     */
    private static void $$$throw(int parameterIndex) {
        throw new IllegalArgumentException(String.format(strings[1], strings[2], strings[0], strings[3]));
    }

    /**
     * Five entries, set once by decryptStrings and only read afterwards.
     */
    private static String[] strings;

    /**
     * Decodes the string table.
     */
    static {
        decryptStrings();
    }

    /**
     * Decodes five entries in a fixed chain driven by next: the first pass (next = -1, default
     * branch) writes index 0, cases 0 to 2 write indexes 1 to 3, and case 3 writes index 4,
     * publishes the table to strings and returns.
     */
    private static void decryptStrings() {
        String[] table = new String[5];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int next = -1;
        tableLoop:
        while (true) {
            int current = next;
            String source = encoded;
            char[] chars = source.toCharArray();
            int state;
            int length;
            // State 0 transforms one character and state 1 checks for completion, and the two
            // alternate; the starting state only decides which comes first, so each character is
            // transformed exactly once.
            state = (length = ((chars = chars)).length) <= 1 ? 0 : 1;
            int pos = 0;
            while (true) {
                if (state == 0 && pos < length) {
                    char[] buffer = chars;
                    int at = pos;
                    while (true) {
                        int key;
                        // The key cycles with period five, so position 7 gives 7 % 5 = 2 and uses
                        // 111.
                        switch (pos % 5) {
                            case 0:
                                key = 40;
                                break;
                            case 1:
                                key = 52;
                                break;
                            case 2:
                                key = 111;
                                break;
                            case 3:
                                key = 105;
                                break;
                            default:
                                key = 24;
                                break;
                        }
                        // XOR with the same key is its own inverse, so each character is restored
                        // in place in the shared array.
                        buffer[at] = (char) (buffer[at] ^ key);
                        ++pos;
                        // This test never passes, because this branch is entered only with pos <
                        // length, so length is at least one; each pass handles one character.
                        if ((length = length) == 0) {
                            at = length;
                            buffer = chars;
                            continue;
                        }
                        break;
                    }
                    state = 1;
                } else {
                    if ((length = length) <= pos) {
                        // Interning makes the entry the same object as any equal interned string.
                        String decoded = (new String(chars)).intern();
                        switch (current) {
                            case 0:
                                target[index] = decoded;
                                target = table;
                                index = 2;
                                encoded = "";
                                next = 1;
                                continue tableLoop;
                            case 1:
                                target[index] = decoded;
                                target = table;
                                index = 3;
                                encoded = "";
                                next = 2;
                                continue tableLoop;
                            case 2:
                                target[index] = decoded;
                                target = table;
                                index = 4;
                                encoded = "";
                                next = 3;
                                continue tableLoop;
                            case 3:
                                target[index] = decoded;
                                strings = table;
                                return;
                            default:
                                target[index] = decoded;
                                target = table;
                                index = 1;
                                encoded = "";
                                next = 0;
                                continue tableLoop;
                        }
                    }
                    state = 0;
                }
            }
        }
    }
}
