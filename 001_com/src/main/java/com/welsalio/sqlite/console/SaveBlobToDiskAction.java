/*
 * Offers an action on a query result table that saves the one selected cell's byte array to a file
 * the user picks. update both enables and shows the action only when getSelectedValue yields a
 * byte[]. actionPerformed reads the same selection again, opens a save dialog and passes the write
 * to Files.runSaveFileTaskInBackground. The selection lookup goes through QueryResultPanel and
 * returns null while the panel reports loading, or unless exactly one row and one column are
 * selected.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.sql.model.Row;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;
import com.intellij.ui.table.TableView;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SaveBlobToDiskAction extends DumbAwareAction {
    /**
     * Labels filled by the static block at the end; this class reads indexes 0, 1, 7, 8 and 9.
     */
    private static final String[] strings;

    public SaveBlobToDiskAction() {
        super(strings[0], strings[1], AllIcons.SAVE_AS);
    }

    @Override
    public void update(AnActionEvent event) {
        // A null from getSelectedValue fails instanceof, so an empty or multi-cell selection
        // leaves the action disabled and hidden.
        boolean enabled = getSelectedValue(event) instanceof byte[];
        Presentation presentation = event.getPresentation();
        presentation.setEnabled(enabled);
        presentation.setVisible(enabled);
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        Object value = getSelectedValue(event);
        // The cast relies on update having shown the action only for a byte[] cell.
        assert value instanceof byte[];
        byte[] bytes = (byte[]) value;
        FileSaverDescriptor fileSaverDescriptor = new FileSaverDescriptor(strings[7], strings[8], new String[0]);
        // Opens the dialog with no preset directory or file name; it returns null when the user
        // cancels, and the early return handles that.
        VirtualFileWrapper wrapper = FileChooserFactory.getInstance().createSaveFileDialog(fileSaverDescriptor, event.getProject()).save((VirtualFile) null, (String) null);
        if (wrapper == null) {
            return;
        }
        File file = wrapper.getFile();
        // The lambda captures file and bytes, so the task writes exactly the data read when the
        // action was triggered.
        Files.runSaveFileTaskInBackground(() -> {
            return writeToFile(file, bytes);
        }, file, strings[9], event.getProject());
    }

    @Nullable
    private static Object getSelectedValue(@NotNull AnActionEvent event) {
        QueryResultPanel queryResultPanel = QueryResultPanel.fromActionEvent(event);
        if (queryResultPanel == null) {
            return null;
        }
        if (queryResultPanel.isLoading()) {
            return null;
        }
        return getSingleSelectedValue(queryResultPanel.getTable());
    }

    @Nullable
    private static Object getSingleSelectedValue(@NotNull TableView<Row> table) {
        if (table.getSelectedRowCount() != 1) {
            return null;
        }
        if (table.getSelectedColumnCount() != 1) {
            return null;
        }
        // View indices are converted to model indices so that sorting or reordering in the view
        // still reads the chosen cell; with rows sorted, view row 0 may be model row 5.
        return table.getTableViewModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), table.convertColumnIndexToModel(table.getSelectedColumn()));
    }

    /**
     * Returns null only to fit the Void-typed task; an IOException from the write propagates to
     * the task runner.
     */
    private static Void writeToFile(File file, byte[] value) throws IOException {
        FileUtil.writeToFile(file, value);
        return null;
    }

    // Decodes the XOR-masked string table.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] charArray = encoded[i].toCharArray();
            for (int j = 0; j < charArray.length; j++) {
                int k = j % 5;
                charArray[j] = (char) (charArray[j] ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 69 : 42 : 78 : 117 : 48));
            }
            decoded[i] = new String(charArray).intern();
        }
        strings = decoded;
    }
}
