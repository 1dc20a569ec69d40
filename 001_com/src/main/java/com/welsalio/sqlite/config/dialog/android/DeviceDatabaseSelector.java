/*
 * Fills two combo boxes: the first lists the keys of a map from names to database-name lists, and
 * the second lists the databases stored under the selected key. On a device change the map is
 * built either from the data source's saved package and database name or from scanning the device,
 * and then the second combo is refreshed. The first combo's model is always set before the second
 * is rebuilt, because the second reads the first's selection.
 */
package com.welsalio.sqlite.config.dialog.android;

import com.android.ddmlib.IDevice;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.util.ArrayUtil;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.jetbrains.annotations.NotNull;

class DeviceDatabaseSelector extends AndroidDeviceSelector {

    private static final String[] emptyItems = { decode("") };

    @NotNull
    private final AndroidLocalDataSource dataSource;

    @NotNull
    private final DeviceDatabaseScanner tableLoader;

    DeviceDatabaseSelector(@NotNull ComboBox<String> devicesCombo, @NotNull ComboBox<String> databasesCombo,
            @NotNull AndroidLocalDataSource dataSource) {
        super(devicesCombo, databasesCombo);
        this.dataSource = dataSource;
        // One scanner is made per selector, bound to the data source's project, and reused on each
        // device change.
        this.tableLoader = new DeviceDatabaseScanner(dataSource.getProject());
    }

    // Strings are stored XOR-masked with a five-value repeating key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }

    @Override
    void onDeviceChanged(@NotNull IDevice device, boolean connected) {
        AndroidLocalDataSource.State state = dataSource.getState();
        boolean fromDeviceExplorer = state.isFromDeviceExplorer();
        // Device-explorer case: a single entry maps the saved package name to a one-element list
        // holding the saved database name.
        if (fromDeviceExplorer) {
            ImmutableMap.Builder<String, List<String>> builder = ImmutableMap.builder();
            builder.put(state.getPackageName(), ImmutableList.of(state.getDatabaseName()));
            columnsByTable = builder.build();
        }
        // When bypass is set, the scan result replaces the device-explorer map built above.
        if (!fromDeviceExplorer || XrayDataSourceSetupDialog.bypass) {
            columnsByTable = tableLoader.findDatabases(device);
        }
        String[] keys = ArrayUtil.toStringArray(columnsByTable.keySet());
        firstCombo.setModel(new DefaultComboBoxModel<>(keys));
        // Called after the new first-combo model is set, so getFirstSelection reads the refreshed
        // keys.
        onConnectionChanged(connected);
    }

    @Override
    void onConnectionChanged(boolean connected) {
        String[] values = emptyItems;
        // Returning here leaves the second combo holding its previous model, even when
        // disconnected.
        if (XrayDataSourceSetupDialog.bypass) {
            return;
        }
        if (connected) {
            String item = getFirstSelection();
            List<String> databases = columnsByTable.get(item);
            values = ArrayUtil.toStringArray(databases);
        }
        secondCombo.setModel(new DefaultComboBoxModel<>(values));
    }
}
