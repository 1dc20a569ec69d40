/*
 * A base dialog for the query result panel that shows a wrapping message label and an IntelliJ
 * editor over a given document. The editor is either editable or a read-only viewer, depending on
 * a constructor flag. Subclasses supply execute and save. The left-side buttons always include a
 * file-choosing action, with a dialog-closing action placed before it when hasExtraAction is set.
 * The title, action labels and popup group come from a static string table built once at class
 * load.
 */
package com.welsalio.sqlite.console;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.actions.EditorActionUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;

import org.jdesktop.swingx.JXLabel;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AbstractEditorDialog extends DialogWrapper {
    @NotNull
    final Project project;

    @NotNull
    private final String message;

    private final boolean editable;

    private final boolean hasExtraAction;

    /**
     * Filled by the static block below. The code reads indices 0, 1, 14 and 15, so the table must
     * keep at least 16 entries.
     */
    private static final String[] strings;

    static {
        // Each entry is decoded once at class load, so later lookups are plain array reads.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    AbstractEditorDialog(@NotNull QueryResultPanel parent, @NotNull String message, boolean editable, boolean hasExtraAction) {
        super(parent, true);

        // The project is resolved through the parent panel's console at construction time and is
        // exposed to subclasses through the package-visible field.
        this.project = parent.getConsole().getProject();
        this.message = message;
        this.hasExtraAction = hasExtraAction;
        this.editable = editable;
        setTitle(strings[15]);
    }

    @Override
    @NotNull
    protected final Action[] createLeftSideActions() {
        List<Action> actions = new ArrayList<>();
        // Because this is added first, the closing action appears to the left of the file-choosing
        // action.
        if (hasExtraAction) {
            actions.add(new CloseDialogAction(this, strings[1]));
        }

        actions.add(new ChooseFileAction(this, strings[0]));

        return (Action[]) actions.toArray(new Action[actions.size()]);
    }

    abstract void execute();

    abstract void save(@NotNull File file, @Nullable String extension);

    @NotNull
    JXLabel createMessageLabel() {
        JXLabel label = new JXLabel(message);
        // The empty border leaves 10 pixels under the label and nothing on the other sides.
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        label.setLineWrap(true);
        return label;
    }

    @NotNull
    Editor createEditor(@NotNull Document document) {
        EditorFactory factory = EditorFactory.getInstance();
        // When editable is true the user can type into the document; otherwise a viewer shows the
        // same document without edits.
        Editor editor = editable ? factory.createEditor(document) : factory.createViewer(document);
        editor.addEditorMouseListener(EditorActionUtil.createEditorPopupHandler(strings[14]));
        return editor;
    }

    // Decodes a string constant XOR-ed with a five-value rolling key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the position modulo 5; for example, indices 2 and 7 both use
            // the case-2 key.
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 8;
                    break;
            }
            // XOR-ing a character twice with the same key restores it, so this transform is its
            // own inverse.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
