/*
 * Builds the package and database selector for an Xray data source. It passes both combo boxes and
 * the data source straight to a new DeviceDatabasePanel and returns that panel to the caller of
 * createPanel.
 */
package com.welsalio.sqlite.config.dialog.android;

import com.welsalio.sqlite.model.XrayDataSource;
import com.intellij.openapi.ui.ComboBox;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the package and database selector of the Xray dialog.
 */
class IdleStatusProvider extends PanelFactory<XrayDataSource> {

    @NotNull
    @Override
    AndroidDeviceSelector createPanel(@NotNull final ComboBox<String> deviceComboBox,
                                      @NotNull final ComboBox<String> databaseComboBox,
                                      @NotNull final XrayDataSource dataSource) {
        // A new panel is built on every call; nothing is kept between calls.
        return new DeviceDatabasePanel(deviceComboBox, databaseComboBox, dataSource);
    }
}
