/*
 * Supplies the package and database selector for AndroidLocalDataSource dialogs: it returns a
 * DeviceDatabaseSelector bound to the two combos the panel hands over and to the data source.
 */
package com.welsalio.sqlite.config.dialog.android;

import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.intellij.openapi.ui.ComboBox;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the package and database selector of the Android device database dialog.
 */
class AndroidDataSourceFactory extends PanelFactory<AndroidLocalDataSource> {

    @NotNull
    @Override
    AndroidDeviceSelector createPanel(@NotNull final ComboBox<String> deviceComboBox,
                                      @NotNull final ComboBox<String> databaseComboBox,
                                      @NotNull final AndroidLocalDataSource dataSource) {
        // The first combo passed in, though named deviceComboBox, is the panel's package combo, as
        // AndroidDataSourcePanel calls createPanel.
        return new DeviceDatabaseSelector(deviceComboBox, databaseComboBox, dataSource);
    }
}
