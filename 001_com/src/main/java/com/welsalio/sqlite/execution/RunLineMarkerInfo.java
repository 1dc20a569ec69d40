/*
 * Line marker on a SQLite statement that shows the run icon in the gutter and carries the
 * RunStatementAction used when the icon is clicked. createGutterRenderer hands this marker to a
 * RunGutterIconRenderer, which reads the action back through getAction. The tooltip and the
 * null-check error texts come from a string table built once when the class loads.
 */
package com.welsalio.sqlite.execution;

import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.icons.AllIcons.RunConfigurations.TestState;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;

class RunLineMarkerInfo extends LineMarkerInfo<SqliteStatement> {

    /**
     * Set once in the constructor and reached from outside only through getAction.
     */
    @NotNull
    private final RunStatementAction action;

    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        // Each entry is rebuilt by XOR-ing its character at position j with keyAt(j) and then
        // interned; the tooltip and the error messages below index into this table.
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ keyAt(j));
            }
            STRINGS[i] = new String(chars).intern();
        }
    }

    // XOR key for the encoded strings above, cycling every five characters
    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 63;
            case 1:
                return 12;
            case 2:
                return 44;
            case 3:
                return 58;
            default:
                return 55;
        }
    }

    RunLineMarkerInfo(@NotNull SqliteStatement statement, @NotNull TextRange range, @NotNull RunStatementAction action) {
        // The base marker gets the statement, its range, the run icon and centered alignment, with
        // null tooltip provider and navigation handler; the argument checks below run only after
        // this call returns.
        super(statement, range, TestState.Run, 4, null, null,
              GutterIconRenderer.Alignment.CENTER);

        if (statement == null) {
            throwNullArgumentException(0);
        }
        if (range == null) {
            throwNullArgumentException(1);
        }
        if (action == null) {
            throwNullArgumentException(2);
        }
        this.action = action;
    }

    @NotNull
    @Override
    public GutterIconRenderer createGutterRenderer() {
        // This marker is passed twice: once so the renderer can fetch the action on click, and
        // once as the LineMarkerInfo that the base renderer wraps.
        RunGutterIconRenderer renderer = new RunGutterIconRenderer(this, this);
        if (renderer == null) {
            throwNullArgumentException(3);
        }
        return renderer;
    }

    @NotNull
    @Override
    public String getLineMarkerTooltip() {
        // The tooltip is the eleventh table entry, the same text for every marker.
        String tooltip = STRINGS[10];
        if (tooltip == null) {
            throwNullArgumentException(4);
        }
        return tooltip;
    }

    // Numbers 0-2 are null arguments, 3 and 4 are null return values
    private static void throwNullArgumentException(int argNumber) {
        // Example: argNumber 2 picks format STRINGS[4] with the three arguments STRINGS[6],
        // STRINGS[7] and STRINGS[0] and throws IllegalArgumentException; argNumber 4 picks
        // STRINGS[3] with STRINGS[8] and STRINGS[2] and throws IllegalStateException.
        boolean isReturnValue = argNumber == 3 || argNumber == 4;
        String format = isReturnValue ? STRINGS[3] : STRINGS[4];
        Object[] args = new Object[isReturnValue ? 2 : 3];
        switch (argNumber) {
            case 1:
                args[0] = STRINGS[5];
                break;
            case 2:
                args[0] = STRINGS[6];
                break;
            case 3:
            case 4:
                args[0] = STRINGS[8];
                break;
            default:
                args[0] = STRINGS[1];
                break;
        }
        switch (argNumber) {
            case 3:
                args[1] = STRINGS[9];
                break;
            case 4:
                args[1] = STRINGS[2];
                break;
            default:
                args[1] = STRINGS[7];
                break;
        }
        if (!isReturnValue) {
            args[2] = STRINGS[0];
        }
        String message = String.format(format, args);
        if (isReturnValue) {
            throw new IllegalStateException(message);
        }
        throw new IllegalArgumentException(message);
    }

    /**
     * Static accessor that lets RunGutterIconRenderer reach the private action field.
     */
    static RunStatementAction getAction(RunLineMarkerInfo lineMarkerInfo) {
        return lineMarkerInfo.action;
    }
}
