/*
 * Opens a modal setup dialog that creates, duplicates or edits a data source, then stores the
 * result. Every static factory goes through openDialog. For XrayDataSource and
 * AndroidLocalDataSource sources, openDialog first checks for devices and running apps. It then
 * picks the concrete subclass by the source's runtime type, and after OK it either adds the source
 * to DataSourceStorage or notifies storage of an update. Subclasses supply the name field,
 * settings validation, saving and the connection check; this base class validates the name, writes
 * it back on OK, and compares against a snapshot taken at construction to decide whether anything
 * changed.
 */
package com.welsalio.sqlite.config.dialog;

import com.welsalio.sqlite.config.DeviceFinder;
import com.welsalio.sqlite.config.dialog.android.AndroidLocalDataSourceSetupDialog;
import com.welsalio.sqlite.config.dialog.android.XrayDataSourceSetupDialog;
import com.welsalio.sqlite.config.dialog.local.LocalDataSourceSetupDialog;
import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.settings.DatabaseSettingsStorage;
import com.welsalio.sqlite.util.Android;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.FieldPanel;

import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DataSourceSetupDialog<T extends DataSource> extends DialogWrapper {
    @NotNull
    protected final Project project;
    @NotNull
    protected final T dataSource;
    @NotNull
    private final ConfigurationType configurationType;
    /**
     * Snapshot copied in the constructor before any renaming; in EDIT mode isModified compares the
     * live source against it, so equals on the data source type decides whether an edit is
     * reported.
     */
    @NotNull
    private final T dataSourceCopy;
    /**
     * Filled once by the static initializer with 26 entries; the code reads indices 0, 1 and 20 to
     * 25.
     */
    private static final String[] messages;

    /**
     * What the dialog does with its data source: create a new one, create a copy of one, or edit one.
     */
    public enum ConfigurationType {
        NEW,
        DUPLICATE,
        EDIT
    }

    /**
     * Uses the passed source itself rather than a copy; since the mode is NEW, the constructor
     * replaces its name with a generated unique one.
     */
    public static void createNewFromDeviceExplorer(@NotNull final AndroidLocalDataSource dataSource) {
        openDialog(dataSource, dataSource.getProject(), ConfigurationType.NEW);
    }

    public static void createNewXrayDataSource(@NotNull final Project project) {
        openDialog(new XrayDataSource(project), project, ConfigurationType.NEW);
    }

    public static void createNewLocalAndroidDataSource(@NotNull final Project project) {
        openDialog(new AndroidLocalDataSource(project), project, ConfigurationType.NEW);
    }

    public static void createNewLocalDataSource(@NotNull final Project project) {
        openDialog(new LocalDataSource(project), project, ConfigurationType.NEW);
    }

    /**
     * Works on a copy so the original stays untouched; the copy gets a fresh unique name in the
     * constructor and is added as a new source on OK.
     */
    public static void duplicateDataSource(@NotNull final DataSource dataSource, @NotNull final Project project) {
        openDialog(dataSource.copy(), project, ConfigurationType.DUPLICATE);
    }

    /**
     * Edits the stored instance in place, so on a modified OK storage is only notified, not given
     * a new entry.
     */
    public static void showProperties(@NotNull final DataSource dataSource, @NotNull final Project project) {
        openDialog(dataSource, project, ConfigurationType.EDIT);
    }

    private static void openDialog(@NotNull final DataSource dataSource, @NotNull final Project project,
                                   @NotNull final ConfigurationType configurationType) {
        // Stays empty for LocalDataSource, whose dialog takes no device list.
        List devices = Collections.emptyList();
        if (dataSource instanceof XrayDataSource ||
                dataSource instanceof AndroidLocalDataSource) {
            // Devices are looked up in every mode for these two types, but only NEW aborts when
            // none are found; EDIT and DUPLICATE open with whatever list came back, possibly
            // empty.
            devices = DeviceFinder.findDevices(project);

            if (configurationType == ConfigurationType.NEW) {
                if (devices.isEmpty()) {
                    Messages.showErrorDialog(project, messages[24],
                            dataSource.getType());
                    return;
                }

                final DatabaseSettingsStorage databaseSettingsStorage = DatabaseSettingsStorage
                        .getInstance();

                // The warning appears only when no running app modules are found and the stored
                // setting allows it; the option object receives the settings storage, and
                // answering NO cancels creation.
                if (Android.findRunningAppModules(project).isEmpty() &&
                        databaseSettingsStorage.shouldWarnIfAppsNotDetected()) {
                    final int result = Messages
                            .showYesNoDialog(
                                    project,
                                    messages[23],
                                    dataSource.getType(),
                                    null,
                                    new WarnIfAppsNotDetectedOption(
                                            databaseSettingsStorage));
                    if (result == Messages.NO) {
                        return;
                    }
                }
            }
        }

        final DataSourceSetupDialog dialog;
        // Picks the concrete dialog from the runtime type; any other DataSource subtype throws
        // IllegalArgumentException instead of opening a dialog.
        if (dataSource instanceof XrayDataSource) {
            dialog = new XrayDataSourceSetupDialog(project, (XrayDataSource) dataSource,
                    configurationType, devices);
        } else if (dataSource instanceof AndroidLocalDataSource) {
            dialog = new AndroidLocalDataSourceSetupDialog(project,
                    (AndroidLocalDataSource) dataSource, configurationType, devices);
        } else if (dataSource instanceof LocalDataSource) {
            dialog = new LocalDataSourceSetupDialog(project, (LocalDataSource) dataSource,
                    configurationType);
        } else
            throw new IllegalArgumentException(messages[25]);

        // Nothing is stored on Cancel or when an edit leaves the source equal to its snapshot; NEW
        // and DUPLICATE always count as modified, so they are always added on OK.
        if (dialog.showAndGet()) {
            if (dialog.isModified()) {
                final DataSourceStorage dataSourceStorage = DataSourceStorage
                        .getInstance(project);

                if (configurationType == ConfigurationType.EDIT)
                    dataSourceStorage.notifyUpdate(dataSource);
                else
                    dataSourceStorage.add(dataSource);
            }
        }
    }

    protected DataSourceSetupDialog(@NotNull final Project project, @NotNull final T dataSource,
                                    @NotNull final Class<T> dataSourceClass,
                                    @NotNull final ConfigurationType configurationType) {
        super(project);

        this.project = project;
        this.dataSource = dataSource;
        this.configurationType = configurationType;
        // The class token lets the result of copy(), typed as DataSource, be cast back to T with a
        // runtime check.
        dataSourceCopy = dataSourceClass.cast(dataSource.copy());

        // Only new and duplicated sources are renamed, so a duplicate starts with a unique name
        // rather than its original's name, which would fail the name check; edits keep their
        // current name.
        if (configurationType != ConfigurationType.EDIT) {
            final String name = DataSourceStorage.getInstance(this.project)
                    .generateUniqueDataSourceName();
            this.dataSource.setName(name);
        }

        // The title starts with the enum constant name as written, e.g. "EDIT " followed by the
        // type description.
        setTitle(this.configurationType + " " + dataSource.getTypeDescription());
    }

    /**
     * Returning false keeps DialogWrapper validating while the user types rather than waiting for
     * OK.
     */
    protected boolean postponeValidation() {
        return false;
    }

    @Override
    protected void doOKAction() {
        // Settings are written only while the OK action is enabled; super.doOKAction runs
        // afterwards in either case.
        if (getOKAction().isEnabled())
            saveAndApply();

        super.doOKAction();
    }

    private void saveAndApply() {
        // The name is set first, so a subclass's saveSettings already sees the trimmed name.
        updateNameFromField();
        saveSettings();
    }

    @Override
    @Nullable
    protected ValidationInfo doValidate() {
        final FieldPanel namePanel = getNamePanel();
        final String name = namePanel.getText();
        // An empty name is rejected before any storage lookup.
        if (name.isEmpty()) {
            return new ValidationInfo(messages[0], namePanel.getTextField());
        } else {
            // check for duplicate name
            final DataSourceStorage dataSourceStorage = DataSourceStorage.getInstance(project);
            final DataSource existingSource = dataSourceStorage.findDataSourceWithName(name);
            // The identity comparison lets an edited source keep its own name; only a different
            // stored source with that name blocks it.
            if (existingSource != null && existingSource != dataSource)
                return new ValidationInfo(
                        String.format(messages[1], name),
                        namePanel.getTextField());
        }

        // Subclass checks run only after the name passes, so a name error hides any settings
        // error.
        final ValidationInfo validationInfo = validateSettings();
        return validationInfo != null ? validationInfo : null;
    }

    @Nullable
    protected abstract ValidationInfo validateSettings();

    /**
     * True for every NEW and DUPLICATE; for EDIT, true only when the source no longer equals the
     * constructor snapshot.
     */
    private boolean isModified() {
        return configurationType != ConfigurationType.EDIT ||
                !dataSourceCopy.equals(dataSource);
    }

    private void updateNameFromField() {
        // Surrounding whitespace is trimmed before the name is stored.
        dataSource.setName(getNamePanel().getText().trim());
    }

    protected abstract void saveSettings();

    @NotNull
    @Override
    public JComponent getPreferredFocusedComponent() {
        // Focus starts in the name field.
        return getNamePanel().getTextField();
    }

    @NotNull
    protected abstract FieldPanel getNamePanel();

    protected final void testConnection() {
        final String typeDescription = dataSource.getTypeDescription();
        // The outcome depends only on the subclass check, and the message box is titled with the
        // type description.
        if (isConnectionValid())
            Messages.showInfoMessage(project, messages[21], typeDescription);
        else
            Messages.showErrorDialog(project, messages[20], typeDescription);
    }

    protected abstract boolean isConnectionValid();

    @Override
    protected void doHelpAction() {
        // Passes entry 22 of the message table to the browser.
        BrowserUtil.browse(messages[22]);
    }

    static {
        // message texts are stored encoded; each char is XORed with a repeating five-value key
        final String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        final String[] decoded = new String[26];
        // Each string is decoded on its own, and the key position restarts at 0 for every entry.
        for (int i = 0; i < encoded.length; i++) {
            final char[] array = encoded[i].toCharArray();
            for (int j = 0; j < array.length; j++) {
                final int key;
                // The character's position picks the key, e.g. position 7 uses the case for 7 % 5
                // = 2.
                switch (j % 5) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 125;
                        break;
                    case 3:
                        key = 99;
                        break;
                    default:
                        key = 113;
                        break;
                }
                array[j] = (char) (array[j] ^ key);
            }
            // Interned, so equal texts share one instance.
            decoded[i] = new String(array).intern();
        }
        messages = decoded;
    }
}
