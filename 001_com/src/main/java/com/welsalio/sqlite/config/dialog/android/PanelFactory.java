/*
 * Abstract factory that builds the AndroidDeviceSelector panel linking a device combo and a
 * database combo to a data source of type T.
 */
package com.welsalio.sqlite.config.dialog.android;

import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.ui.ComboBox;

import org.jetbrains.annotations.NotNull;

abstract class PanelFactory<T extends DataSource> {

    @NotNull
    abstract AndroidDeviceSelector createPanel(
            @NotNull ComboBox<String> deviceComboBox,
            @NotNull ComboBox<String> databaseComboBox,
            @NotNull T dataSource);

}
