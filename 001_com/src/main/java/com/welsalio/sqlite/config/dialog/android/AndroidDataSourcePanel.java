/*
 * Builds the device, package and database picker shared by the Android setup dialogs and keeps its
 * combos in step. The device combo belongs to an AndroidDeviceSelector2, which gives back the
 * selected device id and validates the choice. The package and database combos go to the
 * AndroidDeviceSelector that the PanelFactory creates. Each time a device item is selected, that
 * selector is told the new device and whether it is online; selecting a package passes on the
 * online state alone. Getters read the selectors, setters select stored values, and dispose
 * releases the device selector.
 */
package com.welsalio.sqlite.config.dialog.android;

import com.android.ddmlib.IDevice;
import com.welsalio.sqlite.config.DeviceFinder.FoundDevice;
import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog.ConfigurationType;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.FieldPanel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.MutableComboBoxModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The part of the Android and Xray setup dialogs that picks a device, an app package and a database: a name
 * field, the device combo (kept by {@link AndroidDeviceSelector2}), the package and database combos (filled by
 * the {@link AndroidDeviceSelector} that the {@link PanelFactory} creates), an "external" check box and a test
 * button.
 */
class AndroidDataSourcePanel<T extends DataSource> implements Disposable {
    @NotNull
    private final JPanel panel = new JPanel();
    @NotNull
    private final FieldPanel nameField = new FieldPanel();
    /**
     * Holds Object items: a selection is treated as a device only when it is an IDevice, and
     * anything else resets the package and database models.
     */
    @NotNull
    private final ComboBox<Object> deviceComboBox = new ComboBox<>();
    @NotNull
    private final ComboBox<String> packageComboBox = new ComboBox<>();
    @NotNull
    private final ComboBox<String> databaseComboBox = new ComboBox<>();
    @NotNull
    private final JCheckBox externalCheckBox = new JCheckBox();
    @NotNull
    private final JButton testButton = new JButton();
    /**
     * Owned by the panel and released in dispose.
     */
    @NotNull
    private final AndroidDeviceSelector2 deviceSelector;
    @NotNull
    private final AndroidDeviceSelector selector;

    /**
     * @param name              the data source's name
     * @param deviceId          the id of the data source's device
     * @param dataSource        the data source
     * @param factory           creates the selector that fills the package and database combos
     * @param configurationType what the dialog does with the data source
     * @param devices           the devices found
     * @param editable          whether package and database may be typed in
     * @param activeDevice      whether every device found is listed, not only the data source's one
     */
    AndroidDataSourcePanel(@NotNull final String name, @NotNull final String deviceId, @NotNull final T dataSource,
                           @NotNull final PanelFactory<T> factory,
                           @NotNull final ConfigurationType configurationType,
                           @NotNull final List<FoundDevice> devices, final boolean editable,
                           final boolean activeDevice) {
        nameField.setText(name);
        nameField.createComponent();

        packageComboBox.setEditable(editable);
        databaseComboBox.setEditable(editable);

        // Both selectors must exist before onDeviceSelected runs, since it reads the device combo
        // and calls the package selector.
        deviceSelector = new AndroidDeviceSelector2(deviceComboBox, deviceId, configurationType, devices,
                activeDevice);
        selector = factory.createPanel(packageComboBox, databaseComboBox, dataSource);

        // Called once directly so that the package and database combos match the initial device
        // selection; the listeners are added afterwards and react only to later changes.
        onDeviceSelected();

        deviceComboBox.addItemListener(event -> {
            // A combo sends DESELECTED for the old item and SELECTED for the new one; acting only
            // on SELECTED handles each change once.
            if (event.getStateChange() == ItemEvent.SELECTED) {
                onDeviceSelected();
            }
        });
        packageComboBox.addItemListener(event -> {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // A package change keeps the same device, so only the current online state is
                // passed on.
                selector.onConnectionChanged(isDeviceOnline());
            }
        });

        layOut();
    }

    private void onDeviceSelected() {
        final Object item = deviceComboBox.getSelectedItem();
        if (item instanceof IDevice) {
            // The online state is read again from the selection, so an offline device still
            // reaches the selector, flagged false.
            selector.onDeviceChanged((IDevice) item, isDeviceOnline());
        } else {
            // Taken when nothing is selected or the item is not a device.
            selector.resetModels();
        }
    }

    private boolean isDeviceOnline() {
        final Object item = deviceComboBox.getSelectedItem();
        // False both when nothing is selected and for any item that is not a device.
        return item instanceof IDevice && ((IDevice) item).isOnline();
    }

    boolean isExternal() {
        return externalCheckBox.isSelected();
    }

    void setExternal(final boolean external) {
        externalCheckBox.setSelected(external);
    }

    @NotNull
    String getPackageName() {
        // The package and database names are the selector's first and second selections, in the
        // order the combos were handed to the factory in the constructor.
        return selector.getFirstSelection();
    }

    void setPackageName(@NotNull final String packageName) {
        select(packageComboBox, packageName);
    }

    @NotNull
    String getDatabaseName() {
        return selector.getSecondSelection();
    }

    void setDatabaseName(@NotNull final String databaseName) {
        select(databaseComboBox, databaseName);
    }

    @NotNull
    String getDeviceId() {
        return deviceSelector.getSelectedDeviceId();
    }

    void addTestConnectionListener(@NotNull final ActionListener listener) {
        testButton.addActionListener(listener);
    }

    @Nullable
    ValidationInfo validateInput() {
        // Only the device choice is checked; null means the input is accepted, as DialogWrapper
        // expects.
        return deviceSelector.validate();
    }

    @NotNull
    FieldPanel getNamePanel() {
        return nameField;
    }

    @NotNull
    JComponent getComponent() {
        return panel;
    }

    @Override
    public void dispose() {
        deviceSelector.dispose();
    }

    // Selects the value; a stored value that the combo does not list (device offline, app gone) is added to it.
    private static void select(@NotNull final ComboBox<String> comboBox, @NotNull final String value) {
        // An empty value means nothing was stored, so the combo keeps its current selection.
        if (value.isEmpty()) {
            return;
        }

        final ComboBoxModel<String> model = comboBox.getModel();
        boolean listed = false;
        // Compared with equals, so the match is exact and case-sensitive.
        for (int i = 0; i < model.getSize(); i++) {
            if (value.equals(model.getElementAt(i))) {
                listed = true;
                break;
            }
        }
        // Only non-editable combos get the value added, and only when their model is mutable; for
        // example, a stored database name on an offline device is appended so that it can then be
        // selected.
        if (!listed && !comboBox.isEditable() && model instanceof MutableComboBoxModel) {
            ((MutableComboBoxModel<String>) model).addElement(value);
        }

        comboBox.setSelectedItem(value);
    }

    private void layOut() {
        // Seven rows in one column: name, device, package, database, check box, test button and a
        // spacer.
        panel.setLayout(new GridLayoutManager(7, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel.add(nameField, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel.add(deviceComboBox, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panel.add(packageComboBox, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panel.add(databaseComboBox, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panel.add(externalCheckBox, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // The test button keeps its natural size and sits at the right edge.
        panel.add(testButton, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_EAST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // Only this spacer wants to grow vertically, so extra height goes below the controls
        // instead of stretching them.
        panel.add(new Spacer(), new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }
}
