/*
 * An IDE action that writes the text of one named SQLite editor to a file the user picks. update
 * enables the action only when findSnapshot yields a context, and actionPerformed calls
 * findSnapshot again before acting. It then opens a save dialog in the project base directory,
 * offering the file's name plus the default extension, and hands the write to
 * Files.runSaveFileTaskInBackground. STRINGS is filled once at class load, before any constructor
 * can read it.
 */
package com.welsalio.sqlite.editor;

import com.google.common.base.Strings;
import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.console.Files;
import com.welsalio.sqlite.lang.SqliteFileType;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.fileChooser.FileSaverDialog;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SaveAsAction extends DumbAwareAction {

    /**
     * Key passed to SqliteEditorManager.findEditor on every lookup, fixed for the action's
     * lifetime.
     */
    @NotNull
    private final String contextName;

    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            // Each entry is decoded once here, so later reads are plain array accesses.
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters: index 7 gives 7 % 5 = 2, so key 86.
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 36;
                    break;
            }
            // XOR with the same key is its own inverse, so decoding an already decoded string
            // restores the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public SaveAsAction(@NotNull String contextName) {
        // The super call reads STRINGS, which the static initializer has already filled.
        super(STRINGS[1], STRINGS[0], AllIcons.SAVE_AS);

        this.contextName = contextName;
    }

    @Override
    public void update(AnActionEvent e) {
        Presentation presentation = e.getPresentation();

        // The action stays disabled unless every lookup in findSnapshot succeeds.
        presentation.setEnabled(findSnapshot(e) != null);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        SqliteEditorContext context = findSnapshot(e);
        // The editor state may change between update and the click, so the snapshot is taken again
        // here.
        if (context == null) return;

        Project project = context.project;
        String extension = SqliteFileType.getInstance().getDefaultExtension();

        FileSaverDescriptor descriptor = new FileSaverDescriptor(
                STRINGS[3],
                STRINGS[4],
                extension
        );

        FileSaverDialog dialog = FileChooserFactory.getInstance().createSaveFileDialog(descriptor, project);

        String defaultName = context.file.getName() + "" + extension;
        VirtualFileWrapper wrapper = dialog.save(project.getBaseDir(), defaultName);
        // A null wrapper means the dialog was cancelled, and nothing is written.
        if (wrapper == null) return;

        File file = wrapper.getFile();
        // The lambda returns null because the task produces no result beyond the written file.
        Files.runSaveFileTaskInBackground(() -> {
            FileUtil.writeToFile(file, context.basePath);

            return null;
        }, file, STRINGS[2], project);
    }

    @Nullable
    private SqliteEditorContext findSnapshot(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) return null;

        SqliteEditorManager editorManager = SqliteEditorManager.getInstance(project);

        Editor editor = editorManager.findEditor(contextName);
        if (editor == null) return null;

        String text = editor.getDocument().getText();
        // Null or empty editor text yields no context, which also disables the action.
        if (!Strings.isNullOrEmpty(text)) {
            SqliteFile file = editorManager.findSqliteFile(editor);
            if (file == null) return null;

            VirtualFile virtualFile = file.getVirtualFile();
            if (virtualFile == null) return null;
            // The text is captured now, so edits made after this call are not saved.
            return new SqliteEditorContext(file.getProject(), virtualFile, text);
        }

        return null;
    }
}
