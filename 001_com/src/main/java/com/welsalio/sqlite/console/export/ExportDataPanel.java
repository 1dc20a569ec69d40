/*
 * Builds and runs the settings panel of a data-export dialog: the user picks an export format, a
 * destination (clipboard or file), a target file path and two check-box options. The constructor
 * restores earlier choices from the project's PropertiesComponent and maps each ExportFormat to
 * its AbstractExporter, and saveSettings writes the current choices back. The format combo box
 * drives the rest of the panel: each change rebuilds the file name from the remembered directory,
 * the base name and the exporter's extension, then enables or disables the controls that exporter
 * does not support. The destination field follows the radio buttons, and the static accessors at
 * the end let ResultExporter, created by createResultViewer, read the chosen destination, options
 * and file. All visible strings and property keys come from the messages array, which the static
 * initializer fills.
 */
package com.welsalio.sqlite.console.export;

import com.google.common.base.Strings;
import com.welsalio.sqlite.sql.QueryResultViewer;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBRadioButton;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ExportDataPanel {

    @NotNull
    private final Project project;
    private JPanel panel;
    private JComboBox<ExportFormat> formatComboBox;
    private JBRadioButton clipboardButton;
    private JBRadioButton fileButton;
    private TextFieldWithBrowseButton fileField;
    private JCheckBox headerCheckBox;
    private JCheckBox optionCheckBox;
    /**
     * Folder used to build the default file path and to open the save dialog; it is never null
     * after the constructor, because a missing saved folder falls back to the project base
     * directory.
     */
    private VirtualFile directory;
    /**
     * File name without extension; buildFileName sanitizes it and appends the current exporter's
     * extension.
     */
    private String baseName;
    @NotNull
    private final Map<ExportFormat, AbstractExporter> exporters;
    @NotNull
    private ExportDestination destination;

    ExportDataPanel(@NotNull Project project, @NotNull String name) {
        // Must run first, because every Swing field used below is created inside initComponents.
        initComponents();

        this.exporters = new EnumMap<>(ExportFormat.class);
        this.project = project;
        this.formatComboBox.setModel(new DefaultComboBoxModel<>(ExportFormat.values()));
        // The saved format is selected before the item listener is added, so setting it up does
        // not fire onFormatChanged.
        this.formatComboBox.setSelectedItem(loadSavedFormat());
        this.formatComboBox.addItemListener(this::onFormatChanged);
        // Loaded before the radio buttons are bound, because bindRadioButton reads
        // this.destination to decide which button starts selected.
        this.destination = loadDestination();
        bindRadioButton(this.clipboardButton, ExportDestination.CLIPBOARD);
        bindRadioButton(this.fileButton, ExportDestination.FILE);
        this.fileField.setEnabled(this.destination == ExportDestination.FILE);
        this.exporters.put(ExportFormat.CSV, new CsvFormat(this.project));
        this.exporters.put(ExportFormat.TSV, new TsvFormat(this.project));
        this.exporters.put(ExportFormat.EXCEL, new XlsExporter(this.project));
        this.exporters.put(ExportFormat.HTML, new ExportFormat2(this.project));

        // Runs only after all four exporters are in the map, since it looks up the exporter for
        // the selected format.
        updateControlStates();

        // Both check boxes default to unchecked when no value has been stored under their key.
        restoreCheckBox(this.headerCheckBox, messages[36]);
        restoreCheckBox(this.optionCheckBox, messages[35]);

        // The saved folder is used only if it is non-empty, exists as a directory on disk and can
        // be found in the virtual file system; in every other case directory stays null and the
        // base directory is used.
        String directoryPath = PropertiesComponent.getInstance(this.project).getValue(messages[37]);
        if (!Strings.isNullOrEmpty(directoryPath)) {
            File dir = new File(directoryPath);
            if (dir.isDirectory()) {
                this.directory = VfsUtil.findFileByIoFile(dir, true);
            }
        }
        if (this.directory == null) {
            this.directory = this.project.getBaseDir();
        }
        // Spaces become underscores and the text is lower-cased, so a name such as "My Table"
        // gives the base name "my_table".
        this.baseName = name
                .replace(' ', '_')
                .toLowerCase();
        // Needs both directory and baseName set, so it has to come after the two steps above.
        updateFileName();
        this.fileField.getButton()
                .addActionListener(this::onBrowseClicked);
    }

    /**
     * Brings the controls into line with what the current exporter supports. If the exporter is
     * not appendable, the clipboard button is disabled, and if it was selected the panel switches
     * to the file destination and enables the path field. If the exporter reports isEnabled as
     * false, the option check box is disabled and cleared.
     */
    private void updateControlStates() {
        AbstractExporter exporter = currentExporter();
        boolean canCopyToClipboard = exporter.isAppendable();
        this.clipboardButton.setEnabled(canCopyToClipboard);
        if (this.clipboardButton.isSelected() && !canCopyToClipboard) {
            this.fileButton.setSelected(true);
            this.fileField.setEnabled(true);
            this.destination = ExportDestination.FILE;
        }

        boolean enabled = exporter.isEnabled();
        this.optionCheckBox.setEnabled(enabled);
        if (!enabled) {
            this.optionCheckBox.setSelected(false);
        }
    }

    /**
     * Overwrites whatever is in the path field with directory plus generated name, so a path typed
     * by hand is lost when the format changes.
     */
    private void updateFileName() {
        File file = new File(FileUtil.toSystemDependentName(this.directory.getPath()), buildFileName());
        this.fileField.setText(file.getPath());
    }

    @NotNull
    private String buildFileName() {
        String baseFileName = FileUtil.sanitizeFileName(this.baseName);
        // For example, base name "my_table" with an exporter whose extension is ".csv" gives
        // "my_table.csv"; the extension string comes from the exporter unchanged.
        return baseFileName + "" + currentExporter().getExtension();
    }

    @NotNull
    private ExportFormat loadSavedFormat() {
        PropertiesComponent properties = PropertiesComponent.getInstance(this.project);
        ExportFormat defaultFormat = ExportFormat.CSV;
        String formatValue = properties.getValue(messages[0], defaultFormat.toString());
        return ExportFormat.fromString(formatValue, defaultFormat);
    }

    @NotNull
    private ExportDestination loadDestination() {
        PropertiesComponent properties = PropertiesComponent.getInstance(this.project);
        ExportDestination defaultDestination = ExportDestination.CLIPBOARD;
        String destinationValue = properties.getValue(messages[38], defaultDestination.toString());
        ExportDestination destination = ExportDestination.fromString(destinationValue);
        if (destination == null) {
            destination = defaultDestination;
        }
        return destination;
    }

    /**
     * Selects the button if it matches the loaded destination and routes its later clicks to
     * onRadioButtonAction together with the destination it stands for.
     */
    private void bindRadioButton(
            @NotNull JBRadioButton button,
            @NotNull ExportDestination buttonDestination) {
        ExportDestination destination = this.destination;
        if (destination == buttonDestination) {
            button.setSelected(true);
        }

        button.addActionListener(
                event -> onRadioButtonAction(button, buttonDestination, event));
    }

    private void restoreCheckBox(@NotNull JCheckBox box, @NotNull String key) {
        PropertiesComponent properties = PropertiesComponent.getInstance(this.project);
        box.setSelected(properties.getBoolean(key, false));
    }

    @NotNull
    QueryResultViewer createResultViewer() {
        return new ResultExporter(this, currentExporter());
    }

    @NotNull
    private AbstractExporter currentExporter() {
        return this.exporters.get(selectedFormat());
    }

    /**
     * Writes format, destination, both check-box states and the folder as a system-dependent path.
     * The keys come from messages entries other than those read in the constructor and load
     * methods.
     */
    void saveSettings() {
        PropertiesComponent properties = PropertiesComponent.getInstance(this.project);
        properties.setValue(messages[10], selectedFormat().toString());
        properties.setValue(messages[9], this.destination.toString());
        properties.setValue(messages[8], String.valueOf(isHeaderSelected()));
        properties.setValue(messages[7], String.valueOf(isOptionSelected()));
        properties.setValue(messages[6], FileUtil.toSystemDependentName(this.directory.getPath()));
    }

    @NotNull
    private ExportFormat selectedFormat() {
        // Casts the combo box's selected item; the combo box model holds only ExportFormat values.
        return (ExportFormat) this.formatComboBox.getSelectedItem();
    }

    private boolean isHeaderSelected() {
        return this.headerCheckBox.isSelected();
    }

    private boolean isOptionSelected() {
        return this.optionCheckBox.isSelected();
    }

    @NotNull
    JPanel getPanel() {
        return this.panel;
    }

    @Nullable
    ValidationInfo validateInput() {
        if (this.destination == ExportDestination.FILE) {
            File selectedFile = getSelectedFile();
            if (selectedFile == null) {
                JTextField textField = this.fileField.getTextField();
                return new ValidationInfo(messages[11], textField);
            } else if (selectedFile.isDirectory()) {
                JTextField textField = this.fileField.getTextField();
                return new ValidationInfo(messages[12], textField);
            }
        }

        return null;
    }

    @Nullable
    private File getSelectedFile() {
        // An empty path field gives null instead of a File, which validateInput reports as an
        // error.
        JTextField textField = this.fileField.getTextField();
        String filePath = textField.getText();
        if (Strings.isNullOrEmpty(filePath)) {
            return null;
        }

        return new File(filePath);
    }

    /**
     * Called on each click of either radio button; the destination changes only if the clicked
     * button ends up selected, and the path field is enabled only while the file button is the
     * selected one.
     */
    private void onRadioButtonAction(
            @NotNull JBRadioButton button,
            @NotNull ExportDestination buttonDestination,
            ActionEvent event) {
        boolean isSelected = button.isSelected();
        if (isSelected) {
            this.destination = buttonDestination;
        }
        this.fileField.setEnabled(isSelected && buttonDestination == ExportDestination.FILE);
    }

    /**
     * Opens a save dialog in the current folder, proposing the generated file name.
     */
    private void onBrowseClicked(ActionEvent event) {
        FileSaverDescriptor descriptor = new FileSaverDescriptor(
                messages[13],
                messages[14]);
        VirtualFileWrapper wrapper = FileChooserFactory
                .getInstance()
                .createSaveFileDialog(descriptor, this.project)
                .save(this.directory, buildFileName());
        // A null wrapper means the dialog was cancelled; the method returns and the panel keeps
        // its previous state.
        File file = wrapper != null ? wrapper.getFile() : null;
        File parentFolder = file != null ? file.getParentFile() : null;
        if (parentFolder == null) {
            return;
        }

        // A folder that cannot be found in the virtual file system also leaves the panel
        // unchanged.
        VirtualFile parentDirectory = VfsUtil.findFileByIoFile(parentFolder, true);
        if (parentDirectory == null) {
            return;
        }

        // The chosen folder and name without extension are remembered, so a later format change
        // keeps the user's name and swaps only the extension.
        this.directory = parentDirectory;
        this.baseName = FileUtil.getNameWithoutExtension(file);
        this.fileField.getTextField().setText(file.getPath());
    }

    /**
     * A combo box change fires one event for the item losing selection and one for the new item.
     * The file name is rebuilt only on the SELECTED event, while updateControlStates runs for both
     * events.
     */
    private void onFormatChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
            updateFileName();
        }

        updateControlStates();
    }

    /**
     * Static accessors that let other classes in the package read the panel's state without using
     * its private members.
     */
    static ExportDestination destinationOf(ExportDataPanel panel) {
        return panel.destination;
    }

    static boolean headerSelectedOf(ExportDataPanel panel) {
        return panel.isHeaderSelected();
    }

    static boolean optionSelectedOf(ExportDataPanel panel) {
        return panel.isOptionSelected();
    }

    static File selectedFileOf(ExportDataPanel panel) {
        return panel.getSelectedFile();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void initComponents() {
        panel = new JPanel();
        panel.setLayout(new GridLayoutManager(8, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel label1 = new JBLabel();
        label1.setText(messages[5]);
        panel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel.add(spacer1, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        formatComboBox = new JComboBox();
        panel.add(formatComboBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        clipboardButton = new JBRadioButton();
        clipboardButton.setText(messages[4]);
        panel.add(clipboardButton, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        fileButton = new JBRadioButton();
        fileButton.setText(messages[2]);
        panel.add(fileButton, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        fileField = new TextFieldWithBrowseButton();
        // Starts disabled; the constructor enables the path field only when the loaded destination
        // is FILE.
        fileField.setEnabled(false);
        // Asks for a preferred width of 360 pixels so that long paths remain readable; the field
        // can still shrink or grow with the dialog.
        panel.add(fileField, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(360, -1), null));
        final JBLabel label2 = new JBLabel();
        panel.add(label2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JBLabel label3 = new JBLabel();
        panel.add(label3, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        optionCheckBox = new JCheckBox();
        optionCheckBox.setText(messages[3]);
        panel.add(optionCheckBox, new GridConstraints(6, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        headerCheckBox = new JCheckBox();
        headerCheckBox.setText(messages[1]);
        panel.add(headerCheckBox, new GridConstraints(5, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        label1.setLabelFor(formatComboBox);
        // Grouping the radio buttons keeps exactly one destination selected at a time.
        final ButtonGroup buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(clipboardButton);
        buttonGroup1.add(fileButton);
    }

    /**
     * Returns the same panel as getPanel.
     */
    public JComponent $$$getRootComponent$$$() {
        return panel;
    }

    /**
     * Holds 39 strings filled once when the class loads; indexes 0 to 38 are used above both as UI
     * text and as property keys.
     */
    private static final String[] messages;

    static {
        // The array is sized for exactly the 39 slots the loop below writes.
        String[] strings = new String[39];
        int index = 0;
        String source = "";
        // Starting at -1 makes the first pass take the default branch, which writes slot 0 and
        // sets key to 0.
        int key = -1;
        label187:
        while (true) {
            // keyIndex keeps the key of the current pass, because the switch below replaces key
            // for the next pass.
            int keyIndex = key;
            char[] chars = source.toCharArray();
            int i = 0;

            // each character is XORed with a rolling five-value key
            while (i < chars.length) {
                int kc;
                // The character position modulo 5 chooses one of five values, so positions 0 and 5
                // use the same value.
                switch (i % 5) {
                    case 0:
                        kc = 79;
                        break;
                    case 1:
                        kc = 96;
                        break;
                    case 2:
                        kc = 14;
                        break;
                    case 3:
                        kc = 101;
                        break;
                    default:
                        kc = 40;
                }

                chars[i] = (char) (chars[i] ^ kc);
                ++i;
            }

            // Interning makes each entry the same String instance as any equal string elsewhere in
            // the JVM.
            String ns = (new String(chars)).intern();

            // Each case writes the current slot, then sets the key and the slot for the next pass.
            // Case n writes slot n + 1 and prepares slot n + 2, so default, then cases 0 to 37,
            // fill slots 0 to 38 in order.
            switch (keyIndex) {
                case 0:
                    strings[index] = ns;
                    key = 1;
                    source = "";
                    index = 2;
                    break;
                case 1:
                    strings[index] = ns;
                    key = 2;
                    source = "";
                    index = 3;
                    break;
                case 2:
                    strings[index] = ns;
                    key = 3;
                    source = "";
                    index = 4;
                    break;
                case 3:
                    strings[index] = ns;
                    key = 4;
                    source = "";
                    index = 5;
                    break;
                case 4:
                    strings[index] = ns;
                    key = 5;
                    source = "";
                    index = 6;
                    break;
                case 5:
                    strings[index] = ns;
                    key = 6;
                    source = "";
                    index = 7;
                    break;
                case 6:
                    strings[index] = ns;
                    key = 7;
                    source = "";
                    index = 8;
                    break;
                case 7:
                    strings[index] = ns;
                    key = 8;
                    source = "";
                    index = 9;
                    break;
                case 8:
                    strings[index] = ns;
                    key = 9;
                    source = "";
                    index = 10;
                    break;
                case 9:
                    strings[index] = ns;
                    key = 10;
                    source = "";
                    index = 11;
                    break;
                case 10:
                    strings[index] = ns;
                    key = 11;
                    source = "";
                    index = 12;
                    break;
                case 11:
                    strings[index] = ns;
                    key = 12;
                    source = "";
                    index = 13;
                    break;
                case 12:
                    strings[index] = ns;
                    key = 13;
                    source = "";
                    index = 14;
                    break;
                case 13:
                    strings[index] = ns;
                    key = 14;
                    source = "";
                    index = 15;
                    break;
                case 14:
                    strings[index] = ns;
                    key = 15;
                    source = "";
                    index = 16;
                    break;
                case 15:
                    strings[index] = ns;
                    key = 16;
                    source = "";
                    index = 17;
                    break;
                case 16:
                    strings[index] = ns;
                    key = 17;
                    source = "";
                    index = 18;
                    break;
                case 17:
                    strings[index] = ns;
                    key = 18;
                    source = "";
                    index = 19;
                    break;
                case 18:
                    strings[index] = ns;
                    key = 19;
                    source = "";
                    index = 20;
                    break;
                case 19:
                    strings[index] = ns;
                    key = 20;
                    source = "";
                    index = 21;
                    break;
                case 20:
                    strings[index] = ns;
                    key = 21;
                    source = "";
                    index = 22;
                    break;
                case 21:
                    strings[index] = ns;
                    key = 22;
                    source = "";
                    index = 23;
                    break;
                case 22:
                    strings[index] = ns;
                    key = 23;
                    source = "";
                    index = 24;
                    break;
                case 23:
                    strings[index] = ns;
                    key = 24;
                    source = "";
                    index = 25;
                    break;
                case 24:
                    strings[index] = ns;
                    key = 25;
                    source = "";
                    index = 26;
                    break;
                case 25:
                    strings[index] = ns;
                    key = 26;
                    source = "";
                    index = 27;
                    break;
                case 26:
                    strings[index] = ns;
                    key = 27;
                    source = "";
                    index = 28;
                    break;
                case 27:
                    strings[index] = ns;
                    key = 28;
                    source = "";
                    index = 29;
                    break;
                case 28:
                    strings[index] = ns;
                    key = 29;
                    source = "";
                    index = 30;
                    break;
                case 29:
                    strings[index] = ns;
                    key = 30;
                    source = "";
                    index = 31;
                    break;
                case 30:
                    strings[index] = ns;
                    key = 31;
                    source = "";
                    index = 32;
                    break;
                case 31:
                    strings[index] = ns;
                    key = 32;
                    source = "";
                    index = 33;
                    break;
                case 32:
                    strings[index] = ns;
                    key = 33;
                    source = "";
                    index = 34;
                    break;
                case 33:
                    strings[index] = ns;
                    key = 34;
                    source = "";
                    index = 35;
                    break;
                case 34:
                    strings[index] = ns;
                    key = 35;
                    source = "";
                    index = 36;
                    break;
                case 35:
                    strings[index] = ns;
                    key = 36;
                    source = "";
                    index = 37;
                    break;
                case 36:
                    strings[index] = ns;
                    key = 37;
                    source = "";
                    index = 38;
                    break;
                case 37:
                    strings[index] = ns;
                    // Case 37 writes the last slot, 38, and leaves the outer loop instead of
                    // starting another pass.
                    break label187;
                default:
                    strings[index] = ns;
                    key = 0;
                    source = "";
                    index = 1;
            }
        }
        // Published only after every slot has been written, so code that reads messages sees the
        // complete array.
        messages = strings;
    }
}
