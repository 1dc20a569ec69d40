/*
 * Supplies the IDE editor for files of DatabaseFileType: accept matches the type, createEditor
 * builds a DatabaseFileEditor for the project and file, and disposeEditor releases it through
 * Disposer. No state is kept per file: readState hands back the shared DatabaseFileEditorState
 * instance and writeState stores nothing in the element. Each method checks its annotated
 * arguments and results and reports a failed check through throwFormattedError, whose numeric code
 * picks the message pieces from the strings table that the static initializer fills when the class
 * loads.
 */
package com.welsalio.sqlite.database;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Implementing DumbAware lets the platform offer this editor while indexes are still being built.
 */
public class DatabaseFileEditorProvider implements FileEditorProvider, DumbAware {
    @Override
    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        // Each check passes its own code, 0 to 14, so the message can tell which method and which
        // argument or result failed.
        if (project == null) {
            throwFormattedError(0);
        }
        // This check runs only while DatabaseFileType.assertionsDisabled is false.
        if (!(file != null || DatabaseFileType.assertionsDisabled)) {
            throwFormattedError(1);
        }
        // The decision rests on the file type alone; the file's contents are not read.
        return file.getFileType() instanceof DatabaseFileType;
    }

    @Override
    @NotNull
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
        if (project == null) {
            throwFormattedError(2);
        }
        if (file == null) {
            throwFormattedError(3);
        }
        DatabaseFileEditor fileEditor = new DatabaseFileEditor(project, file);
        if (fileEditor == null) {
            throwFormattedError(4);
        }
        return fileEditor;
    }

    @Override
    public void disposeEditor(@NotNull FileEditor fileEditor) {
        if (!(fileEditor != null || DatabaseFileType.assertionsDisabled)) {
            throwFormattedError(5);
        }
        // Disposer.dispose releases the editor together with anything registered as its child.
        Disposer.dispose(fileEditor);
    }

    @Override
    @NotNull
    public FileEditorState readState(@NotNull Element element, @NotNull Project project, @NotNull VirtualFile file) {
        if (element == null) {
            throwFormattedError(6);
        }
        if (project == null) {
            throwFormattedError(7);
        }
        if (file == null) {
            throwFormattedError(8);
        }
        // The same instance is returned for every file, so a reopened editor gets no state of its
        // own.
        DatabaseFileEditorState instance = DatabaseFileEditorState.getInstance();
        if (instance == null) {
            throwFormattedError(9);
        }
        return instance;
    }

    /**
     * Only the arguments are checked; nothing is written, which matches readState returning the
     * shared instance.
     */
    @Override
    public void writeState(@NotNull FileEditorState state, @NotNull Project project, @NotNull Element element) {
        if (state == null) {
            throwFormattedError(10);
        }
        if (project == null) {
            throwFormattedError(11);
        }
        if (element == null) {
            throwFormattedError(12);
        }
    }

    @Override
    @NotNull
    public String getEditorTypeId() {
        // The type id is the first entry of the strings table; the platform uses it to tell this
        // provider's editors apart.
        String value = strings[0];
        if (value == null) {
            throwFormattedError(13);
        }
        return value;
    }

    @Override
    @NotNull
    public FileEditorPolicy getPolicy() {
        // HIDE_DEFAULT_EDITOR makes this editor take the place of the default editor for matching
        // files.
        FileEditorPolicy val = FileEditorPolicy.HIDE_DEFAULT_EDITOR;
        if (val == null) {
            throwFormattedError(14);
        }
        return val;
    }

    /**
     * Never returns normally. Codes 4, 9, 13 and 14 come from result checks: they use format
     * strings[7] and end in IllegalStateException. Every other code comes from an argument check:
     * it uses strings[1] and ends in IllegalArgumentException. For example, code 5 with the flag
     * false builds three arguments, strings[5], strings[10] and strings[15].
     */
    private static void throwFormattedError(int code) {
        boolean assertionsDisabled = DatabaseFileType.assertionsDisabled;
        String base;
        switch (code) {
            case 4:
            case 9:
            case 13:
            case 14:
                base = strings[7];
                break;
            default:
                base = strings[1];
                break;
        }
        int argLength = code;
        // With the flag false, result checks fill two format arguments and argument checks fill
        // three.
        if (!assertionsDisabled) {
            switch (code) {
                case 4:
                case 9:
                case 13:
                case 14:
                    argLength = 2;
                    break;
                default:
                    argLength = 3;
                    break;
            }
        }
        Object[] args = new Object[argLength];
        if (!assertionsDisabled) {
            switch (code) {
                case 1:
                case 3:
                case 8:
                    args[0] = strings[6];
                    break;
                case 4:
                case 9:
                case 13:
                case 14:
                    args[0] = strings[2];
                    break;
                case 5:
                    args[0] = strings[5];
                    break;
                case 6:
                    args[0] = strings[3];
                    break;
                case 10:
                    args[0] = strings[9];
                    break;
                case 12:
                    args[0] = strings[19];
                    break;
                default:
                    args[0] = strings[13];
                    break;
            }
        }
        // Codes 4, 9, 13 and 14 each get their own second argument; all other codes share
        // strings[10].
        switch (code) {
            case 4:
                args[1] = strings[16];
                break;
            case 9:
                args[1] = strings[14];
                break;
            case 13:
                args[1] = strings[17];
                break;
            case 14:
                args[1] = strings[12];
                break;
            default:
                args[1] = strings[10];
                break;
        }
        // with the flag set every case falls through to the last assignment
        if (assertionsDisabled) {
            args[1] = strings[12];
        }
        // Result-check codes leave the third slot alone, since their array holds only two entries.
        switch (code) {
            case 2:
            case 3:
                args[2] = strings[4];
                break;
            case 4:
            case 9:
            case 13:
            case 14:
                break;
            case 5:
                args[2] = strings[15];
                break;
            case 6:
            case 7:
            case 8:
                args[2] = strings[11];
                break;
            case 10:
            case 11:
            case 12:
                args[2] = strings[8];
                break;
            default:
                args[2] = strings[18];
                break;
        }
        // with the flag set every case falls through to the last assignment
        if (assertionsDisabled) {
            args[2] = strings[8];
        }
        // String.format fills the placeholders in base from args in order.
        String err = String.format(base, args);
        switch (code) {
            case 4:
            case 9:
            case 13:
            case 14:
                throw new IllegalStateException(err);
            default:
                throw new IllegalArgumentException(err);
        }
    }

    /**
     * Filled once by the static initializer; the fixed indexes used in the switches above refer
     * into it.
     */
    private static final String[] strings;

    static {
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] list = new String[encoded.length];
        // Each character is XORed with a key chosen by its position modulo 5; for example,
        // position 7 gives 7 % 5 = 2 and so uses key 11.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int c = 0;
            while (c < chars.length) {
                int key;
                switch (c % 5) {
                    case 0:
                        key = 47;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 29;
                        break;
                    default:
                        key = 89;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
                c++;
            }
            // intern makes equal decoded strings share one instance.
            list[index] = new String(chars).intern();
        }
        strings = list;
    }
}
