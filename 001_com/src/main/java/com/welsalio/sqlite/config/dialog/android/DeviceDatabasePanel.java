/*
 * Fills a pair of combo boxes from an Android device. When a device is picked, each application id
 * of the project is queried on that device for tables, and apps that return any become the entries
 * of the first combo. Picking an entry loads that app's stored list into the second combo.
 * onDeviceChanged rebuilds the shared columnsByTable map before calling onConnectionChanged, which
 * only reads it, so that order must hold.
 */
package com.welsalio.sqlite.config.dialog.android;

import com.android.ddmlib.IDevice;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.model.XrayDataSource.State;
import com.welsalio.sqlite.util.Devices;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.util.ArrayUtil;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.jetbrains.annotations.NotNull;

class DeviceDatabasePanel extends AndroidDeviceSelector {

    @NotNull
    private final XrayDataSource dataSource;

    @NotNull
    private final AppIdCollector packageLister;

    /**
     * Filled once by the static initializer below. Entry 0 is the log message format and entry 1
     * is the database name set on every probe.
     */
    private static final String[] strings;

    // Decodes the string table: each char is XOR-ed with a key picked by its position modulo 5.
    static {
        final String[] encoded = {
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] charArray = encoded[index].toCharArray();
            for (int pos = 0; pos < charArray.length; pos++) {
                final int mask;
                switch (pos % 5) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 21;
                    break;
                default:
                    mask = 59;
                    break;
                }
                charArray[pos] = (char) (charArray[pos] ^ mask);
            }
            strings[index] = new String(charArray).intern();
        }
    }

    DeviceDatabasePanel(@NotNull final ComboBox<String> deviceComboBox,
                        @NotNull final ComboBox<String> databaseComboBox,
                        @NotNull final XrayDataSource dataSource) {
        super(deviceComboBox, databaseComboBox);

        this.dataSource = dataSource;
        this.packageLister = new AppIdCollector();
    }

    @Override
    void onDeviceChanged(@NotNull final IDevice selectedDevice,
                         final boolean selected) {

        String[] databases;

        {
            final ImmutableMap.Builder<String, List<String>> builder = ImmutableMap.builder();

            // With no device id the builder stays empty, so the first combo is cleared and no app
            // is queried.
            final String deviceId = Devices.getDeviceId(selectedDevice);
            if (deviceId != null) {
                final Project project = dataSource.getProject();

                for (final String appId : packageLister.getApplicationIds(project)) {
                    // Each app gets its own copy, whose state is pointed at this device, this app
                    // and the fixed database name before querying.
                    final XrayDataSource dataSourceCopy = dataSource.copy();

                    final State dataSourceState = dataSourceCopy.getState();
                    dataSourceState.setDeviceId(deviceId);
                    dataSourceState.setPackageName(appId);
                    dataSourceState.setDatabaseName(strings[1]);

                    try {
                        final List<String> tableNames = listTables(dataSourceCopy);
                        // Apps with no tables are left out. For example, with apps a, b and c,
                        // where b returns nothing and c throws, only a is listed.
                        if (!tableNames.isEmpty()) {
                            builder.put(appId, tableNames);
                        }
                    }  catch (DatabaseException e) {
                        // A failure only affects its own app and the loop goes on. A network error
                        // opens a hint dialog for each failing app, so several failures can show
                        // several dialogs.
                        if (NetworkErrorDetector.isNetworkError(e)) {
                            new ConnectionHintDialog(project).show();
                        }
                        final String str = strings[0];
                        final String msg = String.format(str, appId);
                        Logger.getInstance(getClass()).info(msg, e);
                    }
                }
            }

            // The map keeps the order in which apps were added, so the combo follows the order of
            // the ids. Guava's build() rejects a repeated key, so an id listed twice with tables
            // throws here.
            this.columnsByTable = builder.build();
            databases = ArrayUtil.toStringArray(this.columnsByTable.keySet());
        }

        firstCombo.setModel(new DefaultComboBoxModel<>(databases));

        // Refreshes the second combo for whatever the new model now has selected.
        onConnectionChanged(selected);
    }

    @NotNull
    private static List<String> listTables(
            @NotNull final XrayDataSource dataSource) throws DatabaseException {

        final ImmutableList.Builder<String> tables = ImmutableList.builder();

        // The collector adds each name it receives to the builder. Any DatabaseException goes to
        // onDeviceChanged, which treats it as a per-app failure.
        dataSource.getAccess().execute(new DatabaseNameCollector(dataSource, dataSource, tables));

        return tables.build();
    }

    @Override
    void onConnectionChanged(final boolean selected) {
        final String key = getFirstSelection();

        // Uses the selected app id as the key into the map built in onDeviceChanged.
        final List<String> elements = columnsByTable.get(key);

        secondCombo.setModel(new DefaultComboBoxModel<>(ArrayUtil.toStringArray(elements)));
    }

}
