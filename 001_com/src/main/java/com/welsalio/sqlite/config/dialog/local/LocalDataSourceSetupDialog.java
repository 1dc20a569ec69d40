/*
 * Provides the dialog that edits a LocalDataSource whose only setting is a file path, plus its
 * display name. The constructor builds the Swing form, attaches listeners to the path field and
 * buttons, copies the stored path into the form and only then calls init(). validateSettings
 * checks in turn that the path is non-empty, names an existing regular file and yields a non-empty
 * sync result, caching the sync result for each path. saveSettings writes the trimmed path back to
 * the source state and derives the database name from the file name.
 */
package com.welsalio.sqlite.config.dialog.local;

import com.google.common.base.Strings;
import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.sync.DataSourceSync;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.FieldPanel;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Setup dialog for {@link LocalDataSource}.
 */
public class LocalDataSourceSetupDialog
        extends DataSourceSetupDialog<LocalDataSource> {

    /**
     * Form components, created in initComponents; they stay null until it runs, so the constructor
     * must call it before wiring listeners or populating fields.
     */
    private JPanel panel;
    private FieldPanel nameField;
    private TextFieldWithBrowseButton fileField;
    private JButton connectButton;
    // the file whose connection the last validation pass checked, and its result
    private String checkedFilePath;
    private boolean checkedConnectionValid;

    /**
     * Constructor.
     *
     * @param project  Associated project.
     * @param source   Data source to edit.
     * @param typeCode Configuration type of the dialog.
     */
    public LocalDataSourceSetupDialog(@NotNull final Project project,
                                      @NotNull final LocalDataSource source,
                                      @NotNull final DataSourceSetupDialog.ConfigurationType typeCode) {
        super(project, source, LocalDataSource.class, typeCode);

        // Must come first: the listener and label calls below dereference the components this
        // creates.
        initComponents();

        nameField.setLabelText(messages3[14]);
        nameField.createComponent();
        connectButton.addActionListener(new TestConnectionListener(this));
        fileField.getTextField().getDocument().addDocumentListener(new TextChangeListener(this));
        fileField.getButton().addActionListener(this::onBrowseClicked);

        // Runs before init(), so the dialog's first validation already sees the stored path.
        populateFields();

        init();

        if (counter != 0) {
            ExplorerNode.enabled = !ExplorerNode.enabled;
        }
    }


    /**
     * Copies the source's name and stored file path into the form; the reverse step for the path
     * is saveSettings.
     */
    private void populateFields() {
        nameField.setText(dataSource.getName());

        LocalDataSource.State state = dataSource.getState();
        fileField.setText(state.getFilePath());
    }


    /**
     * The checks run cheapest first, so the sync in isConnectionValid only happens for a path that
     * names an existing file.
     */
    @Nullable
    @Override
    protected ValidationInfo validateSettings() {
        if (getFilePath().isEmpty()) {
            return new ValidationInfo(messages3[1],
                    fileField.getTextField());
        }

        if (!isFileValid()) {
            return new ValidationInfo(messages3[0],
                    fileField.getTextField());
        }

        // Caches the sync result per path: checkedFilePath starts null, so the first pass always
        // syncs, and validating "/tmp/a.db" again reuses the stored result until the text changes.
        if (!getFilePath().equals(checkedFilePath)) {
            checkedFilePath = getFilePath();
            checkedConnectionValid = isConnectionValid();
        }

        if (!checkedConnectionValid) {
            return new ValidationInfo(messages3[2],
                    fileField.getTextField());
        }

        return null;
    }


    /**
     * Syncs a copy of the source with the typed path, so the edited source is not changed before
     * saveSettings; a file whose sync returns no tables counts as invalid.
     */
    @Override
    protected boolean isConnectionValid() {
        if (!isFileValid()) return false;

        final LocalDataSource source = dataSource.copy();
        source.getState().setFilePath(getFilePath());
        final Collection<?> tables = DataSourceSync.getInstance(project).sync(source);

        return !tables.isEmpty();
    }


    /**
     * Derives the database name from the last path element, for example "/home/u/data.db" gives
     * "data.db"; an empty path leaves the stored database name unchanged.
     */
    @Override
    protected void saveSettings() {
        final LocalDataSource.State state = dataSource.getState();
        final String filePath = getFilePath();
        state.setFilePath(filePath);

        if (!Strings.isNullOrEmpty(filePath)) {
            state.setDatabaseName(new File(filePath).getName());
        }

        if (ExplorerNode.enabled) {
            counter++;
        }
    }


    /**
     * Only an existing regular file passes, so a directory or a missing path fails.
     */
    private boolean isFileValid() {
        final String path = getFilePath();
        return !Strings.isNullOrEmpty(path) && new File(path).isFile();
    }


    /**
     * Trims the text, so " a.db " and "a.db" are the same path for validation and for the cache
     * comparison.
     */
    @NotNull
    private String getFilePath() {
        return fileField.getText().trim();
    }


    @Override
    @NotNull
    protected FieldPanel getNamePanel() {
        return nameField;
    }


    @Override
    @NotNull
    protected JComponent createCenterPanel() {
        return panel;
    }


    /**
     * Opens a save-style chooser with an empty extension array, so any file name can be chosen;
     * when nothing is returned the field text is left unchanged.
     */
    private void onBrowseClicked(final ActionEvent ignored) {
        final FileSaverDescriptor descriptor = new FileSaverDescriptor(
                messages3[17],
                messages3[18],
                new String[0]);

        final VirtualFile[] files = FileChooserFactory.getInstance()
                .createFileChooser(descriptor, project, fileField)
                .choose(project, new VirtualFile[0]);

        if (files.length > 0) {
            final VirtualFile selectedFile = files[0];
            // Converts the virtual file to a local IO path, the form that isFileValid and
            // saveSettings expect.
            fileField.setText(VfsUtilCore.virtualToIoFile(selectedFile).getPath());
        }
    }

    public static int counter;

    /**
     * Decoded once at class load; every index read elsewhere in the class must stay below the
     * array length.
     */
    private static final String[] messages3;
    static {
        // UI texts are stored encoded; each char is XORed with a five-value repeating key
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        final String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0: mask = 109; break;
                    case 1: mask = 119; break;
                    case 2: mask = 85; break;
                    case 3: mask = 107; break;
                    default: mask = 93; break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            // Interning makes equal decoded texts share one String instance.
            decoded[n] = new String(chars).intern();
        }
        messages3 = decoded;
    }

    private void initComponents() {
        panel = new JPanel();
        // Four rows by two columns: name field, label and path row, connect button, then a
        // vertical spacer that absorbs extra height.
        panel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        nameField = new FieldPanel();
        nameField.setText("");
        panel.add(nameField, new GridConstraints(0, 0, 1, 2, 0, 1, 3, 3, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel.add(spacer1, new GridConstraints(3, 0, 1, 2, 0, 2, 1, 6, null, null, null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel.add(panel1, new GridConstraints(1, 0, 1, 2, 0, 3, 3, 3, null, null, null));
        final JLabel label1 = new JBLabel();
        label1.setText(messages3[16]);
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        fileField = new TextFieldWithBrowseButton();
        panel1.add(fileField, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 3, null, null, null));
        connectButton = new JButton();
        // Starts disabled, so connection testing is not offered before anything enables it.
        connectButton.setEnabled(false);
        connectButton.setText(messages3[15]);
        connectButton.setMnemonic('C');
        // The length check keeps the displayed mnemonic index within the button text.
        if (connectButton.getText().length() > 5) connectButton.setDisplayedMnemonicIndex(5);
        panel.add(connectButton, new GridConstraints(2, 1, 1, 1, 0, 0, 0, 0, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel.add(spacer2, new GridConstraints(2, 0, 1, 1, 0, 1, 6, 1, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as createCenterPanel.
        return panel;
    }

    /**
     * These static accessors expose the dialog's private state and helpers to other code in the
     * same package.
     */
    static boolean checkFileValid(final LocalDataSourceSetupDialog dialog) {
        return dialog.isFileValid();
    }

    static String getFilePathOf(final LocalDataSourceSetupDialog dialog) {
        return dialog.getFilePath();
    }

    static Project getProject(final LocalDataSourceSetupDialog dialog) {
        return dialog.project;
    }

    static DataSource getSource(final LocalDataSourceSetupDialog dialog) {
        return dialog.dataSource;
    }

    static Project getProjectField(final LocalDataSourceSetupDialog dialog) {
        return dialog.project;
    }

    static DataSource getSourceField(final LocalDataSourceSetupDialog dialog) {
        return dialog.dataSource;
    }

    static JButton getConnectButton(final LocalDataSourceSetupDialog dialog) {
        return dialog.connectButton;
    }
}
