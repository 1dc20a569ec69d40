/*
 * Renders the entries of a device combo box. A String value is shown as a presentable device name
 * from Devices, followed by an error-styled message and the error icon. An IDevice gets an
 * emulator or real-device icon and a descriptive label, and null gets an error-styled message
 * alone. All label text comes from the messages table, which the static initializer fills when the
 * class loads, before any cell is rendered.
 */
package com.welsalio.sqlite.config.dialog.android;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.ddms.DevicePropertyUtil;
import com.welsalio.sqlite.util.Devices;
import com.intellij.icons.AllIcons;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;

import icons.AndroidIcons;

import javax.swing.Icon;
import javax.swing.JList;

import org.jetbrains.annotations.NotNull;

public class DeviceComboBoxRenderer extends ColoredListCellRenderer<Object> {
  private static final String[] messages;

  @Override
  protected void customizeCellRenderer(@NotNull final JList<?> list, final Object value, final int index, final boolean selected, final boolean hasFocus) {
    if (value instanceof String) {
      append(Devices.getPresentableNameFromDeviceId((String) value));
      append(messages[0], SimpleTextAttributes.ERROR_ATTRIBUTES);
      setIcon(AllIcons.General.Error);
    } else if (value instanceof IDevice) {
      renderDevice((IDevice) value);
    } else if (value == null) {
      append(messages[1], SimpleTextAttributes.ERROR_ATTRIBUTES);
    }
  }

  private void renderDevice(@NotNull final IDevice device) {
    final Icon icon = device.isEmulator() ? AndroidIcons.Ddms.Emulator2 : AndroidIcons.Ddms.RealDevice;

    setIcon(icon);

    final String label;

    if (device.isEmulator()) {
      final String avdName = device.getAvdName();

      // An emulator is labeled with messages[8] followed by its AVD name, or by messages[9] when
      // getAvdName returns null.
      label = messages[8] + (avdName != null ? avdName : messages[9]);
    } else {
      // Both properties default to "", so a device reporting neither gets a label of a single
      // space.
      label = DevicePropertyUtil.getManufacturer(device, "") + " " + DevicePropertyUtil.getModel(device, "");
    }

    append(label, SimpleTextAttributes.REGULAR_ATTRIBUTES);

    // Any state other than ONLINE adds the serial number and state through the messages[10] format
    // string.
    if (device.getState() != IDevice.DeviceState.ONLINE) {
      append(String.format(messages[10], device.getSerialNumber(), device.getState()), SimpleTextAttributes.GRAYED_BOLD_ATTRIBUTES);
    }

    // The build is appended in gray for every device, whatever its state.
    append(" " + DevicePropertyUtil.getBuild(device), SimpleTextAttributes.GRAY_ATTRIBUTES);
  }

  // Decodes the message strings, each character XOR-ed with a five-step repeating key
  static {
    final String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};

    messages = new String[encoded.length];

    for (int index = 0; index < encoded.length; index++) {
      final char[] chars = encoded[index].toCharArray();

      for (int pos = 0; pos < chars.length; pos++) {
        final int key;

        // The key is chosen by position modulo 5, so position 7 gives 7 % 5 = 2 and key 31.
        switch (pos % 5) {
          case 0: key = 87; break;
          case 1: key = 56; break;
          case 2: key = 31; break;
          case 3: key = 15; break;
          default: key = 30; break;
        }

        chars[pos] = (char) (chars[pos] ^ key);
      }

      // Interning lets equal decoded strings share one instance.
      messages[index] = new String(chars).intern();
    }
  }
}
