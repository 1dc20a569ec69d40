/*
 * Renders the entries of a device list or combo box, choosing text and icon by each entry's
 * runtime type. A String entry goes through Devices.getPresentableNameFromDeviceId and is shown
 * with an error-styled suffix and the error icon. An IDevice is drawn by renderDevice, and a null
 * entry gets an error-styled message. All display texts come from a table that the static
 * initializer fills once.
 */
package com.welsalio.sqlite.config.dialog;

import com.android.ddmlib.IDevice;
import com.android.ddmlib.IDevice.DeviceState;
import com.android.tools.idea.ddms.DevicePropertyUtil;
import com.welsalio.sqlite.util.Devices;
import com.intellij.icons.AllIcons;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;

import icons.AndroidIcons.Ddms;

import javax.swing.Icon;
import javax.swing.JList;

import org.jetbrains.annotations.NotNull;

public class DeviceComboBoxRenderer extends ColoredListCellRenderer {

    /**
     * The static initializer assigns this table once, and the code reads it by fixed index; this
     * file uses only positions 1, 2, 3, 7 and 8.
     */
    private static final String[] STRINGS;

    @Override
    protected void customizeCellRenderer(final JList list,
                                         final Object value,
                                         final int index,
                                         final boolean selected,
                                         final boolean hasFocus) {
        // The branches exclude each other, and a value of any other type adds no text or icon to
        // the cell.
        if (value instanceof String) {
            append(Devices.getPresentableNameFromDeviceId((String) value));
            append(STRINGS[7], SimpleTextAttributes.ERROR_ATTRIBUTES);
            setIcon(AllIcons.General.Error);
        } else if (value instanceof IDevice) {
            renderDevice((IDevice) value);
        } else if (value == null) {
            append(STRINGS[8], SimpleTextAttributes.ERROR_ATTRIBUTES);
        }
    }

    /**
     * Appends to the same cell in a fixed order (name, then an optional state note, then the
     * build), so reordering the appends changes what the user reads.
     */
    private void renderDevice(@NotNull final IDevice device) {
        final Icon icon;
        if (device.isEmulator()) {
            icon = Ddms.Emulator2;
        } else {
            icon = Ddms.RealDevice;
        }
        setIcon(icon);

        final String deviceName;
        if (device.isEmulator()) {
            final String avdName = device.getAvdName();
            // If getAvdName returns null, STRINGS[3] replaces the missing AVD name after the
            // STRINGS[1] prefix.
            deviceName = STRINGS[1] + ((avdName != null) ? avdName : STRINGS[3]);
        } else {
            // Both lookups default to "", so a device reporting neither manufacturer nor model
            // renders as a single space.
            deviceName = DevicePropertyUtil.getManufacturer(device, "") + " "
                    + DevicePropertyUtil.getModel(device, "");
        }
        append(deviceName, SimpleTextAttributes.REGULAR_ATTRIBUTES);

        // STRINGS[2] is a format string taking the serial number and then the state, and it is
        // shown only for devices that are not ONLINE.
        if (device.getState() != DeviceState.ONLINE) {
            append(
                    String.format(
                            STRINGS[2],
                            device.getSerialNumber(),
                            device.getState()),
                    SimpleTextAttributes.GRAYED_BOLD_ATTRIBUTES);
        }

        append(" " + DevicePropertyUtil.getBuild(device), SimpleTextAttributes.GRAY_ATTRIBUTES);
    }

    static {
        final String[] values = new String[]{"", "", "", "", "", "", "", "", ""};
        for (int index = 0; index < values.length; index++) {
            final char[] chars = values[index].toCharArray();
            int position = 0;
            // each character is XOR-ed with a key that cycles every five positions
            do {
                final int key;
                switch (position % 5) {
                    case 0:
                        key = 68;
                        break;
                    case 1:
                        key = 92;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 69;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            values[index] = new String(chars).intern();
        }
        STRINGS = values;
    }
}
