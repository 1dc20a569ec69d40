/*
 * Backs a combo box for picking an Android device. At construction the box is filled from a list
 * of found devices, or from the stored device id alone, and a device change listener is registered
 * with the debug bridge. Device events passed to notifyDeviceChanged are queued with invokeLater
 * and then handled by updateDeviceList, which appends newly online devices to the shared model.
 * validate and getSelectedDeviceId read the current selection, and dispose must be called to
 * unregister the listener.
 */
package com.welsalio.sqlite.config.dialog.android;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.AndroidDebugBridge.IDeviceChangeListener;
import com.android.ddmlib.IDevice;
import com.google.common.base.Strings;
import com.welsalio.sqlite.config.DeviceFinder.FoundDevice;
import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog.ConfigurationType;
import com.welsalio.sqlite.util.Devices;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.ValidationInfo;

import java.awt.Dimension;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class AndroidDeviceSelector2 implements Disposable {
	@NotNull
	private final ComboBox<Object> comboBox;
	@NotNull
	private final String deviceId;
	@NotNull
	private final ConfigurationType configurationType;
	@NotNull
	private final IDeviceChangeListener deviceListener;
	private DefaultComboBoxModel<Object> deviceModel;
	private String lastDeviceId;

	/**
	 * The model is built before the listener is registered, so any queued update always finds
	 * deviceModel set. The width is fixed at 300 while the preferred height is kept.
	 */
	AndroidDeviceSelector2(@NotNull ComboBox<Object> comboBox, @NotNull String deviceId, @NotNull ConfigurationType configurationType, @NotNull List<FoundDevice> devices, boolean activeDevice) {

		this.comboBox = comboBox;

		this.deviceId = deviceId;
		this.configurationType = configurationType;

		comboBox.setRenderer(new DeviceComboBoxRenderer());

		populateDevices(devices, activeDevice);

		deviceListener = new DeviceChangeHandler(this);

		AndroidDebugBridge.addDeviceChangeListener(deviceListener);

		comboBox.setPreferredSize(new Dimension(300, comboBox.getPreferredSize().height));
	}

	private void populateDevices(@NotNull List<FoundDevice> devices, boolean activeDevice) {
		int deviceCount = devices.size();

		// With no devices while editing an existing configuration, the box holds only the stored
		// id string, which getSelectedDeviceId then returns through its String branch.
		if (deviceCount == 0 && configurationType != ConfigurationType.NEW) {

			// no devices found: show the stored device id only
			deviceModel = new DefaultComboBoxModel<>(new Object[] {deviceId});
			comboBox.setModel(deviceModel);

			comboBox.setSelectedIndex(0);

		} else {

			// When activeDevice is false, there is one slot, for the device whose id matches;
			// otherwise there is one slot per device. For example, with three devices,
			// activeDevice true and the stored id matching the second, all three are listed and
			// the second is selected.
			IDevice[] ideviceList = new IDevice[!activeDevice ? 1 : deviceCount];

			IDevice selectedDevice = null;

			for (int i = 0; i < deviceCount; i++) {
				FoundDevice device = devices.get(i);

				if (!activeDevice) {
					// only the device matching the stored id is listed
					if (selectedDevice == null && !deviceId.isEmpty() && deviceId.equals(device.getId())) {
						ideviceList[0] = device.getDevice();
						selectedDevice = ideviceList[0];
					}

				} else {
					ideviceList[i] = device.getDevice();

					// The null check means the first matching device wins, and an empty stored id
					// never selects anything.
					if (selectedDevice == null && !deviceId.isEmpty() && deviceId.equals(device.getId())) {
						selectedDevice = ideviceList[i];
					}
				}
			}

			deviceModel = new DefaultComboBoxModel<>(ideviceList);
			comboBox.setModel(deviceModel);

			if (selectedDevice != null) {
				comboBox.setSelectedItem(selectedDevice);
			}
		}

	}

	private void scheduleDeviceUpdate(@NotNull IDevice iDevice) {
		// Model changes are deferred to the application's UI thread instead of running in the
		// listener's calling thread.
		ApplicationManager.getApplication().invokeLater(() -> {
			updateDeviceList(iDevice);
		});
	}

	@Nullable
	ValidationInfo validate() {

		// Returns null when valid; an empty box and a missing selection (index -1) each map to
		// their own message.
		int deviceCount = comboBox.getItemCount();
		if (deviceCount == 0) {
			return new ValidationInfo(messages[NO_DEVICES_MESSAGE], comboBox);
		}

		int selectedIndex = comboBox.getSelectedIndex();
		if (selectedIndex < 0) {
			return new ValidationInfo(messages[NO_SELECTION_MESSAGE], comboBox);
		}

		return null;
	}

	@NotNull
	String getSelectedDeviceId() {
		// Items are either the stored id string or an IDevice; no selection, or a device without
		// an id, yields "".
		Object selectedItem = comboBox.getSelectedItem();

		if (selectedItem == null) {
			return "";
		}

		if (selectedItem instanceof String) {
			return (String) selectedItem;
		}

		assert (selectedItem instanceof IDevice);

		String deviceId = Devices.getDeviceId((IDevice) selectedItem);

		return deviceId == null ? "" : deviceId;
	}

	@Override
	public void dispose() {
		// Without this call, the bridge keeps the listener and this selector reachable after the
		// dialog closes.
		AndroidDebugBridge.removeDeviceChangeListener(deviceListener);
	}

	private void updateDeviceList(@NotNull IDevice device) {

		// Offline devices and devices without an id are ignored, and the equality scan stops
		// repeated events from adding a device twice.
		if (!device.isOnline()) {
			return;
		}

		String deviceId = Devices.getDeviceId(device);
		if (Strings.isNullOrEmpty(deviceId)) {
			return;
		}

		int count = deviceModel.getSize();

		for (int i = 0; i < count; i++) {
			Object item = deviceModel.getElementAt(i);

			if (device.equals(item)) {
				return;
			}
		}

		deviceModel.addElement(device);

		// Only when the new device's id equals lastDeviceId is that plain id entry taken out of
		// the model and the field cleared.
		if (lastDeviceId == null || !lastDeviceId.equals(deviceId)) {
			return;
		}

		deviceModel.removeElement(lastDeviceId);

		lastDeviceId = null;
	}

	static void notifyDeviceChanged(AndroidDeviceSelector2 selector, IDevice device) {
		selector.scheduleDeviceUpdate(device);
	}

	private static final String[] messages;
	/**
	 * Indexes into messages, which the static block fills in this order.
	 */
	private static final int NO_DEVICES_MESSAGE = 0;
	private static final int NO_SELECTION_MESSAGE = 1;

	static {
		String[] data = new String[2];
		data[0] = decode("");
		data[1] = decode("");
		messages = data;
	}

	// strings are stored XOR-encoded with a repeating five-value key
	private static String decode(String encoded) {
		char[] dk = encoded.toCharArray();
		for (int dkIndex = 0; dkIndex < dk.length; dkIndex++) {
			dk[dkIndex] = (char) (dk[dkIndex] ^ switch (dkIndex % 5) {
				case 0 -> 6;
				case 1 -> 46;
				case 2 -> 36;
				case 3 -> 41;
				default -> 23;
			});
		}
		// Interning returns the pooled instance for equal text.
		return new String(dk).intern();
	}
}
