/*
 * Holds the Swing controls of the settings page and lays them out on demand in a nine-row,
 * two-column grid. Each value is read and written through the getters and setters here: number
 * fields are set from ints but read back as trimmed text, so parsing and checking are left to the
 * caller. Two buttons fill fields themselves: the port from a PortScannerDialog, the folder from a
 * folder chooser.
 */
package com.welsalio.sqlite.settings;

import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Component;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The fields of the settings page: page size, Xray port (with a scan for free ports), results in a new tab,
 * errors in the editor, the folder for database copies, the warning when no app runs, the Room version, and the
 * licence details button.
 */
class DatabaseSettingsForm {
    @NotNull
    private final JTextField pageSizeField = new JTextField();
    @NotNull
    private final JTextField portField = new JTextField();
    @NotNull
    private final JButton scanPortsButton = new JButton();
    @NotNull
    private final JCheckBox openResultsInNewTabCheckBox = new JCheckBox();
    @NotNull
    private final JCheckBox showErrorsInEditorCheckBox = new JCheckBox();
    @NotNull
    private final TextFieldWithBrowseButton databaseFolderField = new TextFieldWithBrowseButton();
    @NotNull
    private final JCheckBox warnIfAppsNotDetectedCheckBox = new JCheckBox();
    @NotNull
    private final JTextField roomVersionField = new JTextField();

    DatabaseSettingsForm() {
        // Listeners are set once in the constructor, so they hold for any panel createPanel
        // builds.
        scanPortsButton.addActionListener(event -> onScanPortsClicked());
        databaseFolderField.getButton().addActionListener(event -> onBrowseClicked());
    }

    @NotNull
    JPanel createPanel() {
        final JPanel panel = new JPanel();
        // Row 1 is the only split row: the port field spans one column and the scan button takes
        // the second; all other rows span both columns.
        panel.setLayout(new GridLayoutManager(9, 2, new Insets(0, 0, 0, 0), -1, -1));
        addRow(panel, 0, pageSizeField, 2);
        addRow(panel, 1, portField, 1);
        panel.add(scanPortsButton, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        addRow(panel, 2, openResultsInNewTabCheckBox, 2);
        addRow(panel, 3, showErrorsInEditorCheckBox, 2);
        addRow(panel, 4, databaseFolderField, 2);
        addRow(panel, 5, warnIfAppsNotDetectedCheckBox, 2);
        addRow(panel, 6, roomVersionField, 2);
        addRow(panel, 7, new DialogButton(), 2);
        // The spacer in the last row takes the extra height, so the fields stay packed at the top.
        panel.add(new Spacer(), new GridConstraints(8, 0, 1, 2, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        return panel;
    }

    private static void addRow(@NotNull final JPanel panel, final int row, @NotNull final Component component,
                               final int columns) {
        // Fields fill their cell's width and may shrink or grow across it, but keep a fixed
        // height.
        panel.add(component, new GridConstraints(row, 0, 1, columns, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    private void onScanPortsClicked() {
        final PortScannerDialog dialog = new PortScannerDialog();
        // Cancelling the dialog leaves the port field as it was.
        if (dialog.showAndGet()) {
            portField.setText(String.valueOf(dialog.getPortCount()));
        }
    }

    private void onBrowseClicked() {
        // Offers a single-folder chooser attached to the field, with no project and nothing
        // preselected; an empty result, e.g. after cancelling, leaves the field unchanged.
        final VirtualFile[] files = FileChooserFactory.getInstance()
                .createFileChooser(FileChooserDescriptorFactory.createSingleFolderDescriptor(), null,
                        databaseFolderField)
                .choose(null, new VirtualFile[0]);
        if (files.length > 0) {
            // Stores the chosen folder as a local file system path, not as a virtual file URL.
            databaseFolderField.setText(VfsUtilCore.virtualToIoFile(files[0]).getPath());
        }
    }

    @NotNull
    String getPageSizeText() {
        // Trimmed so that surrounding spaces do not reach whatever parses the number.
        return pageSizeField.getText().trim();
    }

    void setPageSize(final int pageSize) {
        pageSizeField.setText(String.valueOf(pageSize));
    }

    @NotNull
    String getPortText() {
        return portField.getText().trim();
    }

    void setPort(final int port) {
        portField.setText(String.valueOf(port));
    }

    boolean isOpenResultsInNewTab() {
        return openResultsInNewTabCheckBox.isSelected();
    }

    void setOpenResultsInNewTab(final boolean openResultsInNewTab) {
        openResultsInNewTabCheckBox.setSelected(openResultsInNewTab);
    }

    boolean isShowErrorsInEditor() {
        return showErrorsInEditorCheckBox.isSelected();
    }

    void setShowErrorsInEditor(final boolean showErrorsInEditor) {
        showErrorsInEditorCheckBox.setSelected(showErrorsInEditor);
    }

    /**
     * @return the folder typed in, null when the field is empty
     */
    @Nullable
    File getDatabaseFolderPath() {
        final String path = databaseFolderField.getText().trim();
        return path.isEmpty() ? null : new File(path);
    }

    void setDatabaseFolderPath(@NotNull final String path) {
        // Unlike the getter, the text is stored untrimmed.
        databaseFolderField.setText(path);
    }

    boolean shouldWarnIfAppsNotDetected() {
        return warnIfAppsNotDetectedCheckBox.isSelected();
    }

    void setShouldWarnIfAppsNotDetected(final boolean shouldWarnIfAppsNotDetected) {
        warnIfAppsNotDetectedCheckBox.setSelected(shouldWarnIfAppsNotDetected);
    }

    @NotNull
    String getRoomVersionText() {
        // Trimmed like the other text getters; an empty result is passed on as it is.
        return roomVersionField.getText().trim();
    }

    void setRoomVersion(@NotNull final String roomVersion) {
        roomVersionField.setText(roomVersion);
    }
}
